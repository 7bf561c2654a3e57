/*
 * Answers live-view questions about one camera (which features it supports, whether its SD card
 * can be used, whether a firmware update is running) and stores two viewing preferences in an
 * encrypted preference store. Construction does two things in order: for a channel camera it looks
 * up the parent record by the same srcId into mCameraInfoNvr, then it registers itself as a
 * callback with the given PlayerFunctionController. Answers about SD cards and NVR status go to
 * that parent record first when it exists. Private-share cameras are answered from their priv*
 * fields instead of the regular feature data. Every controller callback is an empty hook here,
 * left for subclasses to override.
 */
package com.arcsoft.closeli.dhlive

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.view.View
import androidx.core.content.ContextCompat
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.DeviceCapability
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.data.ArchiveRecord
import com.arcsoft.closeli.dhlive.controller.IPlayerFunctionCallback
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.dhlive.controller.PlayerFunctionController
import com.arcsoft.privarex.dhlive.zoom.BinocularZoomWrapper
import com.arcsoft.privarex.dhlive.PicFocusWrapper
import com.arcsoft.privarex.doorbell.voicechanger.VoiceTypeCacheUseCase
import com.arcsoft.closeli.operation.SnapshotManager
import com.arcsoft.closeli.servicepackage.getServicePackageList
import com.arcsoft.closeli.servicepackage.hasAvailableCloudService
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.ex.isJuhuiyanSIMCardCompanyInfo
import com.arcsoft.closeli.utils.ex.isSupportNewSdcard
import com.arcsoft.privarex.widget.NewTimeline
import com.privarex.constant.PtzFeatureUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.privarex.devicecomponents.FirmwareUpdater
import com.privarex.devicecomponents.FirmwareUpdaterRegistry
import com.v2.cldevicedata.protocol.IDeviceData
import com.v3.clsdk.model.SdcardStatusInfo

