/*
 * Shows a camera's time album: a horizontal strip of days, where a day may hold one recorded clip,
 * plus a player for the selected clip, download and share buttons, and the device's service
 * status. The companion's tryToGo runs the device, service and retention checks before start opens
 * the screen with a device id and an optional clip date. onCreate resolves the CameraInfo, then
 * wires the view-model flows in bindData and builds the views and player in initWithDevice; a
 * device switch stops playback and runs initWithDevice again. Picking a day goes through the view
 * model, whose item-refresh event calls onEventSelect to stop the player and choose the hint or
 * player UI. After any stop the player is released and bRealesing is set, so the next play request
 * goes through tryToPlay and prepares the clip URL again; a 200 ms handler loop keeps the progress
 * bar in step.
 */
package com.arcsoft.closeli.timealbum

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.content.res.AppCompatResources
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adddevice.utils.StaticPlayUtil
import com.arcsoft.closeli.databinding.ActivityTimeAlbumBinding
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.getGotoH5ServicePage
import com.arcsoft.closeli.servicepackage.hasAvailableCloudService
import com.arcsoft.closeli.servicepackage.hasAvailableTimeAlbumService
import com.arcsoft.closeli.servicepackage.rule.ServicePackageStatus
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.timealbum.TimeAlbumDownloadManager.DownloadState
import com.arcsoft.closeli.timeline.DateUtil
import com.arcsoft.privarex.timealbum.TimeAlbumDeviceSelectDialog
import com.arcsoft.privarex.timealbum.TimeAlbumSpeedSelectDialog
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.privarex.utils.CommonConfirmDialog
import com.arcsoft.closeli.utils.DateTimerPopupHelper
import com.arcsoft.closeli.utils.FishEyeModeUtils
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.closeli.utils.WakeupHelper
import com.arcsoft.closeli.utils.WeakHandler
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.useHardwareDecode
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.cmmf.MediaPlayer.CMMFMediaPlayer
import com.v2.clhttpclient.api.model.NotifyMessageBean
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.HardwareSolutionEnum
import com.v2.clsdk.player.CLXPlayerController
import com.v2.clsdk.player.CLXPlayerDelegate
import com.v2.clsdk.player.CLXPlayerInterface
import app.devicemodel.isGunBallOfTypeA
import app.devicemodel.isScreenCamera
import com.arcsoft.closeli.utils.ex.getMBFile
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.drake.brv.utils.bindingAdapterOrNull
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import java.util.Locale

class TimeAlbumActivity : BaseFragmentActivity() {

    companion object {

        private const val TAG = "TimeAlbumActivity"

        private const val KEY_CLIP_DATE = "TIME_ALBUM_KEY_CLIP_DATE"

        /**
         * The device id goes under the ".src" extra, which onCreate reads back; a null clipDate
         * makes initDayList fall back to its default day.
         */
        fun start(context: Context, srcId: String, clipDate: String? = null) {
            Logger2.d(TAG, "TimeAlbumActivity#start- srcId=$srcId, clipDate=$clipDate")
            context.startActivity(
                Intent(context, TimeAlbumActivity::class.java).apply {
                    putExtra(".src", srcId)
                    putExtra(KEY_CLIP_DATE, clipDate)
                }
            )
        }

        /**
         * 时间相册跳转入口
         * 1.设备不存在，显示被删除提示
         * 2.判断是否有时间相册服务，如果没有显示弹窗提示
         * 3.判断是否有云存储服务，如果没有显示弹窗提示
         * 4.判断消息是否在有效期内，如果不在显示弹窗提示
         */
        fun tryToGo(context: Context, messageBean: NotifyMessageBean) {
            Logger2.d(TAG, "TimeAlbumActivity#tryToGo- ${messageBean.deviceId}")
            val deviceSn = messageBean.deviceId
            // A null CameraInfo means DeviceManager no longer knows the message's device id, so
            // only the toast is shown and nothing opens.
            val cameraInfo = DeviceManager.getInstance().getCameraInfo(deviceSn, Int.MIN_VALUE)
            if (cameraInfo == null) {
                UIApiUtils.showNewStyleToast(context, context.getString(R.string.device_deleted), 0)
                return
            }
            if (!checkDeviceService(context, cameraInfo)) {
                return
            }
            // The checks run in order and each failing one shows its own dialog before returning
            // false, so one call shows at most one dialog.
            if (!checkMessageTime(context, messageBean, cameraInfo)) {
                return
            }
            // The message's p_date string becomes the clip date; initDayList parses it with
            // serviceDateTime to preselect the matching day.
            start(context, cameraInfo.srcId, messageBean.templateKvs["p_date"] as String?)
        }

        /**
         * Returns true only when both the time album and the cloud service are available, checking
         * the time album first; a missing time album shows a one-button notice, a missing cloud
         * service offers a purchase page.
         */
        private fun checkDeviceService(
            context: Context,
            cameraInfo: CameraInfo
        ): Boolean {
            if (!cameraInfo.hasAvailableTimeAlbumService()) {
                Logger2.d(
                    TAG,
                    "TimeAlbumActivity#checkDeviceService- ${cameraInfo.name} - ${cameraInfo.srcId} no time album service"
                )
                CommonConfirmDialog(context) {
                    setTitle(R.string.group_tips_title)
                    setMessage(R.string.time_album_notify_expried_tips)
                    setButtonText(R.string.live_dialog_introduce_timeline_know)
                    setOnClickListener { _, dialog -> dialog.cancel() }
                }.show()
                return false
            }
            if (!cameraInfo.hasAvailableCloudService()) {
                Logger2.d(
                    TAG,
                    "TimeAlbumActivity#checkDeviceService- ${cameraInfo.name} - ${cameraInfo.srcId} no cloud service"
                )
                CommonAlertDialog(context) {
                    setTitle(R.string.group_tips_title)
                    setMessage(R.string.time_album_notify_no_cloud_service)
                    setPositiveButtonText(R.string.live_no_service_buy_tip)
                    setNegativeButtonText(R.string.motion_region_cancel)
                    // The buy button opens the purchase intent for this device and then dismisses
                    // the dialog; the cancel button only dismisses.
                    setOnPositiveClickListener { _ ->
                        context.startActivity(
                            Jump2PayUtil.createIntent(
                                context,
                                cameraInfo.srcId,
                                Int.MIN_VALUE,
                                0
                            )
                        )
                        dismiss()
                    }
                    setOnNegativeClickListener { _ -> dismiss() }
                }.show()
                return false
            }
            return true
        }

        /**
         * Accepts the message only if its p_date day is no earlier than the first day still kept
         * by the enabled cloud package, counting back dvrDay days from the start of today.
         */
        private fun checkMessageTime(
            context: Context,
            bean: NotifyMessageBean,
            cameraInfo: CameraInfo
        ): Boolean {
            val cloudService = ServicePackageManager
                .getServicePackageList(cameraInfo)
                .firstOrNull {
                    it.packageType == ServicePackageType.Cloud && it.status.enable
                }
            // With no enabled Cloud package, cloudDays is 0 and only events dated today or later
            // pass.
            val cloudDays = cloudService?.dvrDay ?: 0
            // Example: with dvrDay 7, saveDayTime is today's midnight minus 7 × 86,400,000 ms, so
            // an event dated 7 days ago passes and one dated 8 days ago shows the out-of-date
            // dialog.
            val saveDayTime = DateUtil.getDayStartTime(System.currentTimeMillis()).time - cloudDays * 86400000L // 能存储的最初一天

            // A missing p_date or one that fails to parse becomes -1, which is below any real
            // saveDayTime, so such messages always get the out-of-date dialog.
            val eventDate = (bean.templateKvs["p_date"] as String?)
                ?.let { dateStr ->
                    val dateFormat = TimeUtils.getSafeDateFormat(serviceDateTime)
                    runCatching {
                        dateFormat.parse(dateStr)?.time ?: -1L
                    }.getOrDefault(-1L)
                } ?: -1L
            Logger2.d(
                TAG,
                "TimeAlbumActivity#checkMessageTime- ${cameraInfo.name} - ${cameraInfo.srcId} dvrDay:$cloudDays, eventDate:${bean.templateKvs["p_date"]}"
            )

            if (eventDate < saveDayTime) {
                CommonConfirmDialog(context) {
                    setTitle(R.string.group_tips_title)
                    setMessage(R.string.time_album_out_of_save_date)
                    setButtonText(R.string.live_dialog_introduce_timeline_know)
                    setOnClickListener { _, dialog -> dialog.cancel() }
                }.show()
                return false
            }
            return true
        }

        /**
         * These three lists run in parallel and are indexed by viewModel.speedIndex; index 1 is
         * the 1x entry, the only speed at which the player gets sound.
         */
        private val SPEED_NAME = listOf("0.5", "1", "2", "4")
        private val SPEED_LIST = doubleArrayOf(0.5, 1.0, 2.0, 4.0)
        private val SPEED_RES = listOf(
            R.mipmap.time_album_icn_speed_0_5,
            R.mipmap.time_album_icn_speed_1,
            R.mipmap.time_album_icn_speed_2,
            R.mipmap.time_album_icn_speed_4
        )

        /**
         * This pattern parses the p_date of messages and clip dates and formats the service
         * package end time, so all three must use the same form.
         */
        private const val serviceDateTime = "yyyy.MM.dd"

        /**
         * REFRESH_PLAYING_TIME is the message code of the progress loop, REFRESH_INTERVAL its
         * period in ms, and HIDE_DURATION the delay before the landscape controls fade out.
         */
        private const val REFRESH_PLAYING_TIME = 0X2
        private const val REFRESH_INTERVAL = 200L
        private const val HIDE_DURATION = 5000L

    }

