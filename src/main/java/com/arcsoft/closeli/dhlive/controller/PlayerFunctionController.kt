/*
 * Relays player, timeline and device events to a list of registered IPlayerFunctionCallback
 * listeners, and keeps its own enabled and selected state for each menu item. Almost every method
 * ends in callbackForEachAction, which runs one action on each callback in registration order
 * while holding this object's lock. Player state changes such as buffering, offline, sleep or
 * update call disableFunctions or enabledFunctions. Those write the enable map through
 * onItemEnabled before the callbacks hear of the change. The controller owns a NewTimeline made in
 * initTimeline and is its delegate and a timeline data listener, so scroll, date and record events
 * from the timeline come back here and are passed on. Until initTimeline runs, mTimeline is null
 * and every timeline call here does nothing.
 */
package com.arcsoft.closeli.dhlive.controller

import com.v2.clsdk.player.CLXPlayerView
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.cloud.TimelineDataManager
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType.*
import com.arcsoft.privarex.dhlive.controller.PlayBackMode
import com.arcsoft.privarex.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.closeli.dialog.TempHumidityDialog
import com.arcsoft.closeli.filepathadapter.FileManager
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.closeli.utils.DateTimeHelper
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.ZonePicker
import com.arcsoft.closeli.utils.ex.getTimelineScaleDay
import com.arcsoft.privarex.widget.NewTimeline
import com.arcsoft.privarex.widget.RockerView
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.FirmwareUpdater
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File
import java.util.ArrayList
import java.util.EnumMap
import java.util.TimeZone

/**
 * Items enabled during normal playback, and also the full set that disableFunctions turns off. It
 * is one top-level mutable ArrayList returned by reference from getEnableMenuList and
 * getDisableFunctionTypeList, so a caller that changes it changes it for every controller.
 */
private val normalEnableMenuList = arrayListOf(
    LiveFunctionType.MENU_SOUND,
    LiveFunctionType.MENU_CAPTURE,
    LiveFunctionType.MENU_AUDIOTALK,
    LiveFunctionType.MENU_AUDIOTALK_DUPLEX,
    LiveFunctionType.MENU_VOICE_CHANGER,
    LiveFunctionType.MENU_RECORD,
    LiveFunctionType.MENU_FULL_SCREEN,
    LiveFunctionType.MENU_PTZ,
    LiveFunctionType.MENU_CALIBRATION,
    LiveFunctionType.MENU_LIGHT,
    LiveFunctionType.MENU_FORCUS,
    LiveFunctionType.MENU_HD,
    LiveFunctionType.MENU_SPEED,
    LiveFunctionType.MENU_CLIP,
    LiveFunctionType.MENU_FISH_EYE_CRUISE,
    LiveFunctionType.MENU_FISH_EYE_MODE,
    LiveFunctionType.MENU_PIP,
    LiveFunctionType.MENU_SIREN
)

/**
 * mCameraInfo supplies the timeline scale, time zone and channel number, and viewModel decides
 * whether playback comes from the SD card; the class is open so pages can override single
 * handlers.
 */