open class LiveConfig(
    val mContext: Context,
    val mCameraInfo: CameraInfo,
    playerFunctionController: PlayerFunctionController?
) : IPlayerFunctionCallback{
    /**
     * Set once in init from the constructor argument and may stay null; isLand and isLive fall
     * back to fixed answers when it is null.
     */
    var mPlayerFunctionController: PlayerFunctionController? = null

    /**
     * Non-null only when the camera has a channel number of 0 or more and the lookup with channel
     * -1 finds a record; otherwise the SD card checks use mCameraInfo itself.
     */
    var mCameraInfoNvr: CameraInfo? = null

    /**
     * Backing store for the "LivePreviewMute" and ".warnninguse3gnetwork" keys read and written
     * below.
     */
    val preference: EncryptPreference =
        EncryptPreference.getInstance(mContext, "GeneralInfo")

    /**
     * Created eagerly at construction, one per LiveConfig instance.
     */
    val mDeviceData: IDeviceData = Privarex.getInstance().createDeviceData()

    /**
     * Built on first access only, with mCameraInfo as it is at that moment; Kotlin's default lazy
     * makes that first creation synchronized.
     */
    val voiceTypeCacheUseCase: VoiceTypeCacheUseCase by lazy {
        VoiceTypeCacheUseCase(mCameraInfo)
    }

    init {
        // A negative channelNo skips the lookup and leaves mCameraInfoNvr null.
        if (mCameraInfo.channelNo >= 0) {
            mCameraInfoNvr = DeviceManager.getInstance().getCameraInfo(mCameraInfo.srcId, -1)
        }
        // let runs even when the argument is null, so the field is always assigned; the safe call
        // then registers this as a callback only for a non-null controller.
        playerFunctionController.let {
            mPlayerFunctionController = it
            mPlayerFunctionController?.addPlayerFunctionCallback(this)
        }
    }

    /**
     * Returns true only if every entry is granted, stopping at the first denied one; an empty
     * array yields true. The check always uses the application context rather than mContext.
     */
    open fun checkPermissions(permissions: Array<String?>): Boolean {
        for (permission in permissions) {
            // A null entry in the array throws here because of the !!.
            if (ContextCompat.checkSelfPermission(IPCamApplication.getContext(), permission!!)
                != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * The share id is the camera's srcId, the same key used for the firmware updater lookup.
     */
    fun getShareId(): String {
        return mCameraInfo.srcId
    }

    fun isUpdatingCameraFW(): Boolean {
        // True while the firmware is either downloading or installing.
        return mCameraInfo.isDownloading || mCameraInfo.isInstalling
    }

    fun getUpdateProgressInfo(): FirmwareUpdater{
        // Fetches the updater registered for this camera's srcId, from which the caller reads
        // progress.
        return FirmwareUpdaterRegistry.instance().getUpdater(mCameraInfo.srcId)
    }

    fun isLand(): Boolean {
        // Without a controller the answer is always portrait (false).
        return mPlayerFunctionController != null && mPlayerFunctionController!!.isLand
    }

    fun isLive(): Boolean {
        // Without a controller the answer is always live (true), so playback is never reported.
        return if (mPlayerFunctionController != null)
            mPlayerFunctionController!!.isLive
        else true
    }

    fun getAudioFormat(): Int {
        // Always returns -2, whatever the camera.
        return -2
    }

    /**
     * Defaults to muted (true) when nothing is stored; the setter commits synchronously, so the
     * next read sees the new value.
     */
    var isMute: Boolean
        get() = preference.getBoolean("LivePreviewMute", true)
        set(mute) {
            preference.putBoolean("LivePreviewMute", mute)
                .commit()
        }

    val isPrivateShare: Boolean
        get() = mCameraInfo.isPrivateShare

    fun isFishEyeCamera(): Boolean {
        return PtzFeatureUtils.isFishEye(mCameraInfo.ptzFeature)
    }

    // Image type 1 marks a 180-degree rectangular fish-eye picture
    fun is180RectangleFishEye(): Boolean {
        return isFishEyeCamera() && mCameraInfo.imageType == 1
    }

    /**
     * True for fish-eye cameras other than the 180-degree rectangle type, for example imageType 0
     * on a fish-eye ptzFeature.
     */
    fun needShowFishEyeMode(): Boolean {
        return isFishEyeCamera() && !is180RectangleFishEye()
    }

    fun isWallModeFishEye(): Boolean {
        // Needs both CameraInfo's own fish-eye flag and the PtzFeatureUtils check that
        // is180RectangleFishEye makes, plus imageType 1.
        return mCameraInfo.isFishEyeCamera() && is180RectangleFishEye()
    }

    fun hasRemindedMobileNetwork(): Boolean {
        // False until setRemindMobileNetwork(true) has been stored.
        return preference.getBoolean(".warnninguse3gnetwork", false)
    }

    fun setRemindMobileNetwork(remind: Boolean) {
        preference.putBoolean(".warnninguse3gnetwork", remind).commit()
    }

    fun hasService(): Boolean = mCameraInfo.hasAvailableCloudService()

    open fun isSimPackageAvailable(): Boolean {
        // Looks only at the first SimPackage entry; no such package, or one with a null status,
        // gives false.
        return mCameraInfo.getServicePackageList().find { it.packageType == ServicePackageType.SimPackage }?.status?.enable == true
    }

    fun isSleepOn(): Boolean {
        return mCameraInfo.cameraStatus == (CameraInfo.CameraStatus.CLDeviceInfoStatusSleep)
    }

    fun isSDCardUsable(): Boolean {
        // The parent record, when present, fully replaces the camera's own fields here.
        val nvr = mCameraInfoNvr
        if (nvr != null) {
            // Both an eligibility test and sdCardStatus == 3 must pass; for example an AP-mode
            // device without isSupportSdcard still passes if isSupportNewSdcard holds for it.
            return ((nvr.isApMode && nvr.isSupportSdcard)
                    || nvr.isSupportNewSdcard)
                    && nvr.sdCardStatus == 3
        }
        return (
                (mCameraInfo.isApMode && mCameraInfo.isSupportSdcard)
                        || mCameraInfo.isSupportNewSdcard)
                        && mCameraInfo.sdCardStatus == 3

    }

    /**
     * Same rule as the method above, but a non-null info's status takes the place of the stored
     * sdCardStatus, so a fresh status report can outweigh cached device data.
     */
    fun isSDCardUsable(info: SdcardStatusInfo?): Boolean {
        val nvr = mCameraInfoNvr
        if (nvr != null) {
            return ((nvr.isApMode && nvr.isSupportSdcard)
                    || nvr.isSupportNewSdcard)
                    && (info?.status ?: nvr.sdCardStatus) == 3
        }
        else{
            return ((mCameraInfo.isApMode && mCameraInfo.isSupportSdcard)
                    || mCameraInfo.isSupportNewSdcard)
                    && (info?.status ?: mCameraInfo.sdCardStatus) == 3
        }
    }

    fun isNVRDevice(): Boolean {
        // False whenever no parent record was found at construction.
        return mCameraInfoNvr?.isNVRDevice ?: false
    }

    open fun isSupportPTZ(): Boolean {
        // Private shares use the privPTZ flag (only the value 1 enables it), and everything else
        // uses the ptzFeature bits.
        return if (isPrivateShare) {
            mCameraInfo.privPTZ == 1
        } else {
            PtzFeatureUtils.isPtzSupported(mCameraInfo.ptzFeature)
        }
    }

    fun isSupportOpticalZoom(): Boolean {
        // Never supported for a private share, whatever the camera reports.
        return !isPrivateShare && mCameraInfo.isSupportOpticalZoom
    }

    fun isSupportMessage(): Boolean {
        // Only private shares are limited, by the MessageAndTalk capability; every other camera
        // answers true.
        return if (isPrivateShare) {
            CameraCapabilityUtils.hasCapability(mCameraInfo, DeviceCapability.MessageAndTalk)
        } else {
            true
        }
    }

    fun isSupportTimeWatermark(): Boolean {
        return mCameraInfo.isSupportTimeWatermark
    }

    fun isSupportAudioTalk(): Boolean {
        // && binds tighter than ||, so either microphone and speaker together, or full-duplex
        // support alone, is enough.
        return mCameraInfo.hasMicrophone() && mCameraInfo.hasSpeaker() || isSupportFullDuplexTalk()
    }

    fun isSupportFullDuplexTalk(): Boolean {
        return mCameraInfo.isSupportFullDuplexTalk
    }

    fun isSupportTimeline(): Boolean {
        // Two gates must both pass: a private share with privView == 1 is refused, and a G4 IoT
        // camera is refused unless isJuhuiyanSIMCardCompanyInfo accepts it; for example a
        // non-shared, non-G4 camera always gets true.
        return (!isPrivateShare || mCameraInfo.privView != 1) && (!mCameraInfo.isG4IOTCamera || isJuhuiyanSIMCardCompanyInfo(
            mCameraInfo
        ))
    }

    /**
     * This hook and all the overrides that follow have empty bodies, so they ignore the
     * controller's events; override members stay open, so subclasses of this open class can supply
     * behaviour for the ones they need.
     */
    override fun cancelHideControllerBarTime() {
    }

    override fun clearStatusView() {
    }

    override fun getFramePlayerNotHardware() {
    }

    override fun goToFamilyGroupActivity() {
    }

    override fun goToLocalAlbumActivity() {
    }

    override fun goToPipActivity() {
    }

    override fun goToPurchaseActivity() {
    }

    override fun goToRecordedVideosActivity() {
    }

    override fun goToSettingNotifyActivity() {
    }

    override fun goToShareActivity() {
    }

    override fun inEditMode(inEdit: Boolean, showDeleteDialog: Boolean) {
    }

    /**
     * The only callback that returns a value here, and it always answers false unless a subclass
     * overrides it.
     */
    override fun isSupportPicFocus(): Boolean {
        return false
    }

    override fun notifyBottomTabsVisibleChanged() {
    }

    override fun notifyDeviceChange() {
    }

    override fun onAppSceneClick() {
    }

    override fun onCapture() {
    }

    override fun onChangeForcus() {
    }

    override fun onChangeFullColorNight() {
    }

    override fun onChangeHD() {
    }

    override fun onChangeImageMod() {
    }

    override fun onChangeLight() {
    }

    override fun onChangeNightVision() {
    }

    override fun onDeviceOffline() {
    }

    override fun onDeviceOnline() {
    }

    override fun onDeviceUpdatingStatus(
        mode: CameraInfo,
        updatingStatus: Int
    ) {
    }

    override fun onDuplexAudioTalkClick() {
    }

    override fun onEndAudioTalk() {
    }

    override fun onFetchHistoryTimeline(timeline: Long) {
    }

    override fun onFishEyeCruise() {
    }

    override fun onFlatFieldCorrectionClick() {
    }

    override fun onFullScreen() {
    }

    override fun onGotoLivePressed() {
    }

    override fun onGunBallCalibrationClick() {
    }

    override fun onItemEnabled(livePlayType: LiveFunctionType, enabled: Boolean) {
    }

    override fun onItemSelected(livePlayType: LiveFunctionType, selected: Boolean) {
    }

    override fun onNetworkLost() {
    }

    override fun onNetworkReconnect() {
    }

    override fun onPTZPanLongClick(direction: Int) {
    }

    override fun onPlayBackSpeedSet(speed: Float) {
    }

    override fun onPlayTypeChanged(isPlayback: Boolean) {
    }

    override fun onPlayerDestroy() {
    }

    override fun onPlayerPause(isOpen: Boolean) {
    }

    override fun onPlayerResume() {
    }

    override fun onPlayerStatusChange(status: Int) {
    }

    override fun onPopupMap() {
    }

    /**
     * Receives the chosen archive record (possibly null) together with a time and an auto-play
     * flag, and ignores them here.
     */
    override fun onRecordSelected(
        selectedRecord: ArchiveRecord?,
        time: Long,
        isAutoPlayer: Boolean
    ) {
    }

    override fun onRecordVideo() {
    }

    override fun onScreenChanged(isLandscape: Boolean) {
    }

    override fun onScreenWillChange(isLand: Boolean) {
    }

    override fun onScrollToEnd(isLive: Boolean) {
    }

    override fun onSelectedTimeChanged(
        clipDragInfo: NewTimeline.ClipDragInfo,
        latestSelected: ArchiveRecord?
    ) {
    }

    override fun onSetMute() {
    }

    override fun onStartAudioTalk() {
    }

    override fun onSwitchRemoteControl() {
    }

    override fun onSwitchSiren() {
    }

    override fun onSwitchSmokeDetection() {
    }

    override fun onSwitchTemperatureDetection() {
    }

    override fun onThermalImagingColorClick() {
    }

    /**
     * Receives the start and end times of a finished timeline load, and whether it is a clip
     * timeline, and ignores them here.
     */
    override fun onTimelineDataCompleted(
        startTime: Long,
        endTime: Long,
        isClipTimeline: Boolean
    ) {
    }

    override fun onTimelineScrollEnd() {
    }

    override fun onTimelineScrollStart() {
    }

    override fun onTimelineScrolling() {
    }

    override fun onToggleVideoDetailsInfo() {
    }

    override fun onTurnOnOff(open: Boolean) {
    }

    override fun onTurnOnOffAutoTracking() {
    }

    override fun onTurnOnOffCamera() {
    }

    override fun onTurnOnOffMotionDetectStatus() {
    }

    override fun onTurnOnOffPeopleDetectStatus() {
    }

    override fun onTurnOnOffTemperHumi() {
    }

    override fun onVoiceChangerClick() {
    }

    override fun onWakeUpCamera() {
    }

    override fun onZoomEdge(target: Float) {
    }

    override fun openOfflineMapManager() {
    }

    override fun opticalZoomPlus() {
    }

    override fun opticalZoomSubtract() {
    }

    override fun playBackModeChanged() {
    }

    override fun postMsgToLive() {
    }

    override fun postMsgToPlayTimeline(command: Int) {
    }

    override fun resetHideControllerBarTime() {
    }

    override fun restorePlaySpeed(result: Boolean) {
    }

    /**
     * The wrapper may be null, and this default ignores both arguments.
     */
    override fun setBinocularZoomEnable(
        enable: Boolean,
        binocularZoomWrapper: BinocularZoomWrapper?
    ) {
    }

    override fun setDisplayEffect(index: Int) {
    }

    override fun setFishModeImageLevel(level: Int) {
    }

    override fun setFocusStatus(isObliqueLayout: Int) {
    }

    /**
     * Like the binocular zoom hook, it accepts a nullable wrapper and does nothing with it here.
     */
    override fun setPicFocusEnable(
        enable: Boolean,
        picFocusWrapper: PicFocusWrapper?
    ) {
    }

    override fun setScaleRation(curScaleRation: Float) {
    }

    override fun setStartTimeLine(markTimeMinus: Long) {
    }

    override fun setUpPlayerViewParams(scaleRation: Float) {
    }

    override fun showControllerBar(showOrClean: Boolean) {
    }

    override fun showDisconnectedView() {
    }

    override fun showDoorBellUpdateDialog() {
    }

    override fun showFishEyeModePop(view: View?) {
    }

    override fun showNoVideoView(status: Int) {
    }

    override fun showOffByUpdate() {
    }

    override fun showOfflineView() {
    }

    override fun showPlayFailRetryView() {
    }

    override fun showPlayFailView() {
    }

    override fun showPlayerBufferingEndView() {
    }

    override fun showPlayerBufferingStartView() {
    }

    override fun showRecordResult(bitmap: Bitmap?) {
    }

    override fun showRecordView(cameraInfo: Boolean) {
    }

    override fun showRefreshPlayView() {
    }

    override fun showSleepView() {
    }

    override fun showSnapshotResult(status: SnapshotManager.CaptureResult?) {
    }

    override fun showStartTalkingView(showStart: Boolean) {
    }

    override fun showTurnOffView() {
    }

    /**
     * The firmware state arrives here without effect; getUpdateProgressInfo is the pull-style way
     * to read the same updater.
     */
    override fun showUpdateViewStatus(status: FirmwareUpdater.FirmwareUpdateState) {
    }

    override fun showZoom(curScaleratio: Float) {
    }

    override fun startOrPause() {
    }

    override fun updateBattery(percent: Int, charging: Int) {
    }

    override fun updateDoorBellWifiLevel(level: Int) {
    }

    override fun updateG4SignalStrength(signalStrength: Long) {
    }

    override fun updateOpticalZoom(cameraInfo: Int) {
    }

    override fun updatePlayerBitrate(bitrate: String) {
    }

    /**
     * Every argument is nullable, and this default ignores all of them.
     */
    override fun updatePlayerTime(
        year: Long?,
        channel: String?,
        timeZone: IntArray?
    ) {
    }

    override fun updatePlayerZoomValue() {
    }

    override fun updateRecordView(touchFlag: Boolean) {
    }

    override fun updateTimelineDayTip(keepWait: Long) {
    }

    /**
     * A two-outcome callback for permission requests: implementers get either the list of denied
     * permission names or a single granted notice.
     */
    interface PermissionListener {
        fun onDenied(deniedPermissions: List<String>)

        fun onGranted()
    }

}
