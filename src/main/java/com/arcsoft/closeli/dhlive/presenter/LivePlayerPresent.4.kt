/*
 * Sets up and runs the camera video player for live view and playback, and manages the
 * picture-focus and binocular-zoom abilities. initPlayer wires the view binding's listeners and
 * data sources, picks the aspect ratio from a cached thumbnail, starts the timeline worker and
 * stores mPlayerController. initAbilities reads mPlayerController, so its gesture settings only
 * take effect after initPlayer has run. For live view it clears both wrappers and starts async
 * setup; handleBinocularZoomSetting and handlePicFocusSetting then store and enable whatever
 * wrappers the use cases return. getPlaySectionArrEndTime merges timeline sections into one
 * playable span and remembers where the next span starts.
 */
package com.arcsoft.closeli.dhlive.presenter

import android.app.Activity
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.devicemodel.CameraCapabilityUtils
import callback.BatteryCallback
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.privarex.debug.DebugConfig
import com.arcsoft.closeli.dhlive.BaseCLXPlayerViewCallback
import com.arcsoft.closeli.dhlive.LiveConfig
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.LiveUtils
import com.arcsoft.closeli.dhlive.PicFocusWrapper
import com.arcsoft.closeli.dhlive.delegate.FullRelayDelegate
import com.arcsoft.closeli.dhlive.delegate.PlayerStateDelegate
import com.arcsoft.closeli.dhlive.playerviewbinding.IPlayerViewBinding
import com.arcsoft.closeli.dhlive.presenter.usecase.BinocularZoomSettingUseCase
import com.arcsoft.closeli.dhlive.presenter.usecase.PicFocusSettingUseCase
import com.arcsoft.closeli.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.closeli.utils.ex.findLifecycleScopeOrOther
import com.arcsoft.closeli.utils.ex.useHardwareDecode
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clhttpclient.api.model.ShareIdToTokenResult
import com.v2.clsdk.apdevice.model.CLXApDeviceBattery
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerView
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource
import com.v2.settings.bean.DeviceBinocularZoom
import com.v2.settings.bean.PicFocus
import mux.Mp4MuxProxy
import threading.ThreadManager
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Receives player state events because initPlayer registers it with a PlayerStateDelegate, and
 * initAbilities passes it to initAbilitiesAsync.
 */
class LivePlayerPresent : LiveConfig(), PlayerStateDelegate.PlayerStateCallback, FullRelayDelegate.FullRelayCallback, BatteryCallback<CLXApDeviceBattery> {

    private val TAG = LivePlayerPresent::class.java.simpleName

    private var picFocusWrapper: PicFocusWrapper? = null
    private var binocularZoomWrapper: BinocularZoomWrapper? = null

    /**
     * isLiveEvent and isPlayBackEvent count only the Start and Finish values as active, so an End
     * value reads the same as None.
     */
    enum class PlayerEventTrackingStatus {
        None,
        LiveStart, LiveFinish, LiveEnd,
        PlayBackStart, PlayBackFinish, PlayBackEnd
    }

    private var mPlayerEventTrackingStatus: PlayerEventTrackingStatus = PlayerEventTrackingStatus.None
    private var mMp4MuxProxy: Mp4MuxProxy? = null
    private val lifecycleScope: CoroutineScope
    val viewModel: LivePreviewViewModel
    private lateinit var viewBinding: IPlayerViewBinding
    private var mNextPlayRecord: ArchiveRecord? = null
    /**
     * One-shot flag: judgeLiveReachMaxCount clears it before querying, so repeated calls run only
     * one query until it is set true again.
     */
    private var needGetMaxCount: Boolean = false
    /**
     * Player height divided by width; 0.5625 is 9/16, the 16:9 default that initPlayer falls back
     * to when there is no cached thumbnail.
     */
    private var mPlayerViewRatio = 0.5625f
    private var mPlayerController: CLXPlayerController? = null
    private val mDeviceSession: CLXDeviceSession
    private val MSG_HIDE_CONTROLLER_BAR: Int
    private val mHandler: Handler
    private val playerTouchListener: CLXPlayerView.ITouchListener
    private val playerCoverTouchListener: View.OnTouchListener
    private val picFocusSettingUseCase: PicFocusSettingUseCase
    private var binocularZoomSettingUseCase: BinocularZoomSettingUseCase

