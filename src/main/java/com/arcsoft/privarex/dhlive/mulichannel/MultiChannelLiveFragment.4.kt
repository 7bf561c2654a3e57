package com.arcsoft.privarex.dhlive.mulichannel

import android.text.method.ScrollingMovementMethod
import android.util.Size
import android.view.View
import androidx.activity.ComponentActivity
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import com.arcsoft.privarex.databinding.FragGunballLiveBinding
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.privarex.dhlive.common.MultiPlayerWrapper
import com.arcsoft.privarex.dhlive.common.PlayerFunctionUI
import com.arcsoft.privarex.dhlive.common.PlayerOperateMenu
import com.arcsoft.privarex.dhlive.ptzTask.GetVideoDetailsTask
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.widget.NewTimeline
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import p2p.RttMonitor.RttInfo

class MultiChannelLiveFragment : HomeFragment(), DeviceListener {
    companion object {
        private const val TAG = "MultiChannelLiveFragment"
    }

    private val preferences by lazy {
        EncryptPreference.getInstance(mContext.applicationContext, "GeneralInfo")
    }

    private val mBottomTabs = ArrayList<TabItem>()
    private var isGroupItemEnabled = false
    private var mGetVideoDetailsTask: GetVideoDetailsTask? = null
    private var mTimeline: NewTimeline? = null

    internal lateinit var viewBinding: FragGunballLiveBinding
    private var controller: MultiChannelPlayerController? = null

    private fun onToggleVideoDetailsInfo() {
        viewBinding.dhplayerTvVideoInfo.apply {
            movementMethod = ScrollingMovementMethod.getInstance()
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
                mGetVideoDetailsTask?.stop()
            } else {
                visibility = View.VISIBLE
                // The task is created once and reused. Hiding the panel stops it and showing it
                // starts it again.
                if (mGetVideoDetailsTask == null) {
                    mGetVideoDetailsTask = GetVideoDetailsTask(this, object : GetVideoDetailsTask.TaskDelegate {
                        override fun getCameraInfo(): CameraInfo? = mCameraInfo

                        // These getters read `controller` on each call, so the task sees whichever
                        // controller is current and gets null while there is none.
                        override fun getPlayerController(): CLXPlayerController? = controller?.playerController

                        override fun getPlayerView(): CLXPlayerView? = controller?.playerView

                        override fun getPlayerBallView(): CLXPlayerView? = controller?.ballPlayerView

                        override fun getRttInfo(): RttInfo? = controller?.rttInfo

                        // The video size is always reported as 0x0.
                        override fun getVideoSize(): Size = Size(0, 0)

                        override fun getMultiPlayerList(): List<MultiPlayerWrapper>? = controller?.multiPlayerList
                    })
                }
                mGetVideoDetailsTask?.start()
            }
        }
    }

    // Returns the result of the busy stream's request, or 4 on failure
    private suspend fun performAddMealRequest(): Int {
        // Runs on the IO dispatcher. Every path other than an actual pause call yields 4: no
        // camera info, no busy stream, a stream that isn't streaming, or any exception.
        return withContext(Dispatchers.IO) {
            try {
                val cameraInfo = mCameraInfo
                if (cameraInfo == null) {
                    Logger2.warn(TAG, "performAddMealRequest: cameraInfo为空")
                    return@withContext 4
                }
                val busyStream = CLXDeviceSession(cameraInfo).getBusyStream()
                // Only a busy stream that is currently streaming is paused, using the camera's
                // srcId.
                if (busyStream != null && busyStream.isStreaming()) {
                    val result = busyStream.pauseRecording(cameraInfo.srcId)
                    Logger2.info(TAG, "performAddMealRequest result: $result")
                    return@withContext result
                }
                Logger2.warn(TAG, "performAddMealRequest: streamSession无效")
                return@withContext 4
            } catch (e: Exception) {
                Logger2.error(TAG, "performAddMealRequest exception", e)
                return@withContext 4
            }
        }
    }

    private fun refreshFunctionTabItem(menu: BottomTabMenu) {
        // Matches by identity (===), so only the exact menu instance held in a tab counts.
        val index = mBottomTabs.indexOfFirst {
            it.tabMenu === menu
        }
        viewBinding.functionTabs.adapter?.notifyItemChanged(index)
    }

    private fun requestDeviceConfigAndStatus() {
        val cameraInfo = mCameraInfo ?: return
        // AP-mode cameras skip all config, status and calendar requests.
        if (cameraInfo.isApMode()) {
            return
        }
        (mActivity as? ComponentActivity)?.apply {
            // Three independent launches in lifecycleScope. They run concurrently in no fixed
            // order, and an exception in one goes to GlobalCoroutineExceptionHandler without
            // cancelling the others.
            lifecycleScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
                viewModel?.initCameraSupportAndSetting(cameraInfo)
            }
            lifecycleScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
                viewModel?.initCameraSupportAndSettingV2(cameraInfo)
            }
            lifecycleScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
                viewModel?.getSdcardEventCalendar(cameraInfo)
            }
            // Status is collected on IO but switched to the main thread before the UI handles it.
            viewModel?.sdcardStatus?.collect(lifecycleScope, Dispatchers.IO) { sdcardStatus ->
                withContext(Dispatchers.Main.immediate) {
                    requestDeviceSdcardStatus(cameraInfo, sdcardStatus)
                }
            }
        }
    }

    private fun setCommonEnabled(view: View, groupEnabled: Boolean) {
        // Requires both enable flags. A null timeline counts as not being in manager mode.
        val enabled = groupEnabled && isGroupItemEnabled && mTimeline?.isManagerMode() != true
        Logger2.info(TAG, "MultiChannelLiveFragment#setCommonEnabled- ${view.tag} -> $enabled")
        view.isEnabled = enabled
    }

    private fun setCommonSelected(view: View, value: Boolean) {
        Logger2.info(TAG, "MultiChannelLiveFragment#setCommonSelected- $value")
        view.isSelected = value
        when (view.tag) {
            PlayerOperateMenu.StartAndPause -> {
                // The start/pause state is pushed to every other tagged menu except FullScreen.
                // Untagged children are skipped.
                viewBinding.functionGroup.children.map {
                    it.tag as? PlayerOperateMenu
                }.filterNotNull()
                    .filter {
                        it !== PlayerOperateMenu.FullScreen && it !== PlayerOperateMenu.StartAndPause
                    }.forEach {
                        viewModel?.operateSettingForUI?.emitBy(
                            PlayerFunctionUI(it, null, value)
                        )
                    }
            }
            else -> {

            }
        }
    }
}