open class PlayerFunctionController constructor(private var mCameraInfo: CameraInfo, val viewModel: LivePreviewViewModel) :
    TimelineDataManager.ITimelineDataListener,
    NewTimeline.TimelineDelegate {
    private val TAG = "PlayerFunctionController"

    // Takes the same lock as callbackForEachAction, so a registration from another thread cannot
    // interleave with a running dispatch. Duplicates are not checked: a callback added twice
    // receives every event twice.
    @Synchronized
    open fun addPlayerFunctionCallback(callback: IPlayerFunctionCallback) {
        mCallbackList.add(callback)
    }

    // An action must not register callbacks from inside the loop: the lock is reentrant, and
    // ArrayList's iterator throws ConcurrentModificationException when the list changes
    // mid-iteration. An exception from one callback also ends the loop, so later callbacks miss
    // that event.
    @Synchronized
    private fun callbackForEachAction(action: (IPlayerFunctionCallback) -> Unit) {
        mCallbackList.forEach {
            action(it)
        }
    }

    // Returns null in clip mode, so enabledFunctions enables no menu items there. When the player
    // status is paused, only full screen is offered. Otherwise it returns the shared normal list
    // itself.
    fun getEnableMenuList(): ArrayList<LiveFunctionType>? {
        if (clipMode) {
            return null
        }
        return if (isPlayerPaused()) {
            arrayListOf(LiveFunctionType.MENU_FULL_SCREEN)
        } else {
            normalEnableMenuList
        }
    }

    // Same list as the normal enable list, whatever the pause or clip state, so disabling always
    // covers every normal item.
    fun getDisableFunctionTypeList(): ArrayList<LiveFunctionType> {
        return normalEnableMenuList
    }

    open fun cancelHideControllerBarTime() {
        callbackForEachAction {
            it.cancelHideControllerBarTime()
        }
    }

    fun clearStatusView() {
        callbackForEachAction { it.clearStatusView() }
    }

    // Audio talk is ended after the items are disabled, so an intercom session does not keep
    // running while its controls are off.
    fun disableFunctions() {
        getDisableFunctionTypeList().forEach {
            onItemEnabled(it, false)
        }
        onEndAudioTalk()
    }

    // Start/pause and camera switch are enabled even in clip mode, where getEnableMenuList returns
    // null and the loop is skipped.
    fun enabledFunctions() {
        onItemEnabled(LiveFunctionType.MENU_START_OR_PAUSE, true)
        getEnableMenuList()?.forEach {
            onItemEnabled(it, true)
        }
        onItemEnabled(LiveFunctionType.MENU_CAMERA_SWITCH, true)
    }

    open fun getFramePlayerNotHardware() {
        callbackForEachAction { it.getFramePlayerNotHardware() }
    }

    // Holds the last value passed to onItemEnabled for each type. A type never written counts as
    // enabled in getItemEnabled.
    private val mItemEnableHashMap = EnumMap<LiveFunctionType, Boolean>(LiveFunctionType::class.java)
    // Holds the last value from onItemSelected. A type never written reads as not selected.
    private val mItemSelectedHashMap = EnumMap<LiveFunctionType, Boolean>(LiveFunctionType::class.java)
    // Example: MENU_SHARE, never passed to onItemEnabled, returns true; after
    // showDisconnectedView, MENU_CAMERA_SWITCH returns false.
    open fun getItemEnabled(functionType: LiveFunctionType): Boolean {
        return if (mItemEnableHashMap.containsKey(functionType)) {
            mItemEnableHashMap[functionType] ?: false
        } else {
            true
        }
    }

    open fun getItemSelectedStatus(functionType: LiveFunctionType): Boolean {
        return mItemSelectedHashMap[functionType] ?: false
    }

    // postInvalidate can be called from any thread; with no timeline yet it does nothing.
    fun reloadTimelineView() {
        mTimeline?.postInvalidate()
    }

    open fun goToLocalAlbumActivity() {
        callbackForEachAction { it.goToLocalAlbumActivity() }
    }

    open fun goToPurchaseActivity() {
        callbackForEachAction { it.goToPurchaseActivity() }
    }

    open fun inEditMode(inEdit: Boolean) {
        callbackForEachAction { it.inEditMode(inEdit) }
    }

    // The timeline is created once and reused, but every call reapplies its settings. Low-power
    // cameras start at the ten-minute scale and others at the hour scale. The controller becomes
    // the delegate, so scroll, date and record-selection events arrive in the override methods
    // below.
    open fun initTimeline(context: Context) {
        if (mTimeline == null) {
            mTimeline = NewTimeline(context)
        }
        mTimeline?.run {
            initScaleType(
                if (mCameraInfo.isLowPower) {
                    NewTimeline.InitScale.TenMinutes //Low power camera
                } else {
                    NewTimeline.InitScale.Hour  //Init timeline scale to Hour
                }
            )
            initScaleDays(mCameraInfo.getTimelineScaleDay())
            setTimeZone(TimeZone.getTimeZone(ZonePicker.getTimezoneID(mCameraInfo.timeZone)))
            setIs24Hour(SystemUtils.is24HourFormat(context))
            setDelegate(this@PlayerFunctionController)
            setSDCard(isPlayWithSDCard())
        }
        // DateTimeHelper gets the same camera time zone as the timeline so that date labels match
        // it; with SUPPORTTIMEZONE it also gets the zone's display name.
        if (AppSetting.SUPPORTTIMEZONE) {
            DateTimeHelper.setTimeZone(
                TimeZone.getTimeZone(ZonePicker.getTimezoneID(mCameraInfo.timeZone)),
                ZonePicker.getZoneName(context, ZonePicker.getTimezoneID(mCameraInfo.timeZone)),
                SystemUtils.is24HourFormat(context)
            )
        } else {
            DateTimeHelper.setTimeZone(
                TimeZone.getTimeZone(ZonePicker.getTimezoneID(mCameraInfo.timeZone)),
                SystemUtils.is24HourFormat(context)
            )
        }
    }

    open fun isPlayWithSDCard(): Boolean {
        return viewModel.isPlayWithSDCard(mCameraInfo)
    }

    // player status 10 means paused
    fun isPlayerPaused(): Boolean {
        // currentPlayerStatus is null until the first onPlayerStatusChange, so before that the
        // player never counts as paused.
        return currentPlayerStatus == 10
    }

    // any stops at the first callback that answers true, so later callbacks are not asked; with no
    // callbacks the result is false.
    @Synchronized
    open fun isSupportPicFocus(): Boolean {
        return mCallbackList.any {
            it.isSupportPicFocus()
        }
    }

    open fun notifyBottomTabsVisibleChanged() {
        callbackForEachAction { it.notifyBottomTabsVisibleChanged() }
    }

    fun notifyDeviceChange() {
        callbackForEachAction { it.notifyDeviceChange() }
    }

    // The clicked item is disabled in the map, and the callbacks are told, before its action is
    // dispatched. It stays disabled until a later onItemEnabled call, such as enabledFunctions
    // after buffering ends, turns it back on. Types without a branch, for example MENU_AUDIOTALK,
    // MENU_PTZ, MENU_SPEED, MENU_CLIP and MENU_START_OR_PAUSE, are only disabled.
    open fun onClickItem(functionType: LiveFunctionType, view: View? = null) {
        onItemEnabled(functionType, false)
        when (functionType) {
            MENU_CAPTURE -> {
                callbackForEachAction { it.onCapture() }
            }
            MENU_SOUND -> {
                callbackForEachAction { it.onSetMute() }
            }
            MENU_AUDIOTALK_DUPLEX -> {
                callbackForEachAction { it.onDuplexAudioTalkClick() }
            }
            MENU_VOICE_CHANGER -> {
                callbackForEachAction { it.onVoiceChangerClick() }
            }
            MENU_RECORD -> {
                callbackForEachAction { it.onRecordVideo() }
            }
            MENU_FULL_SCREEN -> {
                callbackForEachAction { it.onFullScreen() }
            }
            MENU_MESSAGE_NOTIFY -> {
                // go to notify setting
                callbackForEachAction { it.goToSettingNotifyActivity() }
            }
            MENU_CLOUD_ALBUM -> {
                // go to cloud album
                callbackForEachAction {
                    // The event log is sent inside the per-callback loop, so with two registered
                    // callbacks one click sends two events.
                    CLGPManager.getInstance().send(
                            "eventLog",
                            CLGPBaseProperty(),
                            "CloudAlbum",
                            "CloudAlbum",
                            "Event"
                    )
                    it.goToRecordedVideosActivity()
                }
            }
            MENU_CAMERA_SWITCH -> {
                callbackForEachAction { it.onTurnOnOffCamera() }
            }
            MENU_MOTION_DETECTION -> {
                // Motion detection status
                callbackForEachAction { it.onTurnOnOffMotionDetectStatus() }
            }
            MENU_PEOPLE_DETECTION -> {
                // People detection status
                callbackForEachAction { it.onTurnOnOffPeopleDetectStatus() }
            }
            MENU_AUTO_TRACKING -> {
                // Auto tracking status
                callbackForEachAction { it.onTurnOnOffAutoTracking() }
            }
            MENU_TEMPER_HUMI -> {
                // temp and humidity status
                callbackForEachAction { it.onTurnOnOffTemperHumi() }
            }
            MENU_SHARE -> {
                callbackForEachAction { it.goToShareActivity() }
            }
            MENU_LIGHT -> {
                callbackForEachAction { it.onChangeLight() }
            }
            MENU_NIGHT -> {
                callbackForEachAction { it.onChangeNightVision() }
            }
            MENU_FULL_COLOR_NIGHT -> {
                callbackForEachAction { it.onChangeFullColorNight() }
            }
            MENU_IMAGE_MOD -> {
                callbackForEachAction { it.onChangeImageMod() }
            }
            MENU_FORCUS -> {
                callbackForEachAction { it.onChangeForcus() }
            }
            MENU_HD -> {
                callbackForEachAction { it.onChangeHD() }
            }
            MENU_FISH_EYE_MODE -> {
                // view is the optional anchor passed to onClickItem and may be null.
                callbackForEachAction { it.showFishEyeModePop(view) }
            }
            MENU_FISH_EYE_CRUISE -> {
                callbackForEachAction { it.onFishEyeCruise() }
            }
            MENU_PIP -> {
                callbackForEachAction { it.goToPipActivity() }
            }
            MENU_FACE -> {
                callbackForEachAction { it.goToFamilyGroupActivity() }
            }
            MENU_CALIBRATION -> {
                callbackForEachAction { it.onGunBallCalibrationClick() }
            }
            MENU_LOCATION -> {
                callbackForEachAction { it.onPopupMap() }
            }
            MENU_OFFLINE_MAP_MANAGE -> {
                callbackForEachAction { it.openOfflineMapManager() }
            }
            MENU_SIREN -> {
                callbackForEachAction { it.onSwitchSiren() }
            }
            MENU_THERMAL_IMAGING_COLOR -> {
                callbackForEachAction { it.onThermalImagingColorClick() }
            }
            MENU_FLAT_FIELD_CORRECTION -> {
                callbackForEachAction { it.onFlatFieldCorrectionClick() }
            }
            MENU_TEMPERATURE_DETECTION -> {
                callbackForEachAction { it.onSwitchTemperatureDetection() }
            }
            MENU_SMOKE_DETECTION -> {
                callbackForEachAction { it.onSwitchSmokeDetection() }
            }
            MENU_REMOTE_CONTROL -> {
                callbackForEachAction { it.onSwitchRemoteControl() }
            }
            MENU_APP_SCENE -> {
                callbackForEachAction { it.onAppSceneClick() }
            }
            else -> {
            }
        }
    }

    override fun doForwardRequestTrigger() {}

    // The StateFlow starts at PlayBackMode.NONE and replays its latest value to new collectors.
    // The no-argument MutableSharedFlow has no replay, so values emitted while nothing collects
    // are dropped.
    var playBackMode = MutableStateFlow<PlayBackMode>(PlayBackMode.NONE)
    var goPtzTab = MutableStateFlow(value = false)
    var binocularCameraChangeEvent = MutableSharedFlow<String>()

    /**
     * PTZ摇杆控制
     */
    private val mRockerListener: RockerView.OnShakeListener = object : RockerView.OnShakeListener {
        // True once a command for mLastDirection has been sent. It suppresses the repeated
        // direction events the rocker fires while held in one place.
        private var mbIsPTZOperating = false
        private var mLastDirection = RockerView.Direction.DIRECTION_CENTER

        override fun direction(direction: RockerView.Direction) {
            Logger2.d(TAG, "PTZ Rocker Shake direction is $direction")
            // A new direction clears the flag so its command goes out. Example: LEFT, LEFT, UP
            // sends code 1 and then code 3; the second LEFT is swallowed.
            if (mLastDirection != direction) {
                mbIsPTZOperating = false
            }
            if (mbIsPTZOperating) {
                return
            }
            mbIsPTZOperating = true
            mLastDirection = direction

            callbackForEachAction {
                // Left, right, up and down map to 1 to 4. Any other direction, such as center,
                // maps to Int.MIN_VALUE, and that value is still sent.
                val code = when (direction) {
                    RockerView.Direction.DIRECTION_LEFT -> 1
                    RockerView.Direction.DIRECTION_RIGHT -> 2
                    RockerView.Direction.DIRECTION_UP -> 3
                    RockerView.Direction.DIRECTION_DOWN -> 4
                    else -> Int.MIN_VALUE
                }
                it.onPTZPanLongClick(code)
            }
        }

        // mLastDirection is kept, but the flag is cleared, so the next drag sends its first
        // direction even if it matches the last one.
        override fun onFinish() {
            Logger2.d(TAG, "PTZ Rocker Shake onFinish")
            mbIsPTZOperating = false
            resetHideControllerBarTime()
            // Code 0 is sent 300 ms after the drag ends, unless a new drag has started by then. The
            // no-argument Handler binds to the calling thread's Looper, so onFinish must run on a
            // Looper thread.
            Handler().postDelayed({ if (!mbIsPTZOperating) callbackForEachAction { it.onPTZPanLongClick(0) } }, 300)
        }

        // Cancels the controller bar's auto-hide while dragging; onFinish restarts it.
        override fun onStart() {
            Logger2.d(TAG, "PTZ Rocker Shake onStart")
            cancelHideControllerBarTime()
        }
    }

    // Always returns the same instance, so every rocker view wired to this controller shares the
    // suppression state.
    open fun getRockerListener(): RockerView.OnShakeListener {
        return mRockerListener
    }

    open fun getTimeline(): NewTimeline? {
        return mTimeline
    }

    // Returns 0 when no timeline has been created.
    fun getTimelinePlayTime(): Long {
        return mTimeline?.getCurrentPlayTime() ?: 0L
    }

    fun updateBattery(value: Int, type: Int) {
        callbackForEachAction { it.updateBattery(value, type) }
    }

    fun updateDoorBellWifiLevel(argus: Int) {
        callbackForEachAction { it.updateDoorBellWifiLevel(argus) }
    }

    fun updateG4SignalStrength(arg1: Long) {
        callbackForEachAction { it.updateG4SignalStrength(arg1) }
    }

    open fun updateOpticalZoom(msgZoom: Int) {
        callbackForEachAction { it.updateOpticalZoom(msgZoom) }
    }

    open fun updatePlayerBitrate(bitrate: String) {
        callbackForEachAction { it.updatePlayerBitrate(bitrate) }
    }

    open fun updatePlayerTime(currentTime: Long, formatTime: String?, returnText: IntArray?) {
        callbackForEachAction { it.updatePlayerTime(currentTime, formatTime, returnText) }
    }

    open fun updatePlayerZoomValue() {
        callbackForEachAction { it.updatePlayerZoomValue() }
    }

    open fun updateRecordView(boolean: Boolean) {
        callbackForEachAction { it.updateRecordView(boolean) }
    }

    // Set from outside. When true, getEnableMenuList returns null and showPlayerBufferingEndView
    // does not re-enable functions.
    var clipMode = false
    var currentPlayerStatus: Int? = null
        private set
    // Set by initTimeline or replaced by setCurrentTimeline; while null, every timeline-dependent
    // method here is a no-op.
    private var mTimeline: NewTimeline? = null

    // Changed only through onScreenChanged, which skips repeats.
    var isLand: Boolean = false
        private set

    // Starts in live mode; only setLive changes it.
    var isLive: Boolean = true
        private set

    var isShowController: Boolean = true
        private set

    // Guarded by this object's monitor in the three synchronized methods that touch it. Callbacks
    // are never removed here.
    private val mCallbackList = arrayListOf<IPlayerFunctionCallback>()

    fun onDeviceOffline() {
        callbackForEachAction { it.onDeviceOffline() }
    }

    fun onDeviceOnline() {
        callbackForEachAction { it.onDeviceOnline() }
    }

    fun onDeviceUpdatingStatus(cameraInfo: CameraInfo, status: Int) {
        callbackForEachAction { it.onDeviceUpdatingStatus(cameraInfo, status) }
    }

    open fun onEndAudioTalk() {
        callbackForEachAction { it.onEndAudioTalk() }
    }

    // Each callback gets both calls, going live and then leaving edit mode, before the next
    // callback is called.
    open fun onGotoLivePressed() {
        callbackForEachAction {
            it.onGotoLivePressed()
            it.inEditMode(false)
        }
    }

    // The map is written before the callbacks run, so a callback that reads getItemEnabled sees
    // the new value.
    open fun onItemEnabled(functionType: LiveFunctionType, enabled: Boolean) {
        mItemEnableHashMap[functionType] = enabled
        callbackForEachAction { it.onItemEnabled(functionType, enabled) }
    }

    open fun onItemSelected(functionType: LiveFunctionType, selected: Boolean) {
        mItemSelectedHashMap[functionType] = selected
        callbackForEachAction { it.onItemSelected(functionType, selected) }
    }

    fun onNetworkLost() {
        callbackForEachAction { it.onNetworkLost() }
    }

    fun onNetworkReconnect() {
        callbackForEachAction { it.onNetworkReconnect() }
    }

    // Callbacks hear the speed first. Sound and record stay enabled only at exactly 1x: 2f or 0.5f
    // disables both, and 1f re-enables them.
    fun onPlayBackSpeedSet(fSpeed: Float) {
        callbackForEachAction { it.onPlayBackSpeedSet(fSpeed) }
        arrayListOf(LiveFunctionType.MENU_SOUND, LiveFunctionType.MENU_RECORD).forEach {
            onItemEnabled(it, fSpeed == 1f)
        }
    }

    fun onPlayTypeChanged(isLiveMode: Boolean) {
        callbackForEachAction { it.onPlayTypeChanged(isLiveMode) }
    }

    open fun onPlayerDestroy() {
        callbackForEachAction { it.onPlayerDestroy() }
    }

    open fun onPlayerPause(isTimelinePlaying: Boolean) {
        callbackForEachAction { it.onPlayerPause(isTimelinePlaying) }
    }

    open fun onPlayerResume() {
        callbackForEachAction { it.onPlayerResume() }
    }

    // The status is stored before dispatch, so isPlayerPaused already reflects it inside the
    // callbacks.
    fun onPlayerStatusChange(status: Int) {
        currentPlayerStatus = status
        callbackForEachAction { it.onPlayerStatusChange(status) }
    }

    // In FV mode the file is handed to FileManager.saveVideo2MediaStore and then deleted from
    // path. Otherwise it stays where it is and is scanned.
    fun onRecord2MediaStore(context: Context, path: String) {
        if (FileManager.isFVMode()) {
            FileManager.saveVideo2MediaStore(path)
            File(path).delete()
        } else {
            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            MediaScannerConnection.scanFile(context, arrayOf(File(path).toString()), null, null)
        }
    }

    // Timeline delegate entry; forwards with flag false to the four-argument overload at the end
    // of the class.
    override fun onRecordSelected(timeline: NewTimeline, record: ArchiveRecord?, time: Long) {
        onRecordSelected(timeline, record, time, false)
    }

    override fun onRefPosChanged(refPos: Boolean) {
    }

    override fun onReset() {
    }

    override fun onScaleCompleted() {
        Logger2.d(TAG, "onScaleCompleted")
    }

    // A repeat of the current orientation is ignored. Two separate loops mean every callback gets
    // onScreenWillChange before any callback gets onScreenChanged.
    open fun onScreenChanged(isLand: Boolean) {
        if (this.isLand == isLand) return
        this.isLand = isLand
        callbackForEachAction { it.onScreenWillChange(this.isLand) }
        callbackForEachAction { it.onScreenChanged(this.isLand) }
    }

    // Status 1, 2 and 3 map to scrolling, start and end; 4 and 5 are only logged, and other values
    // are ignored. The logging sits inside the loop, so it repeats once per callback.
    override fun onScrollStateChanged(status: Int) {
        Logger2.d(TAG, "onScrollStateChanged status $status")
        callbackForEachAction { callback ->
            when (status) {
                1 -> {
                    Logger2.d(TAG, "NewTimeline.SCROLL_STATE_SCROLLING")
                    callback.onTimelineScrolling()
                }
                2 -> {
                    Logger2.d(TAG, "NewTimeline.SCROLL_STATE_START")
                    callback.onTimelineScrollStart()
                }
                3 -> {
                    Logger2.d(TAG, "NewTimeline.SCROLL_STATE_END")
                    callback.onTimelineScrollEnd()
                }
                4 -> {
                    Logger2.d(TAG, "timeline onScroll onScrollStateChanged receive SCROLL_TO_END")
                }
                5 -> {
                    Logger2.d(TAG, "timeline onScroll onScrollStateChanged receive SCROLL_TO_NOT_END")
                }
            }
        }
    }

    // When the end is not reached, the time chosen is DAY_MAX_COUNT − 1 days before now, counted
    // in milliseconds per day. With a count of 7, for example, it is six days back. The record
    // there may be null and is passed on anyway, with flag false.
    override fun onScrollToEnd(reachEnd: Boolean) {
        Logger2.i(TAG, "onScrollToEnd:$reachEnd")
        if (!reachEnd) {
            val maxDataSet = NewTimeline.DAY_MAX_COUNT - 1
            val now =
                System.currentTimeMillis() - maxDataSet * 86400000L  //compute the last day of timeline
            val historyRecord: ArchiveRecord? = mTimeline?.findRecordByTime(now)
            callbackForEachAction { it.onRecordSelected(historyRecord, now, false) }
        } else {
            callbackForEachAction { it.onScrollToEnd(true) }
        }
    }

    // during is in seconds and times are in milliseconds. Example: startTime 1,000,000 and during
    // 30 ask for the record in 1,000,000 to 1,030,000.
    override fun onSelectedTimeChanged(info: NewTimeline.ClipDragInfo) {
        callbackForEachAction {
            it.onSelectedTimeChanged(info, getTimelineRecord(info.startTime, info.during * 1000 + info.startTime))
        }
    }


    // With no record at start, it returns a copy of the selected record in [start, end], or null.
    // With one, a selected record that starts later wins. Otherwise the record at start is cut to
    // begin at start: a record spanning 100 to 500 with start 200 gives 200 to 500.
    fun getTimelineRecord(start: Long, end: Long): ArchiveRecord? {
        val archiveRecord = mTimeline?.findRecordByTime(start) ?: return mTimeline?.getSelectRecord(start, end)?.let {
            ArchiveRecord(it.startsAt(), it.startsAt() + it.duration, it.downloadServer)
        }
        val selectRecord = mTimeline?.getSelectRecord(start, end)
        return if (selectRecord != null && selectRecord.startsAt() > archiveRecord.startsAt()) {
            ArchiveRecord(selectRecord.startsAt(), selectRecord.startsAt() + selectRecord.duration, selectRecord.downloadServer)
        } else {
            ArchiveRecord(start, archiveRecord.startsAt() + archiveRecord.getDuration(), archiveRecord.downloadServer)
        }
    }

    open fun onStartAudioTalk() {
        callbackForEachAction { it.onStartAudioTalk() }
    }

    fun onToggleVideoDetailsInfo() {
        callbackForEachAction { it.onToggleVideoDetailsInfo() }
    }

    override fun onTouchState(action: MotionEvent?) {}

    fun onTurnOnOff(status: Boolean) {
        callbackForEachAction { it.onTurnOnOff(status) }
    }

    fun onWakeUpCamera() {
        callbackForEachAction { it.onWakeUpCamera() }
    }

    open fun onZoomEdge(zoomEdge: Float) {
        callbackForEachAction { it.onZoomEdge(zoomEdge) }
    }

    open fun opticalZoomPlus() {
        callbackForEachAction { it.opticalZoomPlus() }
    }

    open fun opticalZoomSubtract() {
        callbackForEachAction { it.opticalZoomSubtract() }
    }

    // The timeline is told of the SD-card source first, so callbacks reading it after this see the
    // new mode.
    fun playBackModeChanged() {
        mTimeline?.setSDCard(isPlayWithSDCard())
        callbackForEachAction { it.playBackModeChanged() }
    }

    fun postMsgToLive() {
        callbackForEachAction { it.postMsgToLive() }
    }

    fun postMsgToPlayTimeline(currentType: Int) {
        callbackForEachAction { it.postMsgToPlayTimeline(currentType) }
    }

    open fun resetHideControllerBarTime() {
        callbackForEachAction { it.resetHideControllerBarTime() }
    }

    fun restorePlaySpeed(isChangePlaySpeed: Boolean = false) {
        callbackForEachAction { it.restorePlaySpeed(isChangePlaySpeed) }
    }

    // Scrolls to the nearest section right of the timeline's center time on this camera's channel.
    open fun scrollToDeleteTimelineRightNearestSection() {
        mTimeline?.run {
            scrollToRightNearestSection(getCenterTime(), mCameraInfo.getChannelNo())
        }
    }

    open fun setBinocularZoomEnable(enable: Boolean, binocularZoomWrapper: BinocularZoomWrapper?) {
        callbackForEachAction { it.setBinocularZoomEnable(enable, binocularZoomWrapper) }
    }

    // Swaps only when a timeline already exists. If mTimeline is null, the new timeline is
    // ignored. The new one is scrolled to the old one's play time, but setDelegate is not called
    // on it here.
    fun setCurrentTimeline(timeline: NewTimeline) {
        val playTime = mTimeline?.getCurrentPlayTime()
        if (playTime == null) return
        mTimeline = timeline
        timeline.scrollTo(playTime)
    }

    open fun setFishModeImageLevel(strengthLevel: Int) {
        callbackForEachAction { it.setFishModeImageLevel(strengthLevel) }
    }

    fun setFocusStatus(status: Int) {
        callbackForEachAction { it.setFocusStatus(status) }
    }

    // isLive is always updated, but callbacks hear of it only on a change or with force. Example:
    // while live, setLive(true) does nothing and setLive(false) calls onPlayTypeChanged(false).
    fun setLive(live: Boolean, force: Boolean = false) {
        val toLiveMode = (isLive != live)
        isLive = live
        if (toLiveMode || force) onPlayTypeChanged(live)
    }

    open fun setPicFocusEnable(enable: Boolean, picFocusWrapper: PicFocusWrapper?) {
        callbackForEachAction { it.setPicFocusEnable(enable, picFocusWrapper) }
    }

    open fun setScaleRation(value: Float) {
        callbackForEachAction { it.setScaleRation(value) }
    }

    // A positive start time switches to archive mode; 0 or a negative value leaves the mode alone.
    // Callbacks receive the time either way.
    open fun setStartTimeLine(startTime: Long) {
        if (startTime > 0) {
            setLive(false)
        }
        callbackForEachAction { it.setStartTimeLine(startTime) }
    }

    // The timeline's live/archive mode is set before the slider moves. By default it jumps to
    // now-playing; otherwise it scrolls to time.
    fun setTimelineTime(time: Long, gotoNowPlaying: Boolean = true) {
        mTimeline?.run {
            setLiveMode(this@PlayerFunctionController.isLive) //set live or archive mode
            updSliderTimestamp(time)
            if (gotoNowPlaying) {
                this.gotoNowPlaying()
            } else {
                scrollTo(time)
            }
        }
    }

    open fun setUpPlayerViewParams(newValue: Float) {
        Logger2.d(TAG, "setUpPlayerViewParams: $newValue")
        callbackForEachAction { it.setUpPlayerViewParams(newValue) }
    }

    // The flag is stored before the callbacks run, so they can read isShowController.
    fun showControllerBar(show: Boolean) {
        isShowController = show
        callbackForEachAction { it.showControllerBar(show) }
    }

    // Also disables camera switch, which disableFunctions leaves alone because it is not in the
    // normal list, and which enabledFunctions turns back on.
    fun showDisconnectedView() {
        disableFunctions()
        onItemEnabled(LiveFunctionType.MENU_CAMERA_SWITCH, false)
        callbackForEachAction { it.showDisconnectedView() }
    }

    fun showDoorBellUpdateDialog() {
        callbackForEachAction { it.showDoorBellUpdateDialog() }
    }

    fun showNoVideoAvailable() {
        callbackForEachAction {

        }
    }

    // Start/pause is disabled too. Each callback's time display is cleared with null arguments
    // before its no-video view is shown.
    fun showNoVideoView(argus: Int) {
        disableFunctions()
        onItemEnabled(LiveFunctionType.MENU_START_OR_PAUSE, false)
        callbackForEachAction {
            it.updatePlayerTime(null, null, null)
            it.showNoVideoView(argus)
        }
    }

    fun showOffByUpdate() {
        disableFunctions()
        callbackForEachAction { it.showOffByUpdate() }
    }

    fun showOfflineView() {
        disableFunctions()
        callbackForEachAction {
            it.updatePlayerTime(null, null, null)
            it.showOfflineView()
        }
    }

    fun showPlayFailRetryView() {
        callbackForEachAction { it.showPlayFailRetryView() }
    }

    fun showPlayFailView() {
        callbackForEachAction {
            it.updatePlayerTime(null, null, null)
            it.showPlayFailView()
        }
    }

    // In clip mode the item states are left as they were. Otherwise functions are re-enabled, and
    // each callback is put into edit mode when not live, using the two-argument inEditMode.
    fun showPlayerBufferingEndView() {
        if (clipMode) {
            callbackForEachAction {
                it.showPlayerBufferingEndView()
            }
        } else {
            enabledFunctions()
            callbackForEachAction {
                it.showPlayerBufferingEndView()
                it.inEditMode(!isLive, false)
            }
        }
    }

    // Controls stay disabled until showPlayerBufferingEndView re-enables them outside clip mode.
    fun showPlayerBufferingStartView() {
        disableFunctions()
        callbackForEachAction { it.showPlayerBufferingStartView() }
    }

    open fun showRecordResult(bitmap: Bitmap?) {
        callbackForEachAction { it.showRecordResult(bitmap) }
    }

    open fun showRecordView(show: Boolean) {
        callbackForEachAction { it.showRecordView(show) }
    }

    fun showRefreshPlayView() {
        disableFunctions()
        callbackForEachAction { it.showRefreshPlayView() }
    }

    fun showSleepView() {
        disableFunctions()
        callbackForEachAction {
            it.updatePlayerTime(null, null, null)
            it.showSleepView()
        }
    }


    open fun showSnapshotResult(result: SnapshotManager.CaptureResult?) {
        callbackForEachAction { it.showSnapshotResult(result) }
    }

    open fun showStartTalkingView(showStart: Boolean) {
        callbackForEachAction { it.showStartTalkingView(showStart) }
    }

    // The dialog is shown at once and returned so the caller can dismiss or update it.
    fun showTemperHumidityDialog(
        context: Context,
        temperature: String,
        temperatureType: Int,
        humidity: String,
        humitureType: Int
    ): TempHumidityDialog? {
        val tempHumidityDialog = TempHumidityDialog(context, temperature, temperatureType, humidity, humitureType)
        tempHumidityDialog.showWithAnimation()
        return tempHumidityDialog
    }

    fun showTurnOffView() {
        disableFunctions()
        callbackForEachAction {
            it.updatePlayerTime(null, null, null)
            it.showTurnOffView()
        }
    }

    // Like showDisconnectedView, this also disables camera switch for the duration of the update.
    fun showUpdateViewStatus(status: FirmwareUpdater.FirmwareUpdateState) {
        disableFunctions()
        onItemEnabled(LiveFunctionType.MENU_CAMERA_SWITCH, false)
        callbackForEachAction { it.showUpdateViewStatus(status) }
    }

    open fun showZoom(showZoom: Float) {
        callbackForEachAction { it.showZoom(showZoom) }
    }

    fun startOrPause() {
        callbackForEachAction {
            it.startOrPause()
        }
    }

    // invalidate, unlike postInvalidate in reloadTimelineView, has to be called on the UI thread.
    override fun timelineEventDataChanged(type: Int) {
        mTimeline?.invalidate()
    }

    override fun timelineEventDataCompleted(start: Long, end: Long, dateCompleted: Int) {
    }

    override fun timelineSectionDataChanged(dateChanged: Int) {
        mTimeline?.invalidate()
    }

    // dateCompleted is dropped; callbacks get only the range and the completion flag.
    override fun timelineSectionDataCompleted(start: Long, end: Long, dateCompleted: Int, bCompleted: Boolean) {
        callbackForEachAction { it.onTimelineDataCompleted(start, end, bCompleted) }
    }

    // newDate and isLiveMode are only logged. Each callback gets the day tip and a history fetch
    // for date, and edit mode follows isLive only while a timeline exists.
    override fun onDateChanged(date: Long, isCurrentTime: Boolean) {
        val newDate = DateTimeHelper.formatScrollDate(date)
        val isLiveMode = mTimeline?.isbLiveMode()
        Logger2.d(TAG, "onDateChanged dates$newDate,isCurrentTime:$isCurrentTime, isLiveMode: $isLiveMode")
        callbackForEachAction {
            it.updateTimelineDayTip(date)
            it.onFetchHistoryTimeline(date)
            if (mTimeline != null) {
                val inEditMode = !isLive //not Live Mode
                it.inEditMode(inEditMode)
            }
        }

    }

    // Selections from this controller's own timeline are dropped while it is in live mode.
    // Selections from another timeline, or in archive mode, are forwarded.
    fun onRecordSelected(timeline: NewTimeline, record: ArchiveRecord?, time: Long, flag: Boolean) {
        // a live timeline selecting on itself is ignored
        if (mTimeline?.isbLiveMode() == true && mTimeline == timeline) return
        callbackForEachAction { it.onRecordSelected(record, time, flag) }
    }

    /** The timeline, the PTZ rocker listener and the menus to enable, in the property form the live pages also read them in. */
    val timeline: NewTimeline?
        @JvmName("timelineView") get() = getTimeline()
    // The JvmName renames are required: the default getters getTimeline, getRockerListener and
    // getEnableMenuList would clash on the JVM with the functions of the same names.
    val rockerListener: RockerView.OnShakeListener
        @JvmName("rockerShakeListener") get() = getRockerListener()
    val enableMenuList: ArrayList<LiveFunctionType>?
        @JvmName("enableMenus") get() = getEnableMenuList()

    /** The device reported its talk (intercom) state: the live views update their talk buttons. */
    fun isInterComMic(isInterCom: Boolean) {
        callbackForEachAction { it.isInterComMic(isInterCom) }
    }

    /** The live player's view, handed on by its presenter (the voice changer sets its voice). */
    var playerView: CLXPlayerView? = null
}