    /**
     * The lookup runs inside lifecycleScope, and the UI is updated on the main dispatcher only
     * when a signal value comes back non-null.
     */
    private fun getG4SignalStrength() {
        lifecycleScope.launch() {
            getMCameraInfo().let {
                val result = CameraCapabilityUtils.getG4Signal(it)
                result?.let { signal ->
                    withContext(GlobalDispatchers.getMain()) {
                        updateG4SignalStrength(signal)
                    }
                }
            }
        }
    }

    // Extends the end time over the following sections as long as they share the record's download server
    private fun getPlaySectionArrEndTime(record: ArchiveRecord?): Long {
        // Stays 0 when the record is null.
        var playSectionEndTime = 0L
        record?.let {
            /**
             * For example, a record starting at 1000 with duration 60 ends at 1060, and only
             * sections from 1060 onward are fetched.
             */
            val curEndTime = it.startsAt() + it.duration
            val list =
                TimelineDataManager.getSectionObjects(
                    curEndTime,
                    getMCameraInfo().channelNo,
                    viewModel.isPlayWithSDCard(getMCameraInfo())
                )
            var lastRecord = it
            /**
             * Sections are absorbed while their download server matches, ignoring case. The first
             * mismatch is saved as mNextPlayRecord and ends the loop. With servers A, a, B, the
             * span ends at the second section and B becomes next. If every section matches,
             * mNextPlayRecord keeps its earlier value.
             */
            for (nextRecord in list) {
                if (it.downloadServer.equals(nextRecord.downloadServer, true)) {
                    lastRecord = nextRecord
                } else {
                    mNextPlayRecord = nextRecord
                    break
                }
            }
            playSectionEndTime = lastRecord.startsAt() + lastRecord.duration
        }
        return playSectionEndTime
    }

    /**
     * Reads the controller from viewBinding instead of mPlayerController, so it needs viewBinding
     * to be initialized and does not need initPlayer to have run.
     */
    private fun getPlayerStatus(): Int {
        return viewBinding.getPlayerController().playStatus
    }

