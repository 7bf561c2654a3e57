/*
 * Runs the same three steps as formatSdCardAndDismissPrompt: it formats through the fragment,
 * cancels the prompt, then nulls the fragment's promptFormatSDCardDialog so no stale dialog
 * reference remains.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.PromptFormatSDCardDialog
import com.privarex.devicecomponents.CameraInfo

internal suspend fun formatSdCardWithOtherData(
    fragment: MultiChannelLiveFragment,
    mVm: LivePreviewViewModel,
    cameraInfo: CameraInfo,
    prompt: PromptFormatSDCardDialog
) {
    fragment.formatSDCard(mVm, cameraInfo)
    prompt.cancel()
    fragment.promptFormatSDCardDialog = null
}
