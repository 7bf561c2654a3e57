/*
 * Formats the camera's SD card, then dismisses the format prompt.
 */
package com.arcsoft.privarex.dhlive

import com.privarex.devicecomponents.CameraInfo

private suspend inline fun LiveFragment.formatSdCardFromOtherDataPrompt(viewModel: LivePreviewViewModel, cameraInfo: CameraInfo, dialog: PromptFormatSDCardDialog) {
        // 格式化SD卡
        formatSDCard(viewModel, cameraInfo)
        dialog.cancel()

        // Drops the fragment's reference once the dialog is cancelled.
        promptFormatSDCardDialog = null
    }