    /**
     * Formats the countdown text with result and makes the count_down_out substring a clickable
     * span. Clicking it finishes the screen, which needs mContext to be an Activity.
     */
    internal fun getTimeOutText(result: String): SpannableString {
        val str = mContext.resources.getString(R.string.count_down_content)
        val strOut = mContext.resources.getString(R.string.count_down_out)
        val playTime = String.format(str, result)
        val spannableString = SpannableString(playTime)

        val clickSpan = CustomLineClickSpan(
            R.color.theme_btn_event,
            true,
        ) { (mContext as Activity).finish() }

        spannableString.setSpan(
            clickSpan,
            playTime.indexOf(strOut),
            playTime.indexOf(strOut) + strOut.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * A null wrapper from the use case leaves the current wrapper and its enabled state unchanged;
     * only a non-null one replaces it.
     */
    internal fun handleBinocularZoomSetting(zoom: DeviceBinocularZoom) {
        val wrapper = binocularZoomSettingUseCase(zoom)
        if (wrapper != null) {
            binocularZoomWrapper = wrapper
            enableBinocularZoom(wrapper)
        }
    }

    internal fun handlePicFocusSetting(focus: PicFocus) {
        val wrapper = picFocusSettingUseCase(focus)
        if (wrapper != null) {
            picFocusWrapper = wrapper
            enablePicFocus(wrapper)
        }
    }

    /**
     * Hide controller bar
     */
    private fun hideControllerBar() {
        // Removing pending copies first keeps at most one hide message queued.
        mHandler.removeMessages(MSG_HIDE_CONTROLLER_BAR)
        mHandler.sendEmptyMessage(MSG_HIDE_CONTROLLER_BAR)
    }

    private fun initAbilities() {
        // Both abilities are switched off on every call, so playback (non-live) keeps them off and
        // live view only turns them on again through the async setup or the handle methods.
        getMPlayerFunctionController()?.setPicFocusEnable(false, null)
        Logger2.log(TAG, "LivePlayerPresent#initAbilities- setBinocularZoomEnable false")
        getMPlayerFunctionController()?.setBinocularZoomEnable(false, null)

        // Force to turn on double-click/pinch/move
        mPlayerController?.mediaPlayer?.apply {
            setDoubleClickEnabled(true)
            setTouchPinchEnabled(true)
            setTouchMoveEnabled(true)
        }

        if (!isLive()) {
            return
        }

        // Cleared so wrappers from an earlier live session do not stay in place until new ones
        // arrive.
        picFocusWrapper = null
        binocularZoomWrapper = null

        val info = getMCameraInfo()
        val support = info.isSupportPicFocus
        val supportZoom = info.isSupportDeviceBinocularZoom
        Logger2.log(TAG, "initPicFocusAbility- support=$support - $supportZoom")

        if (!support && !supportZoom) {
            return
        }

        // If mContext is not a LifecycleOwner, the async setup never starts and both abilities
        // stay off.
        val lifecycle = mContext as? LifecycleOwner
        lifecycle?.lifecycleScope?.launch {
            initAbilitiesAsync(info, this@LivePlayerPresent, support, supportZoom)
        }
    }

    private fun initPlayer() {
        viewBinding.initPlayer()
        viewBinding.getPlayerViewCover().setOnTouchListener(playerCoverTouchListener)
        viewBinding.getPlayerView().bringToFront(true)
        viewBinding.getPlayerView().setOnDispatchTouchListener(playerTouchListener)
        // In landscape on a gun-ball camera, a tap on the dh_player view goes to the small-view
        // switch; every other tap is treated as a single tap on the player.
        viewBinding.setOnPlayerViewClick {
            Logger2.log(TAG, ">>>onSingleTapOnPlayer");
            if (isLand() && getMCameraInfo().isGunBall && it.id == R.id.dh_player) {
                viewBinding.onSmallViewClick(viewBinding.getPlayerView(), mPlayerController)
            } else {
                onSingleTapOnPlayer()
            }
        }

        val hardwareDecode = getMCameraInfo().useHardwareDecode()
        viewBinding.getPlayerView().init(
            isFishEyeCamera(),
            hardwareDecode,
            getMCameraInfo(),
            getMCameraInfo().isLowPower
        )
        // Supplies no request id, and takes the zoom value from the camera capabilities according
        // to whether the session is live.
        viewBinding.getPlayerView().setInnerDataSource(object : CLXPlayerViewInnerDataSource {
            override fun getReqId(): String? {
                return null
            }

            override fun getZoomValue(): Int {
                return CameraCapabilityUtils.getZoomValue(getMCameraInfo(), isLive())
            }

        })

        if (isPrivateShare()) {
            // The token is fetched asynchronously and applied to the device data and player view
            // only when the result code is 0.
            Privarex.getInstance().getSharedCameraToken(shareId, clCallBack<ShareIdToTokenResult> { result ->
                if (result != null && result.code == 0) {
                    getMDeviceData().setDeviceDataParams("token", result.token)
                    viewBinding.getPlayerView().setShareToken(result.token)
                }
            })
        }
        TimelineDataManager.addListener(getMPlayerFunctionController())

        // No timeline worker starts while the camera is off for an update. Low-power cameras go
        // through tryToStartLowPowerTimelineWorker with 10000 instead of startTimelineWorker.
        if (!getMCameraInfo().isOffByUpdate) {
            if (getMCameraInfo().isLowPower) {
                Logger2.log(TAG, "LivePlayerPresent#initPlayer- tryToStartLowPowerTimelineWorker")
                tryToStartLowPowerTimelineWorker(10000)
            } else {
                Logger2.log(TAG, "LivePlayerPresent#initPlayer- startTimelineWorker")
                startTimelineWorker()
            }
        }

        // Cached thumbnail for this source id and channel. It sets the aspect ratio and can be
        // shown as the first frame.
        var bitmap = DHThumbnailManager.getInstace().getBitmapFromLruCache(getMCameraInfo().getSrcId(), getMCameraInfo().channelNo)

        if (getMCameraInfo().isFishEyeCamera) {
            mPlayerViewRatio = 1f
        } else {
            bitmap?.apply {
                // The ratio is rounded half-up to four decimals. For example, a 1000-tall,
                // 3000-wide thumbnail gives 0.33333, which is stored as 0.3333.
                mPlayerViewRatio = getHeight().toFloat() / getWidth().toFloat()
                val b = BigDecimal(mPlayerViewRatio.toDouble())
                mPlayerViewRatio = b.setScale(4, BigDecimal.ROUND_HALF_UP).toFloat()
                Logger2.log(TAG, "mPlayerViewRatio : $mPlayerViewRatio")
            } ?: run {
                mPlayerViewRatio = 0.5625f
            }
        }
        // The thumbnail replaces the progress bar only when it is cached, the schedule is on, and
        // the camera is online or is a sleeping low-power camera. Fisheye cameras still hide the
        // progress bar but keep the image hidden.
        if (bitmap != null
            && getMCameraInfo().isCameraScheduleOn
            && (getMCameraInfo().isOnline
                    || (getMCameraInfo().isLowPower && getMCameraInfo().isSleepOn)
                    )
        ) {
            viewBinding.getPlayerFirstShowImage().setImageBitmap(bitmap)
            viewBinding.getPlayerFirstShowImage().visibility =
                if (getMCameraInfo().isFishEyeCamera) View.GONE else View.VISIBLE
            viewBinding.getPlayerbarProgressbar().visibility = View.GONE
        } else {
            viewBinding.getPlayerFirstShowImage().visibility = View.GONE
            viewBinding.getPlayerbarProgressbar().visibility = View.VISIBLE
        }

        // The mute state is read through this lambda each time the view asks, so it is never a
        // stored copy.
        viewBinding.getPlayerView().setOnPlayerDataSource { isMute() }
        viewBinding.getPlayerView()
            .setPlayerViewCallback(object : BaseCLXPlayerViewCallback(getMCameraInfo()) {

                override fun getNextTimeList(): LongArray {
                    return LongArray(0)
                }

                override fun getRetryTime(): Int {
                    return 0
                }

                override fun enableRetry(): Boolean {
                    return true
                }

                override fun isPlaySdCard(): Boolean {
                    return viewModel.isPlayWithSDCard(getMCameraInfo())
                }

                override fun getRecordingHandler(): Long {
                    // The muxer is created and initialized once and then reused for every later
                    // recording request.
                    if (mMp4MuxProxy == null) {
                        mMp4MuxProxy = Mp4MuxProxy()
                        mMp4MuxProxy!!.init()
                    }
                    return mMp4MuxProxy!!.startRecording(
                        audioFormat,
                        getMCameraInfo().dvbHWSP,
                        LiveUtils.getRecordDir(
                            mContext
                        )
                    )
                }
            })
        // Taken after the view callbacks are set. The custom live buffer options below come from
        // DebugConfig, and the boolean is sent as 1 or 0.
        mPlayerController = viewBinding.getPlayerController()
        mPlayerController?.setCustomLiveBufferEnable(if (DebugConfig.getCustomLiveBufferEnable().value as Boolean) 1 else 0)
        mPlayerController?.setCustomLiveBufferCanPlay((DebugConfig.getCustomLiveBufferCanPlay().value as Number).toInt())
        mPlayerController?.setCustomLiveBufferNeedBuffer((DebugConfig.getCustomLiveBufferNeedBuffer().value as Number).toInt())

        openNoiseReduction()
        // Registers this presenter for player state callbacks, scoped to the context's lifecycle
        // scope or its fallback.
        mPlayerController?.setPlayerStateDelegate(PlayerStateDelegate(this, mContext.findLifecycleScopeOrOther()))
        updatePlayerView()
    }

    private fun isLiveEvent(): Boolean {
        return mPlayerEventTrackingStatus == PlayerEventTrackingStatus.LiveStart ||
                mPlayerEventTrackingStatus == PlayerEventTrackingStatus.LiveFinish
    }

    private fun isPlayBackEvent(): Boolean {
        return mPlayerEventTrackingStatus == PlayerEventTrackingStatus.PlayBackStart ||
                mPlayerEventTrackingStatus == PlayerEventTrackingStatus.PlayBackFinish
    }

    private fun judgeLiveReachMaxCount() {
        if (!needGetMaxCount) {
            return
        }
        needGetMaxCount = false
        // Runs off the main thread. The stream session's live count is used unless it is null,
        // empty or the text "null"; in that case the command session is asked. The result goes to
        // judgeLiveReachMaxCountCallback.
        ThreadManager.getInstance().runAsync({
            val session =
                mDeviceSession.getStreamSession(false, false, false)
            session?.getDeviceLiveCount(getClxMsgParam())
                .takeIf { !it.isNullOrEmpty() && "null" != it } ?: mDeviceSession.cmdSession.getDeviceLiveCount(
                getClxMsgParam()
            )
        }, { msg ->
            judgeLiveReachMaxCountCallback(
                msg
            )
        })
    }
}