    internal val viewModel: TimeAlbumViewModel by viewModels()

    internal val viewBinding: ActivityTimeAlbumBinding by ActivityBinderLazy(ActivityTimeAlbumBinding::class.java, this)

    /**
     * Assigned in onCreate before bindData and initWithDevice run, and replaced by onDeviceSelect;
     * anything reading it earlier throws.
     */
    private lateinit var cameraInfo: CameraInfo
    /**
     * Video size read from the player in startUpdatingTime for non-fisheye cameras; 0 means not
     * yet known, and initNormalPortraitUI then uses a fixed ratio.
     */
    private var mVideoWidth = 0
    private var mVideoHeight = 0
    /**
     * Read once by initDayList and then set to null, so later re-inits after a device switch or
     * service refresh pick the default day instead.
     */
    private var clipDate: String? = null


    /**
     * One animation instance drives both the top bar and the controller view; the views are made
     * visible at its start so the fade-in can be seen.
     */
    private val fadeInAnim: Animation by lazy(LazyThreadSafetyMode.NONE) {
        AnimationUtils.loadAnimation(this, R.anim.message_detail_fade_in).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    viewBinding.playerControllerView.visibility = View.VISIBLE
                    viewBinding.llPlayerTopBar.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation?) {

                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

            })
        }
    }

    /**
     * The views stay visible while fading out and become GONE only when the animation ends;
     * clearing the animation in cancelHideControllerBar stops this before it hides them.
     */
    private val fadeOutAnim: Animation by lazy(LazyThreadSafetyMode.NONE) {
        AnimationUtils.loadAnimation(this, R.anim.message_detail_fade_out).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    viewBinding.playerControllerView.visibility = View.GONE
                    viewBinding.llPlayerTopBar.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
        }
    }

    /**
     * Progress loop: each REFRESH_PLAYING_TIME message refreshes the time once the status is 9 or
     * higher and posts the next message 200 ms later, so it runs until removeCallbacksAndMessages
     * clears the queue.
     */
    private val handlerCallback = Handler.Callback { msg ->
        if (msg.what == REFRESH_PLAYING_TIME) {
            Logger2.d(TAG, "playStatus: ${playerController?.playStatus}")
            // Without a player controller the status counts as -1, so nothing is refreshed but the
            // loop keeps polling.
            if ((playerController?.playStatus ?: -1) >= 9) {
                refreshPlayingTime()
            }
            handler.sendEmptyMessageDelayed(REFRESH_PLAYING_TIME, REFRESH_INTERVAL)
        }

        false
    }

    private val handler: WeakHandler = WeakHandler(handlerCallback)
    /**
     * Created once per activity instance from the current time and sent with every staticPlayUtil
     * status update, so all updates from this screen share one id.
     */
    private val playerId = System.currentTimeMillis().toString()

    /**
     * Caches the StaticPlayUtil together with the CameraInfo it was built for, so the getter below
     * can tell when the device has changed.
     */
    private var staticPlayUtilHolder: Pair<CameraInfo, StaticPlayUtil>? = null

    /**
     * Built from cameraInfo on first use, which must come after onCreate assigns it; it is
     * rebuilt when cameraInfo changes on a device switch.
     */
    private val staticPlayUtil: StaticPlayUtil
        get() = staticPlayUtilHolder?.takeIf { it.first == cameraInfo }?.second
            ?: StaticPlayUtil(2, cameraInfo).also { staticPlayUtilHolder = cameraInfo to it }

    /**
     * Taps reach this detector through the root view's touch listener; it acts only in landscape,
     * showing the controls and scheduling them to hide after HIDE_DURATION.
     */
    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                Logger2.d(TAG, "gestureDetector# onSingleTapUp")
                if (viewModel.isLand.value) {
                    showControllerBar()
                    hideControllerBar(HIDE_DURATION)
                }
                return true
            }
        })
    }

    /**
     * Built on first use with the cameraInfo current at that moment; a date picked in the popup
     * goes to viewModel.onDaySelect, which updates the day selection.
     */
    private val dateTimerPopupHelper: DateTimerPopupHelper by lazy {
        DateTimerPopupHelper(this, cameraInfo) { viewModel.onDaySelect(it) }
    }

    /**
     * True after the player was released by completion, stop or codec switch; while set, play
     * requests go through tryToPlay to prepare the clip again, and the thumbnail and play icon
     * stay shown.
     */
    private var bRealesing = false
    private var hideControllerBarJob: Job? = null // 是否可见由动画控制
    /**
     * Lets initDayList set up the adapter only once, although initView runs again on every device
     * switch and service refresh.
     */
    private var rvInitFlag = true
    /**
     * The event whose clip is loaded into the player; tryToPlay compares it with the current event
     * to decide whether to prepare a new URL.
     */
    private var playingEvent: TimeAlbumData? = null // 当前播放项

    /**
     * Order matches SPEED_LIST, so a button's array index is the speed index it emits and the one
     * marked selected.
     */
    private val landSpeedButtons: Array<TextView> by lazy {
        arrayOf(
            viewBinding.tvLandSpeed05,
            viewBinding.tvLandSpeed1,
            viewBinding.tvLandSpeed2,
            viewBinding.tvLandSpeed4
        )
    }

    /**
     * Held with setAlways once playback reaches status 9 and cleared on pause, completion and
     * destroy.
     */
    private var mWakeLocker: WakeupHelper = WakeupHelper(IPCamApplication.getContext())

    /**
     * Player callbacks; only play messages and state changes are acted on, the data and video-size
     * callbacks are empty.
     */
    private val mainPlayerStatusDelegate = object : CLXPlayerDelegate {
        override fun onPlayerDataCollection(player: CMMFMediaPlayer?, key: String?, value: String?) {
        }

        override fun onPlayerVideoSize(player: CLXPlayerInterface?, width: Int, height: Int) {
        }

        override fun onPlayMessage(playStatus: Int, playError: Int) {
            // On status 14 the player is released and the clip replayed from the start with the
            // other decoder.
            if (playStatus == 14) { // 切换解码器后重新播放
                switchVCodec()
            }
        }

        override fun onPlayStateChanged(playStatus: Int, playError: Int) {
            Logger2.i(TAG, "receive onPlayStateChanged, playState = $playStatus, error code = $playError")
            // Every state change is first reported to staticPlayUtil, then mapped to UI changes
            // below; unlisted statuses change nothing else.
            this@TimeAlbumActivity.onPlayStateChanged(playStatus, playError)
            when (playStatus) {
                2 -> { // 播放出错
                    this@TimeAlbumActivity.hidePlayerLoading()
                    showPlayErrorView()
                }

                6 -> { // 准备完成
                    this@TimeAlbumActivity.prepareToStart()
                }

                7 -> { // 加载中
                    this@TimeAlbumActivity.showPlayerLoading()
                }

                8 -> { // 加载结束
                    this@TimeAlbumActivity.hidePlayerLoading()
                }

                // Status 9 is where playback is treated as running: loading ends, the wake lock is
                // held, the progress loop and speed are started, and the duration text is set
                // again.
                9 -> { // 播放中
                    hidePlayerLoading()
                    mWakeLocker.setAlways()
                    // Turns off double-click, pinch and move handling on the media player while it
                    // plays.
                    playerController?.mediaPlayer?.run {
                        setDoubleClickEnabled(false)
                        setTouchPinchEnabled(false)
                        setTouchMoveEnabled(false)
                    }
                    this@TimeAlbumActivity.hidePlayIconView()

                    this@TimeAlbumActivity.startUpdatingTime()
                    // Set again here because eventDuration falls back to the player's duration
                    // when the event has none, and that is only known once the clip has loaded.
                    this@TimeAlbumActivity.viewBinding.playerControllerView.setDurationText(
                        SystemUtils.formatEventTime(eventDuration)
                    )
                }

                10 -> { // 暂停
                    this@TimeAlbumActivity.showPausedView()
                }

                11 -> { // 播放结束
                    this@TimeAlbumActivity.playCompleted()
                }

                else -> {
                    //do nothing
                }
            }
        }
    }

    /**
     * Starts every view-model collector on lifecycleScope; call it once, after cameraInfo is
     * assigned, because the service refresh collector reads cameraInfo.
     */
    private fun bindData() {
        viewModel.speedIndex.collect(lifecycleScope) { index ->
            viewBinding.tvSpeed.setCompoundDrawablesWithIntrinsicBounds(
                null, AppCompatResources.getDrawable(this@TimeAlbumActivity, SPEED_RES[index]), null, null
            )
            landSpeedButtons.forEachIndexed { i, v -> v.isSelected = i == index }
            with(playerController) {
                // Speed is applied at once only while playing (9) or paused (10); otherwise
                // startUpdatingTime applies the current index when playback next starts.
                if (this?.playStatus == 10 || this?.playStatus == 9) {
                    this?.setPlaybackSpeed(SPEED_LIST[index])
                }
                // Only index 1 (1x) plays with sound; any other speed mutes the player even if the
                // mute box is unchecked.
                this?.setVolume(if (index == 1) 1f else 0f)
            }
        }

        // isLand is emitted from onConfigurationChanged, so rotating the device rebuilds the
        // player area for the new orientation.
        viewModel.isLand
            .collect(lifecycleScope) { isLand ->
                Logger2.d(TAG, "TimeAlbumActivity#bindData- isLand=$isLand")
                if (isLand) {
                    initLandView()
                } else {
                    initPortraitView()
                }
            }

        viewModel.dayListRefreshEvent
            .collect(lifecycleScope) { dayList ->
                Logger2.d(TAG, "TimeAlbumActivity#bindData- dayListRefreshEvent")
                // Before initDayList has set up the adapter, bindingAdapterOrNull returns null and
                // the new list is not submitted.
                viewBinding.rvDayList.bindingAdapterOrNull()
                    ?.submitModels(dayList)
            }

        // indexArray lists the rows whose selection changed; selectIndex must be a valid position
        // in viewModel.dayList.
        viewModel.dayListItemRefreshEvent
            .collect(lifecycleScope) { (indexArray, selectIndex) ->
                Logger2.d(
                    TAG,
                    "TimeAlbumActivity#bindData- dayListItemRefreshEvent indexArray=${indexArray.contentToString()}, selectIndex=$selectIndex"
                )
                indexArray.forEach {
                    viewBinding.rvDayList.bindingAdapterOrNull()?.notifyItemChanged(it)
                }
                // Selecting a day always stops the current clip and switches the UI through
                // onEventSelect, even when the same day is chosen again.
                onEventSelect(viewModel.dayList[selectIndex])

                // Scrolls only when the selected row is not fully visible; for example with rows
                // 2–5 fully shown, selecting 7 scrolls and selecting 4 does not.
                viewBinding.rvDayList.layoutManager?.let {
                    when (it) {
                        is LinearLayoutManager -> {
                            val firstVisibleItem = it.findFirstCompletelyVisibleItemPosition()
                            val lastVisibleItem = it.findLastCompletelyVisibleItemPosition()
                            if (selectIndex < firstVisibleItem || selectIndex > lastVisibleItem) {
                                // Posted so the scroll runs after the item change notifications
                                // have been laid out.
                                viewBinding.rvDayList.post {
                                    viewBinding.rvDayList.scrollToPosition(selectIndex)
                                }
                            }
                        }
                    }
                }
            }

        // Any device's package change reloads the view-model data for the current camera; only a
        // change to this camera's own package rebuilds the screen.
        ServicePackageManager.deviceServicePackageRefreshEvent
            .collect(lifecycleScope) { servicePackageId ->
                Logger2.d(
                    TAG,
                    "TimeAlbumActivity#bindData- deviceServicePackageRefreshEvent $servicePackageId"
                )
                viewModel.refreshData(cameraInfo, true)

                // 如果是当前设备的服务包发生变化，需要更新
                if (servicePackageId == cameraInfo.srcId) {
                    // initWithDevice runs initView again, which resets the day selection and may
                    // select a day, stopping any clip that is playing.
                    initWithDevice(cameraInfo)

                    if (!cameraInfo.hasAvailableCloudService()) {
                        showNoCloudServiceUI()
                    }
                }
            }
    }

    /**
     * Starts collecting the download state of the given event; a null event only hides the
     * progress bar and tip.
     */
    private fun bindDownloadState(data: TimeAlbumData?) {
        Logger2.d(TAG, "TimeAlbumActivity#bindDownloadState- $data")
        if (data == null) {
            hideDownloadUI()
            return
        }

        viewModel.getDownloadState(data)
            .collect(lifecycleScope) { (key, state, percent) ->
                Logger2.d(
                    TAG,
                    "TimeAlbumActivity#bindDownloadState- key=$key, state=$state, percent=$percent"
                )
                // Each selection starts another collector; emissions for an event that is no
                // longer current are dropped so they cannot overwrite its UI.
                if (key != viewModel.getCurrentEvent()?.key) return@collect

                when (state) {
                    DownloadState.Non -> {// 不显示进度条，显示”保存视频“按钮
                        resetDownloadUI()
                    }

                    // Prepare and Downloading both show progress with the button disabled, so a
                    // second download cannot start.
                    DownloadState.Prepare,
                    DownloadState.Downloading -> { //显示进度，按钮不可点击
                        updateDownloadUI(data, percent)
                    }

                    DownloadState.Finish -> {// 隐藏进度条，显示”已保存“，按钮不可点击
                        showDownloadFinishUI()
                    }

                    // Error shows the last progress but leaves the button enabled, so the user can
                    // start the download again.
                    DownloadState.Error -> {
                        showDownloadErrorUI(data, percent)
                    }

                }
            }
    }

    /**
     * Cancels a pending delayed hide and clears running fades; cleared fades leave the views in
     * whatever visibility they already had.
     */
    internal fun cancelHideControllerBar() {
        viewBinding.apply {
            hideControllerBarJob?.cancel()
            llPlayerTopBar.clearAnimation()
            playerControllerView.clearAnimation()
        }
    }

    /**
     * A delay of 0 or less hides at once; otherwise the hide runs in a coroutine that a later call
     * or cancelHideControllerBar cancels, so only the latest request takes effect.
     */
    internal fun hideControllerBar(delayMillis: Long = 0L) {
        Logger2.d(TAG, "TimeAlbumActivity#hideControllerBar- delay $delayMillis")
        hideControllerBarJob?.cancel()
        val hideAction = {
            viewBinding.llPlayerTopBar.startAnimation(fadeOutAnim)
            viewBinding.playerControllerView.startAnimation(fadeOutAnim)
        }
        if (delayMillis <= 0L) {
            hideAction()
        } else {
            hideControllerBarJob = lifecycleScope.launch {
                delay(delayMillis)
                hideAction()
            }
        }
    }

    private fun hideDownloadUI() {
        viewBinding.apply {
            pbDownloadProgress.visibility = View.GONE
            tvDownloadTip.visibility = View.GONE
        }
    }

    /**
     * Hides the clip content, play icon and landscape bars, and turns off the speed control, for
     * every screen state that has no playable clip.
     */
    private fun hideEventView() {
        viewBinding.apply {
            groupEventContnet.visibility = View.GONE
            ivPlay.visibility = View.GONE
            llPlayerTopBar.visibility = View.GONE
            playerControllerView.enableSpeed(false)
            clLandSpeed.visibility = View.GONE
        }
    }

    private fun hidePlayIconView() {
        viewBinding.ivPlay.visibility = View.GONE
    }

    /**
     * While released the thumbnail stays over the player. The wake lock is held from playback
     * start until pause, completion or destroy.
     */
    private fun hidePlayerLoading() {
        // Logs the two calling stack frames to trace which path ended the loading state.
        val callStack = Throwable().stackTrace.toList().subList(1, 3).toString()
        Logger2.d(TAG, "TimeAlbumActivity#hidePlayerLoading- $callStack")
        viewBinding.pbLoading.visibility = View.GONE
        // The thumbnail stays over the player while bRealesing is set, since no frame is available
        // until tryToPlay prepares the clip again.
        viewBinding.ivThumbnail.visibility = if (bRealesing) View.VISIBLE else View.GONE
    }

    /**
     * Wires the portrait speed, download and share buttons; all of them act on the view model's
     * current event.
     */
    private fun initButtons() {
        viewBinding.apply {
            tvSpeed.onClick {
                Logger2.d(TAG, "TimeAlbumActivity#initButtons- tvSpeed on click")
                // The dialog gets the speed names and current index; the chosen index is emitted
                // to speedIndex, whose collector updates the icons, speed and volume.
                TimeAlbumSpeedSelectDialog(
                    this@TimeAlbumActivity, SPEED_NAME, viewModel.speedIndex.value
                ) {
                    viewModel.speedIndex.emitBy(it)
                }.show()
            }

            // With no current event the tap does nothing.
            tvDownload.onClick {
                val currentEvent = viewModel.getCurrentEvent()
                if (currentEvent != null) {
                    viewModel.download(this@TimeAlbumActivity, currentEvent)
                }
            }

            tvShare.onClick {
                viewModel.tryToShareCurrentEvent(this@TimeAlbumActivity)
            }
        }
    }

    /**
     * Sets up the day adapter on first call only, then selects the initial day when the cloud
     * service is available, or shows the no-cloud hint otherwise.
     */
    private fun initDayList() {
        viewBinding.apply {
            if (rvInitFlag) {
                rvDayList.linear(RecyclerView.HORIZONTAL)
                    .setup {
                        addType<TimeAlbumDayItem>(R.layout.item_time_album_day)
                        // lastClick lives in the setup block, so one timestamp is shared by all
                        // rows: a second tap on any row within 500 ms of an accepted tap is
                        // ignored.
                        var lastClick = -1L
                        onClick(R.id.cv_container) {
                            if (model is TimeAlbumDayItem) {
                                if (System.currentTimeMillis() - lastClick > 500) {
                                    viewModel.onDayIndexSelect(bindingAdapterPosition)
                                    lastClick = System.currentTimeMillis()
                                }
                            }
                        }
                    }
                    .models = viewModel.dayList
                rvInitFlag = false
            }

            // Without a cloud service no day is selected, so onEventSelect is not reached and the
            // no-cloud hint stays.
            if (cameraInfo.hasAvailableCloudService()) {
                val date = clipDate
                // The clip date picks the day on the same calendar day; if it is absent,
                // unparsable or matches no day, index 1 is chosen when the list has more than one
                // entry, else 0. Example: 7 days and no clip date select index 1; a one-day list
                // selects 0.
                val initSelectIndex =
                    if (date.isNullOrEmpty()) null else { // 跳转到指定时间
                        runCatching {
                            TimeUtils.getSafeDateFormat(serviceDateTime).parse(date)?.time
                        }.getOrNull()?.let { clipTime ->
                            val index =
                                viewModel.dayList.indexOfFirst { DateUtil.isSameDay(it.dayTime, clipTime) }
                            if (index < 0) null else index
                        }
                    } ?: (if (viewModel.dayList.size > 1) 1 else 0)
                // Cleared so the clip date only applies to the first selection after launch.
                clipDate = null

                val index = initSelectIndex

                Logger2.d(
                    TAG, "TimeAlbumActivity#initDayList- init to select index $index"
                )
                viewModel.onDayIndexSelect(
                    index
                )
            } else {
                showNoCloudServiceUI()
            }
        }
    }

    /**
     * The first matching device type wins, so a screen camera that also reports doorbell or low
     * power still gets the screen icon.
     */
    private fun initDeviceInfo() {
        viewBinding.apply {
            ivDeviceIcon.setImageResource(
                when {
                    cameraInfo.isScreenCamera -> R.mipmap.time_album_ico_screen
                    cameraInfo.isDoorbell -> R.mipmap.time_album_ico_doorbell
                    cameraInfo.isLowPower -> R.mipmap.time_album_ico_lowpower
                    else -> R.mipmap.time_album_ico_ipc
                }
            )
            tvDeviceName.text = cameraInfo.name
        }
    }

    /**
     * Fisheye video is shown at a fixed 1:1 ratio in portrait, whatever the clip's size.
     */
    private fun initFishEyePortraitUI() {
        Logger2.d(TAG, "TimeAlbumActivity#initFishEyePortraitUI")
        updatePlayerDimensionRatio("1:1")
        notifyFishEyePortraitMode()
    }

    /**
     * The landscape speed text opens the clLandSpeed panel; its buttons emit their index, and the
     * panel is closed by touching outside it in the root view listener.
     */
    private fun initLandSpeed() {
        viewBinding.apply {
            playerControllerView.setSpeedTextViewListener {
                Logger2.d(TAG, "TimeAlbumActivity#initLandSpeed- tvLandSpeed onClick")
                clLandSpeed.visibility = View.VISIBLE
            }

            landSpeedButtons.forEachIndexed { index, textView ->
                textView.onClick {
                    viewModel.speedIndex.emitBy(index)
                }
            }

        }
    }

    /**
     * Makes the player fill the screen, sets loading and play icon state from the current status,
     * applies device-specific orientation and fisheye mode, then shows the controls and schedules
     * their hide.
     */
    private fun initLandView() {
        viewBinding.apply {
            Logger2.d(TAG, "TimeAlbumActivity#initLandView")
            playerControllerView.visibility = View.VISIBLE

            // Loading shows only when the player is not released and below status 9; a null
            // controller counts as -1, so loading shows then as well.
            if (!bRealesing) {
                if ((playerController?.playStatus ?: -1) < 9) {
                    showPlayerLoading()
                } else {
                    hidePlayerLoading()
                }
            } else {
                hidePlayerLoading()
            }
            playerView.visibility = View.VISIBLE

            // The play icon shows when paused (10) or released, since both need a tap to continue.
            val isPaused = playerController?.playStatus == 10

            ivPlay.visibility = if (isPaused || bRealesing) View.VISIBLE else View.GONE

            llPlayerTopBar.visibility = View.VISIBLE

            // Constrains the player to the parent's top and bottom with both sizes MATCH_PARENT,
            // undoing the portrait layout below the spacer.
            playerView.layoutParams = (playerView.layoutParams as ConstraintLayout.LayoutParams)
                .apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    height = ConstraintLayout.LayoutParams.MATCH_PARENT
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    topToBottom = ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }

            playerControllerView.adjustLandView()
            if (cameraInfo.isGunBallOfTypeA) {
                playerController?.setVideoOrientation(3)
            }
            // The hide is scheduled first and the fade-in started after, so the controls appear
            // now and fade out after HIDE_DURATION unless a tap or seek reschedules them.
            hideControllerBar(HIDE_DURATION)
            if (cameraInfo.isFishEyeCamera) {
                notifyFishEyeLandScapeMode()
            }
            showControllerBar()
        }
    }

    /**
     * The ratio comes from the recorded video size, for example 1920 and 1080 give "1920:1080";
     * with either size 0 it is "16:18" for gun-ball type A cameras and "16:9" otherwise.
     */
    private fun initNormalPortraitUI() {
        val dimensionRatio = if (mVideoWidth == 0 || mVideoHeight == 0) {
            if (cameraInfo.isGunBallOfTypeA) {
                "16:18"
            } else {
                "16:9"
            }
        } else {
            String.format(
                Locale.getDefault(), "%s:%s", mVideoWidth, mVideoHeight
            )
        }
        updatePlayerDimensionRatio(dimensionRatio)
        if (cameraInfo.isGunBallOfTypeA) {
            playerController?.setVideoOrientation(1)
        }
        // Resets the player scale to 1.0 when returning to portrait.
        playerController?.setScaleRation(1.0F)
    }

    /**
     * Sets up the play, mute, fullscreen and seek controls; the seek bar stays disabled until
     * startUpdatingTime enables it on playback.
     */
    private fun initPlayerControllerView() {
        viewBinding.apply {
            playerControllerView.setCurrentText("00:00:00")
            playerControllerView.enableMuteCheckBox(false)
            // The play box drives startOrPause, so checking it from code with
            // setPlayCheckBoxChecked may also reach this listener, depending on how the view
            // reports such changes.
            playerControllerView.setPlayCheckBoxListener { buttonView, isChecked ->
                startOrPause(isChecked)
            }

            // Sound is on only when the box is unchecked and the speed index is 1; any other speed
            // stays muted.
            playerControllerView.setMuteCheckBoxListener { buttonView, isChecked ->
                playerController?.setVolume(if (!isChecked && viewModel.speedIndex.value == 1) 1f else 0f)
            }

            // Changing requestedOrientation leads to onConfigurationChanged, which emits isLand
            // and rebuilds the layout.
            playerControllerView.setFullScreenCheckBoxListener { buttonView, isChecked ->
                requestedOrientation = if (isChecked) {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
            playerControllerView.setDurationText(SystemUtils.formatEventTime(eventDuration))
            playerControllerView.setSeekBarListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar, progress: Int, fromUser: Boolean
                ) {
                    //do nothing
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    Logger2.i(TAG, "onStartTrackingTouch : progress = ${seekBar.progress}")
                    if (viewModel.isLand.value) {
                        cancelHideControllerBar()
                    }
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    Logger2.i(TAG, "onStopTrackingTouch : progress = ${seekBar.progress}")
                    val duration = eventDuration
                    Logger2.i(TAG, "duration : $duration")
                    val maxDuration = duration
                    // The bar runs 0–1000; example: duration 60000 and progress 500 give
                    // newPosition 30000.
                    val percent = seekBar.progress.toLong()
                    var newPosition: Long = percent * maxDuration / 1000
                    // At progress 1000 the position equals the duration, so it is moved back by 1
                    // to seek inside the clip instead of to its very end.
                    if (maxDuration == newPosition) {
                        newPosition -= 1
                    }
                    Logger2.i(TAG, "onStopTrackingTouch : newPosition = $newPosition")
                    // A released player has no clip loaded, so tryToPlay prepares it again and
                    // seeks there, and the play state is set by hand.
                    if (bRealesing) {
                        tryToPlay(newPosition.toInt())
                        playerControllerView.setPlayCheckBoxChecked(true)
                        ivPlay.visibility = View.GONE
                        bRealesing = false
                    } else {
                        playerController?.run {
                            // When not playing, a paused player is resumed before seeking, and the
                            // play box and icon are switched to the playing state; while playing
                            // only the seek is needed.
                            if (playStatus != 9) { // 未在播放时，暂停状态先恢复播放再跳转
                                if (playStatus == 10) {
                                    start()
                                }
                                seek(newPosition.toInt())
                                playerControllerView.setPlayCheckBoxChecked(true)
                                ivPlay.visibility = View.GONE
                            } else {
                                seek(newPosition.toInt())
                            }
                        }
                    }
                    playerControllerView.setCurrentText(SystemUtils.formatEventTime(newPosition))
                    if (viewModel.isLand.value) {
                        hideControllerBar(HIDE_DURATION)
                    }
                }
            }
            )
            // Disabled so no seek can happen before playback has started once.
            playerControllerView.setSeekBarEnable(false)
        }
        initLandSpeed()
    }

    /**
     * Initializes the player view with fisheye and hardware-decode settings from the camera,
     * registers the state delegate and the play icon, then sets up the controller view.
     */
    private fun initPlayerView() {
        viewBinding.apply {
            playerView.isClickable = true
            playerView.onClick { }
            playerView.init(
                cameraInfo.isFishEyeCamera,
                cameraInfo.useHardwareDecode(true),
                cameraInfo,
                false
            )
            playerView.setTouchEnabled(false)
            // The data source is a function, so the player view always reads the controller's
            // current media player rather than one captured now.
            playerView.setInnerDataSource(
                fun(): CMMFMediaPlayer? {
                    return playerController?.mediaPlayer
                }
            )
            // Each play ratio from the player view is passed on to staticPlayUtil with the
            // camera's media solution.
            playerView.setPlayerViewCallback(fun(playRatio: Double) {
                Logger2.i(TAG, "playRatio=$playRatio")
                staticPlayUtil.updatePlayRatio(playRatio, cameraInfo.mediaSolution.toLong())
            })

            // Without a player controller no delegate is registered, so no state changes reach
            // this screen.
            playerController?.setPlayerStateDelegate(mainPlayerStatusDelegate)
            // A released player is prepared from the first frame through tryToPlay; otherwise the
            // loaded clip just resumes.
            ivPlay.onClick {
                playerControllerView.setPlayCheckBoxChecked(true)

                hidePlayIconView()
                if (bRealesing) {
                    tryToPlay(null)
                } else {
                    playerController?.start()
                }
                startUpdatingTime()
            }
            initPlayerControllerView()
        }
    }

    /**
     * Lays the player out below the portrait spacer with its height set by the dimension ratio,
     * hides landscape-only parts, and picks the fisheye or normal ratio.
     */
    private fun initPortraitView() {
        viewBinding.apply {
            Logger2.d(TAG, "TimeAlbumActivity#initPortraitView")
            // Stops a pending landscape hide so the controller view, set fully visible below, is
            // not faded out in portrait.
            cancelHideControllerBar()
            playerControllerView.visibility = View.VISIBLE

            if (!bRealesing) {
                if ((playerController?.playStatus ?: -1) < 9) {
                    showPlayerLoading()
                } else {
                    hidePlayerLoading()
                }
            } else {
                hidePlayerLoading()
            }
            playerView.visibility = View.VISIBLE

            val isPaused = playerController?.playStatus == 10

            ivPlay.visibility = if (isPaused || bRealesing) View.VISIBLE else View.GONE

            llPlayerTopBar.visibility = View.GONE
            playerControllerView.enableSpeed(false)
            clLandSpeed.visibility = View.GONE

            playerControllerView.adjustPortraitView()
            playerControllerView.visibility = View.VISIBLE
            playerControllerView.alpha = 1.0F
            // MATCH_CONSTRAINT height with a top constraint lets updatePlayerDimensionRatio decide
            // the player's height.
            playerView.layoutParams = (playerView.layoutParams as ConstraintLayout.LayoutParams)
                .apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    // 高度不限
                    height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    topToBottom = spacePlayerPortraitTop.id
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                }

            if (cameraInfo.isFishEyeCamera) {
                initFishEyePortraitUI()
                notifyFishEyePortraitMode()
            } else {
                initNormalPortraitUI()
            }

        }
    }

    /**
     * Shows the time album package status: red text for expired, missing or unknown, a renewal or
     * expiry date for normal packages, and a partly red date line for one expiring soon.
     */
    private fun initServiceInfo() {
        viewBinding.apply {
            val timeAlbumService = ServicePackageManager
                .getServicePackageList(cameraInfo)
                .find { it.packageType == ServicePackageType.TimeAlbum }
            Logger2.d(TAG, "TimeAlbumActivity#initServiceInfo- timeAlbumService=$timeAlbumService")

            // endTime is a numeric string formatted as yyyy.MM.dd; if it is missing or not a
            // number, endDate stays null.
            val endDate = timeAlbumService?.endTime?.toLongOrNull()
                ?.let {
                    TimeUtils.getSafeDateFormat(serviceDateTime).format(it)
                }

            val status = timeAlbumService?.status
            val red = resources.getColor(R.color.color_FFFF6666, null)
            when (status) {
                ServicePackageStatus.CloudExpired -> {
                    tvServiceStatus.text = getString(R.string.live_dvr_expired)
                    tvServiceStatus.setTextColor(red)
                }

                ServicePackageStatus.CloudNon -> {
                    tvServiceStatus.text = getString(R.string.ai_service_null)
                    tvServiceStatus.setTextColor(red)
                }

                ServicePackageStatus.CloudNormal -> {
                    // An auto-paying package shows the next renewal date; otherwise the expiry
                    // date, with an empty string when endDate is null.
                    if (timeAlbumService?.autoPayment == true) {
                        tvServiceStatus.text = getString(R.string.next_renewal, endDate)
                        tvServiceStatus.setTextColor(resources.getColor(R.color.theme_txt_sub, null))
                    } else {
                        tvServiceStatus.text = getString(R.string.expire_time, endDate ?: "")
                        tvServiceStatus.setTextColor(resources.getColor(R.color.theme_txt_sub, null))
                    }
                }

                ServicePackageStatus.CloudExpiredSoon -> {
                    if (endDate.isNullOrEmpty()) {
                        tvServiceStatus.text = getString(R.string.ai_service_null)
                        tvServiceStatus.setTextColor(red)
                    } else {
                        // The red span covers the text before the last endDate.length characters,
                        // e.g. a 25-character text with a 10-character date makes characters 0–14
                        // red; it lines up with the date only if the string puts the date at its
                        // end.
                        val str = getString(R.string.expring_time, endDate)
                        val spannable = SpannableString(str)
                        spannable.setSpan(
                            ForegroundColorSpan(red),
                            0,
                            str.length - endDate.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tvServiceStatus.text = spannable
                    }
                }

                else -> {
                    // Any other status, including no time album package at all, is shown as no
                    // service.
                    tvServiceStatus.text = getString(R.string.ai_service_null)
                    tvServiceStatus.setTextColor(red)
                }
            }
        }
    }

    /**
     * Builds the non-player parts of the screen for the current camera: empty state first, touch
     * routing, header, device and service info, day list and buttons.
     */
    private fun initView() {
        viewBinding.apply {
            showNoEventUI()
            // A touch outside the open landscape speed panel only closes it; other touches, unless
            // on the fullscreen control, go to the tap detector.
            rootView.registerListener { e ->
                val x = e.rawX
                val y = e.rawY
                if (clLandSpeed.visibility == View.VISIBLE && !SystemUtils.isTouchTargetViewPortrait(
                        clLandSpeed, x, y
                    )
                ) {
                    clLandSpeed.visibility = View.GONE
                } else if (!playerControllerView.isTouchFullScreen(x, y)) {
                    gestureDetector.onTouchEvent(e)
                }
            }
            // Reports status 1001 to staticPlayUtil with this screen's playerId whenever the
            // screen is built for a device.
            staticPlayUtil.updateStatus(
                1001,
                0,
                playerId,
                false,
                SystemUtils.getPlayExtraInfo(playerController, playerView, cameraInfo),
                SystemUtils.getPlayMode(playerView)
            )
            // Places the top guideline below the status bar.
            guideTop.setGuidelineBegin(BarUtils.getStatusBarHeight())
            ivBack.onClick {
                onBackPressed()
            }

            ivBackLand.onClick {
                onBackPressed()
            }
            // The switch-device button appears only when more than one camera has a time album
            // service.
            refreshSwitchDevice()
            ivSwitchDevice.onClick {
                selectDevice()
            }
            initDeviceInfo()
            initServiceInfo()

            ivCalendar.onClick {
                showCalendar()
            }
            // Runs after the service info and before the buttons; the day it selects reaches
            // onEventSelect through the view-model event, not directly.
            initDayList()
            // Called here on whatever media player exists; tryToPlay calls it again after every
            // prepare.
            openNoiseReduction(cameraInfo)
            initButtons()

            // Opens the time album purchase page for this device.
            cvExtendPackageTime.onClick {
                startActivity(
                    JumpUitl.createTimeAlbumIntent(
                        this@TimeAlbumActivity,
                        cameraInfo.srcId,
                        Int.MIN_VALUE,
                        0
                    )
                )
            }
        }
    }

    /**
     * initData must run before initView, because initDayList reads viewModel.dayList and selects
     * from it; the player view is set up last.
     */
    private fun initWithDevice(cameraInfo: CameraInfo) {
        // Logged with a Throwable so the stack shows which path rebuilt the screen.
        Logger2.e(TAG, "TimeAlbumActivity#initWithDevice ${cameraInfo.name}", Throwable())
        viewModel.initData(cameraInfo)
        initView()
        initPlayerView()
    }

    /**
     * 180-degree fisheye cameras get mode 10 in both orientations; other fisheye cameras get 8 in
     * landscape and 9 in portrait.
     */
    private fun notifyFishEyeLandScapeMode() {
        Logger2.d(TAG, "TimeAlbumActivity#notifyFishEyeLandScapeMode")
        if (cameraInfo.isFishEyeCamera) {
            val fisheyeMode = if (FishEyeModeUtils.is180FishEye(cameraInfo.imageType)) {
                10
            } else {
                8
            }
            viewBinding.playerView
                .setFishEyeMode(fisheyeMode)
        }
    }

    private fun notifyFishEyePortraitMode() {
        if (cameraInfo.isFishEyeCamera) {
            val fisheyeMode = if (FishEyeModeUtils.is180FishEye(cameraInfo.imageType)) {
                10
            } else {
                9
            }
            viewBinding.playerView
                .setFishEyeMode(fisheyeMode)
        }
    }

    /**
     * Choosing the camera already shown does nothing; otherwise playback stops before cameraInfo
     * changes, so the stop is reported with the old camera.
     */
    private fun onDeviceSelect(cameraInfo: CameraInfo) {
        if (this.cameraInfo == cameraInfo) return
        stopPlayer()
        this.cameraInfo = cameraInfo
        // Reset before initWithDevice so no data from the old camera is left when initData runs.
        viewModel.reset()
        initWithDevice(this.cameraInfo)
    }

    /**
     * Every selection stops the player first; the UI is then no-cloud, today, no-event or player,
     * and the download state follows the item's event.
     */
    private fun onEventSelect(item: TimeAlbumDayItem) {
        Logger2.d(TAG, "TimeAlbumActivity#onEventSelect- $item")
        stopPlayer()
        if (!cameraInfo.hasAvailableCloudService()) {
            showNoCloudServiceUI()
        } else {
            // Today's item always shows the today hint, even if it has an event.
            if (item.isToday) {
                showTodayUI()
            } else if (item.event == null) {
                showNoEventUI()
            } else {
                showPlayerUI(item.event)
            }
        }

        bindDownloadState(item.event)
    }

    /**
     * Forwards the raw status and error to staticPlayUtil along with extra info and the play mode
     * read from the player view.
     */
    private fun onPlayStateChanged(playStatus: Int, playError: Int) {
        staticPlayUtil.updateStatus(
            playStatus,
            playError,
            playerId,
            false,
            SystemUtils.getPlayExtraInfo(playerController, viewBinding.playerView, cameraInfo),
            SystemUtils.getPlayMode(viewBinding.playerView)
        )
    }

    /**
     * Only for cameras whose hardware solution maps to the QuanZhi872 value; a failing setConfig
     * is logged and otherwise ignored.
     */
    private fun openNoiseReduction(cameraInfo: CameraInfo) { // 打开降噪
        if (HardwareSolutionEnum.getHardwareSolutionEnum(cameraInfo.dvbHWSP)
            == HardwareSolutionEnum.QuanZhi872
        ) {
            runCatching {
                playerController?.mediaPlayer?.setConfig(
                    16777257, 1
                )
            }.onFailure {
                Logger2.e(
                    TAG, "TimeAlbumActivity#openNoiseReduction- setConfig fail", it
                )
            }

        }
    }

    /**
     * Ends playback and returns the UI to its start: progress loop stopped, controls reset, player
     * released, speed back to 1x and wake lock cleared.
     */
    private fun playCompleted() {
        viewBinding.apply {
            cancelHideControllerBar()
            // Clears all queued messages, which ends the self-posting progress loop.
            handler.removeCallbacksAndMessages(null)
            ivPlay.visibility = View.VISIBLE
            playerControllerView.setPlayCheckBoxChecked(false)
            playerControllerView.setProgress(0)
            playerControllerView.setCurrentText("00:00:00")
            // Reports status 1002 to staticPlayUtil with the same playerId as the other updates.
            staticPlayUtil.updateStatus(
                1002,
                0,
                playerId,
                false,
                SystemUtils.getPlayExtraInfo(playerController, playerView, cameraInfo),
                SystemUtils.getPlayMode(playerView)
            )

            // Clearing playingEvent together with setting bRealesing makes the next tryToPlay
            // prepare the clip URL again.
            playingEvent = null
            with(playerController) {
                this?.releasePlayer()
            }
            bRealesing = true
            // Emits index 1, so the speed collector resets the icons and volume; the player is
            // already released at this point.
            resetPlaySpeed()
            mWakeLocker.clear()
        }
    }

    /**
     * Status 6 only sets the fisheye portrait mode, which does nothing for non-fisheye cameras.
     */
    private fun prepareToStart() {
        notifyFishEyePortraitMode()
    }

    /**
     * Clamps the player's time to 0..duration and maps it onto the 0–1000 progress scale.
     */
    private fun refreshPlayingTime() {
        val duration = eventDuration
        val time = playerController?.currentTime ?: 0L
        val position = when {
            time > duration -> duration
            time < 0 -> 0L
            else -> time
        }
        // Example: duration 60000 and time 15000 give progress 250; with duration 0 the ratio is
        // 0/0, NaN, which toInt turns into 0.
        viewBinding.playerControllerView.setProgress((position.toDouble() / duration * 1000).toInt())
        viewBinding.playerControllerView.setCurrentText(SystemUtils.formatEventTime(position))
    }

    /**
     * Counts all known cameras with a time album service, including the current one.
     */
    private fun refreshSwitchDevice() {
        val switchDeviceList = DeviceManager.getInstance().cameraInfos
            .filter { it.hasAvailableTimeAlbumService() }
        viewBinding.ivSwitchDevice.visibility = if (switchDeviceList.count() > 1) View.VISIBLE else View.GONE

    }

    /**
     * The Non state: progress hidden and the save button enabled with its default text.
     */
    private fun resetDownloadUI() {
        viewBinding.apply {
            pbDownloadProgress.visibility = View.GONE
            tvDownloadTip.visibility = View.GONE
            tvDownload.isEnabled = true
            tvDownload.setText(R.string.live_save_video)
        }
    }

    /**
     * Goes through the speedIndex flow rather than the player, so the icons and land buttons
     * update too.
     */
    private fun resetPlaySpeed() {
        Logger2.d(TAG, "TimeAlbumActivity#resetPlaySpeed")
        viewModel.speedIndex.emitBy(1)
    }

    /**
     * The dialog gets the current srcId; a pick goes to onDeviceSelect, which ignores the current
     * camera.
     */
    private fun selectDevice() {
        TimeAlbumDeviceSelectDialog(
            this, cameraInfo.srcId
        ) {
            onDeviceSelect(it)
        }.show()
    }

    /**
     * Opens the date popup at the selected day, or at now when none is selected, with the view
     * model's event dates passed in.
     */
    private fun showCalendar() {
        val currentEvent = viewModel.dayList.firstOrNull { it.isSelected }?.dayTime
        Logger2.d(TAG, "TimeAlbumActivity#showCalendar- currentEvent=$currentEvent")
        dateTimerPopupHelper.showAtBottom(
            viewBinding.ivCalendar,
            currentEvent ?: System.currentTimeMillis(),
            eventDates = viewModel.getEventDates()
        )
    }

    /**
     * Starts the fade-in on both bars; fadeInAnim's listener makes them visible when it starts.
     */
    internal fun showControllerBar() {
        Logger2.d(TAG, "TimeAlbumActivity#showControllerBar")
        viewBinding.apply {
            llPlayerTopBar.startAnimation(fadeInAnim)
            playerControllerView.startAnimation(fadeInAnim)
        }
    }

    /**
     * Shows the last progress with a size tip and keeps the button enabled.
     */
    private fun showDownloadErrorUI(
        data: TimeAlbumData, percent: Int
    ) {
        viewBinding.apply {
            pbDownloadProgress.visibility = View.VISIBLE
            pbDownloadProgress.progress = percent
            tvDownloadTip.visibility = View.VISIBLE
            // Downloaded size is clipFileSize × percent / 100, e.g. 2,000,000 at 35 percent gives
            // 700,000 before getMBFile formats it.
            val downloadSize = data.clipFileSize * percent / 100
            val downloadSizeText = downloadSize.getMBFile()
            val totalSizeText = data.clipFileSize.getMBFile()
            tvDownloadTip.text = getString(
                R.string.time_album_download_tip, downloadSizeText, totalSizeText
            )
            tvDownload.isEnabled = true
        }
    }

    /**
     * Finish: no progress, and the button is disabled with the saved text.
     */
    private fun showDownloadFinishUI() {
        viewBinding.apply {
            pbDownloadProgress.visibility = View.GONE
            tvDownloadTip.visibility = View.GONE
            tvDownload.isEnabled = false
            tvDownload.setText((R.string.time_album_downloaded))
        }
    }

    /**
     * Hides the date selector and any clip, and shows a hint whose embedded link opens the cloud
     * service page.
     */
    private fun showNoCloudServiceUI() {
        viewBinding.apply {
            Logger2.d(TAG, "TimeAlbumActivity#showNoCloudServiceUI")
            groupDateSelector.visibility = View.GONE
            groupHint.visibility = View.VISIBLE
            hideEventView()
            ivHintIcon.setImageResource(R.mipmap.time_album_pop_ico_cloud)
            tvHintTitle.setText(R.string.time_album_no_event_title3)
            val c3PartStr = getString(R.string.time_album_no_event_content3_part)
            val c3Str = getString(R.string.time_album_no_event_content3, c3PartStr)
            SpannableString(c3Str)
                .apply {
                    // The click span covers the first place c3PartStr appears inside c3Str.
                    setSpan(
                        CustomLineClickSpan(R.color.app_base, true) {
                            Logger2.d(
                                TAG,
                                "TimeAlbumActivity#showNoCloudServiceUI- on buy cloud service clicked"
                            )
                            // The page callback for the Cloud type may be null, and then the click
                            // does nothing.
                            val callback = getGotoH5ServicePage(ServicePackageType.Cloud)
                            callback?.invoke(
                                this@TimeAlbumActivity,
                                cameraInfo.srcId,
                                0
                            )
                        },
                        c3Str.indexOf(c3PartStr),
                        c3Str.indexOf(c3PartStr) + c3PartStr.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                .also {
                    tvHintContent.text = it
                    tvHintContent.movementMethod = LinkMovementMethod.getInstance()
                    tvHintContent.highlightColor = Color.TRANSPARENT
                }
        }
    }

    /**
     * Shows the empty-day hint with the date selector kept, so another day can be picked.
     */
    private fun showNoEventUI() {
        viewBinding.apply {
            Logger2.d(TAG, "TimeAlbumActivity#showNoEventUI")
            groupDateSelector.visibility = View.VISIBLE
            hideEventView()
            groupHint.visibility = View.VISIBLE
            ivHintIcon.setImageResource(R.mipmap.time_album_ico_empty2)
            tvHintTitle.setText(R.string.time_album_no_event_title2)
            tvHintContent.text = null
        }
    }

    /**
     * Status 10: releases the wake lock and shows the play icon and unchecked play box.
     */
    private fun showPausedView() {
        mWakeLocker.clear()
        viewBinding.apply {
            ivPlay.visibility = View.VISIBLE
            playerControllerView.setPlayCheckBoxChecked(false)
        }
    }

    /**
     * Shown as a non-cancelable dialog unless the activity is finishing.
     */
    private fun showPlayErrorView() {
        if (isFinishing) return
        UIApiUtils.createAlertBuilder(this)
            .setMessage(R.string.record_play_open_failed_et)
            .setPositiveButton(
                resources.getString(R.string.common_btn_ok)
            ) { dialog, _ ->
                dialog.dismiss()
            }.create().run {
                setCancelable(false)
                show()
            }
    }

    /**
     * Shows the spinner and hides the play icon; the log records bRealesing and two calling
     * frames.
     */
    private fun showPlayerLoading() {
        val callStack =
            "$bRealesing, ${Throwable().stackTrace.toList().subList(1, 3)}"
        Logger2.d(TAG, "TimeAlbumActivity#showPlayerLoading- $callStack")
        viewBinding.pbLoading.visibility = View.VISIBLE
        hidePlayIconView()
    }

    /**
     * Shows the clip area and hides the hint, then posts the layout so it runs once the views are
     * visible; the result is whether the post was queued.
     */
    private fun showPlayerUI(data: TimeAlbumData): Boolean {
        viewBinding.apply {
            Logger2.d(TAG, "TimeAlbumActivity#showPlayerUI")
            groupDateSelector.visibility = View.VISIBLE
            groupEventContnet.visibility = View.VISIBLE
            groupHint.visibility = View.GONE
            // In the post the layout is built for the orientation, loading is cleared and the
            // times reset, with the duration from eventDuration.
            return groupEventContnet.post {
                if (viewModel.isLand.value) {
                    initLandView()
                } else {
                    initPortraitView()
                }
                hidePlayerLoading()
                playerControllerView.setCurrentText("00:00:00")
                playerControllerView.setDurationText(SystemUtils.formatEventTime(eventDuration))

                // The clip does not start on its own: the thumbnail and play icon stay until the
                // user taps play.
                ivPlay.visibility = View.VISIBLE
                viewBinding.ivThumbnail.visibility = View.VISIBLE
                Glide.with(viewBinding.ivThumbnail)
                    .load(data.thumbnailUrl)
                    .placeholder(R.mipmap.time_album_placeholder)
                    .into(viewBinding.ivThumbnail)
            }
        }
    }

    /**
     * Today's hint has its own icon and text and keeps the date selector.
     */
    private fun showTodayUI() {
        viewBinding.apply {
            Logger2.d(TAG, "TimeAlbumActivity#showTodayUI")
            groupDateSelector.visibility = View.VISIBLE
            hideEventView()
            groupHint.visibility = View.VISIBLE
            ivHintIcon.setImageResource(R.mipmap.time_album_ico_empty1)
            tvHintTitle.setText(R.string.time_album_no_event_title1)
            tvHintContent.setText(R.string.time_album_no_event_content1)
        }
    }

    /**
     * Playing prepares the clip again if released, otherwise resumes; pausing only asks the
     * player, and status 10 later updates the UI.
     */
    private fun startOrPause(isPlay: Boolean) {
        if (isPlay) {
            if (bRealesing) {
                tryToPlay(null)
            } else {
                playerController?.start()
            }
            hidePlayIconView()
            startUpdatingTime()
        } else {
            playerController?.pause()
        }
    }

    /**
     * Called when playback starts: hides the thumbnail, records the video size, starts the
     * progress loop once, and applies speed, volume, seek and orientation settings.
     */
    private fun startUpdatingTime() {
        viewBinding.apply {
            Logger2.d(TAG, "TimeAlbumActivity#startUpdatingTime")
            viewBinding.ivThumbnail.visibility = View.GONE
            if (!cameraInfo.isFishEyeCamera) {
                mVideoWidth = playerController?.videoWidth ?: 0
                mVideoHeight = playerController?.videoHeight ?: 0

                // A zero width or height leaves the current ratio unchanged.
                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    updatePlayerDimensionRatio("$mVideoWidth:$mVideoHeight")
                    Logger2.d(
                        TAG, "TimeAlbumActivity#startUpdatingTime- dimensionRatio=${mVideoWidth}:$mVideoHeight"
                    )
                }
            }

            // The hasMessages check keeps a second loop from starting when this runs several
            // times.
            if (!handler.hasMessages(REFRESH_PLAYING_TIME)) {
                handler.sendEmptyMessage(REFRESH_PLAYING_TIME)
            }
            val speedIndex = viewModel.speedIndex.value
            playerController?.setPlaybackSpeed(SPEED_LIST[speedIndex])
            playerController?.setVolume(if (speedIndex == 1) 1f else 0f)
            playerControllerView.setSeekBarEnable(true)
            playerControllerView.setPlayCheckBoxChecked(true)
            // Either flag selects the fisheye mode for the current orientation.
            if (cameraInfo.isFishEyeCamera || FishEyeModeUtils.is180FishEye(cameraInfo.imageType)) {
                if (viewModel.isLand.value) {
                    notifyFishEyeLandScapeMode()
                } else {
                    notifyFishEyePortraitMode()
                }
            }

            // Gun-ball type A cameras use orientation 1 in portrait and 3 in landscape, matching
            // initNormalPortraitUI and initLandView.
            if (cameraInfo.isGunBallOfTypeA) {
                playerController?.setVideoOrientation(
                    if (!viewModel.isLand.value) {
                        1
                    } else {
                        3
                    }
                )
            }
            playerView.visibility = View.VISIBLE
        }
    }

    /**
     * Stopping is the same as completion: the player is released and the UI reset.
     */
    private fun stopPlayer() {
        playCompleted()
    }

    /**
     * Releases the player and marks it released with no playing event so tryToPlay prepares the
     * current clip again after switching the decoder; playback restarts from the first frame.
     */
    private fun switchVCodec() {
        playingEvent = null
        playerController?.releasePlayer()
        bRealesing = true
        playerController?.switchVCODEC()
        tryToPlay(null)
    }

    //若参数为null,则默认从第一帧开始播放
    private fun tryToPlay(position: Int?) {
        // A null position starts from the first frame; otherwise the player seeks to that position
        // after starting.
        val currentEvent = viewModel.getCurrentEvent()
        // A new prepare happens when the player was released or a different event is now current;
        // otherwise the loaded clip is resumed.
        if (bRealesing || playingEvent != currentEvent) {
            showPlayerLoading()

            // With no current event the spinner stays and bRealesing stays set, so the next
            // request tries again.
            if (currentEvent != null) {
                playingEvent = currentEvent
                playerController?.preparePlayer(currentEvent.clipFileUrl)
                playerController?.start()
                if (position != null) {
                    playerController?.seek(position)
                }
                openNoiseReduction(cameraInfo)
                bRealesing = false
            }
        } else {
            // Same clip still loaded: only start and the optional seek.
            playerController?.start()
            if (position != null) {
                playerController?.seek(position)
            }
        }
    }

    /**
     * Downloading: progress and size tip shown, button disabled.
     */
    private fun updateDownloadUI(
        data: TimeAlbumData, percent: Int
    ) {
        viewBinding.apply {
            pbDownloadProgress.visibility = View.VISIBLE
            pbDownloadProgress.progress = percent
            tvDownloadTip.visibility = View.VISIBLE
            val downloadSize = data.clipFileSize * percent / 100
            val downloadSizeText = downloadSize.getMBFile()
            val totalSizeText = data.clipFileSize.getMBFile()
            tvDownloadTip.text = getString(
                R.string.time_album_download_tip, downloadSizeText, totalSizeText
            )
            tvDownload.isEnabled = false
        }
    }

    /**
     * Replaces the player's ConstraintLayout dimension ratio, e.g. "16:9" or "1920:1080".
     */
    private fun updatePlayerDimensionRatio(dimensionRatio: String) {
        Logger2.d(TAG, "TimeAlbumActivity#setPlayerDimensionRatio- $dimensionRatio")
        viewBinding.playerView.layoutParams = (viewBinding.playerView.layoutParams as ConstraintLayout.LayoutParams)
            .apply {
                this.dimensionRatio = dimensionRatio
            }
    }

    /**
     * Pauses and stops the hide job and progress loop before the activity finishes.
     */
    override fun finish() {
        playerController?.pause()
        cancelHideControllerBar()
        handler.removeCallbacksAndMessages(null)
        super.finish()
    }

    /**
     * In landscape, back returns to portrait and unchecks the fullscreen box instead of leaving
     * the screen.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onBackPressed() {
        if (viewModel.isLand.value) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            viewBinding.playerControllerView.setFullScreenChecked(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Emits isLand so the collector rebuilds the layout, and sets the window flags: fullscreen
     * without layout limits in landscape, the reverse in portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        viewModel.isLand.emitBy(isLand)
        if (isLand) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

        }
    }

    /**
     * A missing or unknown ".src" id finishes the activity at once; otherwise cameraInfo and
     * clipDate are set before bindData and initWithDevice need them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, Color.parseColor("#FFD5E3FF"))
        val cameraInfo = DeviceManager.getInstance()
            .getCameraInfo(intent.getStringExtra(".src"), Int.MIN_VALUE)

        if (cameraInfo != null) {
            this.cameraInfo = cameraInfo
            clipDate = intent.getStringExtra(KEY_CLIP_DATE)

            Logger2.d(TAG, "TimeAlbumActivity#onCreate- clipDate=$clipDate")

            // bindData runs before initWithDevice, so the collectors are already active when
            // initDayList selects the first day.
            bindData()
            initWithDevice(this.cameraInfo)

            val srcId = this.cameraInfo.srcId
            // Logs a "ContentCount" event for this device once per creation.
            TimeAlbumCLGPLogger.logTimeAlbumEvent(srcId, "ContentCount")

        } else {
            finish()
        }

    }

    /**
     * Clears the wake lock, hide job and progress loop, then mutes and releases the player; any
     * exception from the player calls is printed and ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        mWakeLocker.clear()
        cancelHideControllerBar()
        handler.removeCallbacksAndMessages(null)
        playingEvent = null
        playerController?.run {
            try {
                setVolume(0.0f)
                setMP4MuxHandle(0L)
                releasePlayer()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Leaving the screen pauses the clip and stops the progress loop; returning leaves it paused
     * until the user plays again.
     */
    override fun onStop() {
        super.onStop()
        playerController?.pause()
        cancelHideControllerBar()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Read from the player view each time; may be null, which every caller handles with safe
     * calls.
     */
    private val playerController: CLXPlayerController?
        get() = viewBinding.playerView.getPlayerController()

    /**
     * The event's duration times 1000 when positive, else the player's duration, else 0; e.g. an
     * event duration of 30 gives 30000, and 0 falls back to the player.
     */
    internal val eventDuration: Long
        get() =
            (viewModel.getCurrentEvent()?.duration ?: 0).times(1000L)
                .takeIf { it > 0 }
                ?: playerController?.duration?.toLong() ?: 0
}
