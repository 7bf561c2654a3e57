/*
 * Formats the camera's SD card through the fragment, then cancels the format prompt and clears the
 * fragment's reference to it, so the prompt closes only after formatSDCard returns.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.PromptFormatSDCardDialog
import com.privarex.devicecomponents.CameraInfo

internal suspend fun formatSdCardAndDismissPrompt(
    fragment: MultiChannelLiveFragment,
    mVm: LivePreviewViewModel,
    cameraInfo: CameraInfo,
    prompt: PromptFormatSDCardDialog
) {
    fragment.formatSDCard(mVm, cameraInfo)
    prompt.cancel()
    fragment.promptFormatSDCardDialog = null
}
