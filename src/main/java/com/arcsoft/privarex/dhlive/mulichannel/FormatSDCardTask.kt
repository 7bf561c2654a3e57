/*
 * Formats a camera's SD card from the multichannel playback fragment, taking one of two paths
 * based on the camera's hardware solution. QuanZhi872 devices get a fire-and-forget coroutine and
 * an immediate toast, so run returns at once. Other devices make run suspend behind a progress
 * spinner until the format and an SD card status refresh finish on the IO dispatcher.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.privarex.R
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.closeli.utils.ex.formatSDCard
import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelPlayBackFrag
import com.blankj.utilcode.util.ToastUtils
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.model.HardwareSolutionEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FormatSDCardTask(private val cameraInfo: CameraInfo, private val frag: MultiChannelPlayBackFrag) {


    suspend fun run(scope: CoroutineScope) {

        if (HardwareSolutionEnum.getHardwareSolutionEnum(cameraInfo.dvbHWSP) == HardwareSolutionEnum.QuanZhi872) {
            // On 872 hardware the format runs in the background without waiting; only a toast is shown
            scope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
                // If the fragment is detached, activity is null, so no format happens and no error
                // is reported.
                frag.activity?.let {
                    cameraInfo.formatSDCard(it) { }
                }

            }

            ToastUtils.showShort(R.string.formatting_sdcard_toast)

        } else {
            // The spinner is shown on the caller's context before the switch to IO, then hidden
            // after withContext resumes there.
            SystemUtils.showProgressCircle(frag.mActivity)
            withContext(Dispatchers.IO) {
                frag.activity?.let {
                    cameraInfo.formatSDCard(it) {}
                }
                frag.viewModel.refreshSDCardStatus(cameraInfo)
            }
            SystemUtils.hideProgressCircle()
        }
    }
}
