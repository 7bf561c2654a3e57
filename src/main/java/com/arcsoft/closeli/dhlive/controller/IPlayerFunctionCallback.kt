/*
 * Declares the callbacks through which the live view's player logic reaches the screens and pages
 * built on it. Each member has a body, so an implementer overrides only the events it handles and
 * the rest are ignored. Most members return nothing and only carry an event or a value.
 * isSupportPicFocus is the only one that returns an answer, and that answer is false unless it is
 * overridden.
 */
package com.arcsoft.closeli.dhlive.controller

import android.graphics.Bitmap
import android.view.View
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.privarex.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.privarex.widget.NewTimeline
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.FirmwareUpdater

/**
 * What PlayerFunctionController tells each part of the live view (the fragment, its presenters and
 * function pages): player and device states, timeline moves, menu clicks and screen changes. Each
 * callback does nothing unless the receiver overrides it.
 */
interface IPlayerFunctionCallback {
    fun cancelHideControllerBarTime() {}
    fun clearStatusView() {}
    fun getFramePlayerNotHardware() {}
    fun goToFamilyGroupActivity() {}
    fun goToLocalAlbumActivity() {}
    fun goToPipActivity() {}
    fun goToPurchaseActivity() {}
    fun goToRecordedVideosActivity() {}
    fun goToSettingNotifyActivity() {}
    fun goToShareActivity() {}
    /**
     * Callers may pass only inEdit, and showDeleteDialog is then false; a Kotlin override inherits
     * that default and cannot declare another.
     */
    fun inEditMode(inEdit: Boolean, showDeleteDialog: Boolean = false) {}
    /**
     * An implementer that keeps this body reports no picture-focus support, whatever the device.
     */
    fun isSupportPicFocus(): Boolean = false
    fun notifyBottomTabsVisibleChanged() {}
    fun notifyDeviceChange() {}
    fun onAppSceneClick() {}
    fun onCapture() {}
    fun onChangeForcus() {}
    fun onChangeFullColorNight() {}
    fun onChangeHD() {}
    fun onChangeImageMod() {}
    fun onChangeLight() {}
    fun onChangeNightVision() {}
    fun onDeviceOffline() {}
    fun onDeviceOnline() {}
    /**
     * cameraInfo is non-null, so a Kotlin caller must have the camera in hand to report its
     * updating status.
     */
    fun onDeviceUpdatingStatus(cameraInfo: CameraInfo, updatingStatus: Int) {}
    fun onDuplexAudioTalkClick() {}
    fun onEndAudioTalk() {}
    fun onFetchHistoryTimeline(timeline: Long) {}
    fun onFishEyeCruise() {}
    fun onFlatFieldCorrectionClick() {}
    fun onFullScreen() {}
    fun onGotoLivePressed() {}
    fun onGunBallCalibrationClick() {}
    /**
     * This and onItemSelected carry the function item as a LiveFunctionType with its new flag, so
     * one override can handle every item by switching on the type.
     */
    fun onItemEnabled(livePlayType: LiveFunctionType, enabled: Boolean) {}
    fun onItemSelected(livePlayType: LiveFunctionType, selected: Boolean) {}
    fun onNetworkLost() {}
    fun onNetworkReconnect() {}
    fun onPTZPanLongClick(direction: Int) {}
    fun onPlayBackSpeedSet(speed: Float) {}
    fun onPlayTypeChanged(isPlayback: Boolean) {}
    fun onPlayerDestroy() {}
    fun onPlayerPause(isOpen: Boolean) {}
    fun onPlayerResume() {}
    fun onPlayerStatusChange(status: Int) {}
    fun onPopupMap() {}
    /**
     * selectedRecord may be null even though time is given, so an override cannot assume a
     * recording exists at that time.
     */
    fun onRecordSelected(selectedRecord: ArchiveRecord?, time: Long, isAutoPlayer: Boolean) {}
    fun onRecordVideo() {}
    fun onScreenChanged(isLandscape: Boolean) {}
    fun onScreenWillChange(isLand: Boolean) {}
    fun onScrollToEnd(isLive: Boolean) {}
    fun onSetMute() {}
    fun onStartAudioTalk() {}
    fun onSwitchRemoteControl() {}
    fun onSwitchSiren() {}
    fun onSwitchSmokeDetection() {}
    fun onSwitchTemperatureDetection() {}
    fun onThermalImagingColorClick() {}
    fun onTimelineDataCompleted(startTime: Long, endTime: Long, isClipTimeline: Boolean) {}
    fun onTimelineScrollEnd() {}
    fun onTimelineScrollStart() {}
    fun onTimelineScrolling() {}
    fun onToggleVideoDetailsInfo() {}
    fun onTurnOnOff(open: Boolean) {}
    fun onTurnOnOffAutoTracking() {}
    fun onTurnOnOffCamera() {}
    fun onTurnOnOffMotionDetectStatus() {}
    fun onTurnOnOffPeopleDetectStatus() {}
    fun onTurnOnOffTemperHumi() {}
    fun onVoiceChangerClick() {}
    fun onWakeUpCamera() {}
    fun onZoomEdge(target: Float) {}
    fun openOfflineMapManager() {}
    fun opticalZoomPlus() {}
    fun opticalZoomSubtract() {}
    fun playBackModeChanged() {}
    fun postMsgToLive() {}
    /**
     * The command is a bare Int whose meanings are agreed between sender and receiver; this
     * interface does not define them.
     */
    fun postMsgToPlayTimeline(command: Int) {}
    fun resetHideControllerBarTime() {}
    fun restorePlaySpeed(result: Boolean) {}
    fun setDisplayEffect(index: Int) {}
    fun setFishModeImageLevel(level: Int) {}
    fun setFocusStatus(status: Int) {}
    fun setScaleRation(curScaleRation: Float) {}
    fun setStartTimeLine(markTimeMinus: Long) {}
    fun setUpPlayerViewParams(scaleRation: Float) {}
    fun showControllerBar(showOrClean: Boolean) {}
    fun showDisconnectedView() {}
    fun showDoorBellUpdateDialog() {}
    fun showFishEyeModePop(view: View?) {}
    fun showNoVideoView(status: Int) {}
    fun showOffByUpdate() {}
    fun showOfflineView() {}
    fun showPlayFailRetryView() {}
    fun showPlayFailView() {}
    fun showPlayerBufferingEndView() {}
    fun showPlayerBufferingStartView() {}
    fun showRecordResult(bitmap: Bitmap?) {}
    fun showRecordView(show: Boolean) {}
    fun showRefreshPlayView() {}
    fun showSleepView() {}
    /**
     * status is nullable, so an override must handle a call that carries no capture result.
     */
    fun showSnapshotResult(status: SnapshotManager.CaptureResult?) {}
    fun showStartTalkingView(showStart: Boolean) {}
    fun showTurnOffView() {}
    fun showUpdateViewStatus(status: FirmwareUpdater.FirmwareUpdateState) {}
    fun showZoom(curScaleratio: Float) {}
    fun startOrPause() {}
    fun updateBattery(percent: Int, charging: Int) {}
    fun updateDoorBellWifiLevel(level: Int) {}
    fun updateG4SignalStrength(signalStrength: Long) {}
    fun updateOpticalZoom(zoom: Int) {}
    fun updatePlayerBitrate(bitrate: String) {}
    /**
     * Every argument is nullable, so an override has to cope with a call that has no timestamp, no
     * text or no icons.
     */
    fun updatePlayerTime(timestamp: Long?, timeText: String?, orientationIcons: IntArray?) {}
    fun updatePlayerZoomValue() {}
    fun updateRecordView(touchFlag: Boolean) {}
    fun updateTimelineDayTip(keepWait: Long) {}
    /**
     * Carries the same pair as MultiChannelPlayBackFrag.onSelectedTimeChanged: the picked span,
     * and the recording it plays or null.
     */
    fun onSelectedTimeChanged(clipDragInfo: NewTimeline.ClipDragInfo, latestSelected: ArchiveRecord?) {}
    fun setBinocularZoomEnable(enable: Boolean, binocularZoomWrapper: BinocularZoomWrapper?) {}
    /**
     * As with setBinocularZoomEnable above, the wrapper is nullable, so an override has to expect
     * a call without one.
     */
    fun setPicFocusEnable(enable: Boolean, picFocusWrapper: PicFocusWrapper?) {}
    fun isInterComMic(isInterCom: Boolean) {}
}
