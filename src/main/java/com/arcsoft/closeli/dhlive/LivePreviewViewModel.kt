/*
 * Backs the live preview screen: it reads a camera's saved settings and SD card state, turns them
 * into observable flags, and builds the video quality labels the UI shows. Settings flow in
 * through initCameraSupportAndSetting or initCameraSupportAndSettingV2. Each result is pushed into
 * a StateFlow or SharedFlow that the UI collects. Toggle methods run on the IO dispatcher and
 * re-emit state only after the device call reports success. initHDVideo3Supports or
 * initVideoQualitySupports fill the shared arrays mHDStrTip and mVideoQualityStr, which
 * checkCanShowVideoQuality reads later. An application listener is registered in init and removed
 * in onCleared, and ad loading follows the activity's resume and pause calls.
 */
package com.arcsoft.closeli.dhlive

import android.app.Activity
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.DeviceCapability
import app.devicemodel.isDrivingRecorder
import app.devicemodel.isThreeChannelCameraVariant
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.privarex.dhlive.controller.PlayBackMode
import com.arcsoft.closeli.dhmain.AdsLoadHelper
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPSDCardInfoProperty
import com.arcsoft.closeli.languageswitch.LanguageManager
import com.arcsoft.closeli.purchase.SaveSettingTaskEx
import com.arcsoft.closeli.timeline.CLTimelineWorker
import com.arcsoft.privarex.utils.ex.emitBy
import com.arcsoft.closeli.utils.ex.isJuhuiyanSIMCardCompanyInfo
import com.arcsoft.closeli.utils.ex.isMotionTrackOn
import com.arcsoft.closeli.utils.ex.isSupportNewSdcard
import com.arcsoft.closeli.utils.ex.switchAutoCruiseWithChannel
import com.arcsoft.closeli.utils.ex.supportCloudPlayBack
import com.arcsoft.closeli.utils.ex.supportSDCardPlayBack
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import com.v2.settings.bean.DeviceAutoCruise
import com.v2.settings.bean.General
import com.v2.settings.bean.MotionTrack
import com.v2.settings.bean.SettingProfile
import com.v3.clsdk.model.SdcardEventCalendar
import com.v3.clsdk.model.SdcardStatusInfo
import com.arcsoft.closeli.ApplicationManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

open class LivePreviewViewModel : ViewModel() {

    companion object {
        private const val TAG = "LivePreviewViewModel"
    }

    var deviceGeneral: General? = null

    /**
     * Filled by getSdcardEventCalendar only when the camera reports calendar support; otherwise it
     * keeps its previous value.
     */
    var sdCardEventDays: String? = null
    /**
     * Parallel to mVideoQualityStr: index i of both arrays describes the same quality option, and
     * entries may be null.
     */
    var mHDStrTip: Array<String?>? = null
    var mVideoQualityStr: Array<String?>? = null
    /**
     * Read by getAutoPlayBackMode, so set it before asking for the automatic playback mode.
     */
    var hasCloudServiceWhenFirstEnterLive = false
    /**
     * Set through setPlayBackSDCardMode and read by isPlayWithSDCard's fallback branch and by
     * setOnTimelineScrolling.
     */
    private var isPlayWithSDCard = false
    var operateTabVisible = false
    var ptzTabVisible = false
    var messageTabVisible = false
    var playBackTabVisible = false
    var timelineWorker: CLTimelineWorker? = null
    var isRecording = false


    private val _supportMotionTrack = MutableStateFlow(false)

    val supportMotionTrack: StateFlow<Boolean> = _supportMotionTrack

    private val _motionTrackSwitch = MutableStateFlow(false)

    val motionTrackSwitch: StateFlow<Boolean> = _motionTrackSwitch

    private val adLoadHelper = AdsLoadHelper()

    /**
     * On app suspend it resets the information-flow ad flag; activation needs no work.
     */
    private val appListener = object : ApplicationManager.IApplicationCallback {
        override fun onSuspended() {
            adLoadHelper.resetInformationFlowAdFlagWhenSuspend()
        }

        override fun onActivated() {
        }
    }

    /**
     * Must stay below appListener, because Kotlin runs property initializers and init blocks in
     * declaration order. It is paired with the unregister in onCleared.
     */
    init {
        ApplicationManager.getInstance().registerAppListener(appListener)
    }

    private val _supportAutoCruise = MutableStateFlow(false)

    val supportAutoCruise: StateFlow<Boolean> = _supportAutoCruise

    private val _autoCruiseSwitch = MutableStateFlow(false)

    val autoCruiseSwitch: StateFlow<Boolean> = _autoCruiseSwitch

    private val _autoCruiseSwitchWithChannel = MutableStateFlow(false)

    val autoCruiseSwitchWithChannel: StateFlow<Boolean> = _autoCruiseSwitchWithChannel


    /**
     * Null until the first refreshSDCardStatus emits; isSDCardUsable then falls back to
     * cameraInfo.sdCardStatus.
     */
    private val _sdcardStatus = MutableStateFlow<SdcardStatusInfo?>(null)

    val sdcardStatus: StateFlow<SdcardStatusInfo?> = _sdcardStatus

    /**
     * Created with no replay or buffer, so an emit with no active collector is dropped and an emit
     * with collectors suspends until they take it.
     */
    private val _settingProfileRefreshEvent = MutableSharedFlow<SettingProfile>()
    val settingProfileRefreshEvent: SharedFlow<SettingProfile> = _settingProfileRefreshEvent
    val onPlayBackModeChanged = MutableStateFlow(false)


    /***
     * 移动追踪需要设备 SDK 版本不低于 2260
     */
    private suspend fun handleMotionTrack(cameraInfo: CameraInfo, motionTrack: MotionTrack?, sdkVersion: Int) {
        // Returning early emits nothing, so both motion track flows keep their previous values,
        // which start as false.
        if (sdkVersion < 2260 || motionTrack == null) {
            return
        }

        val support = motionTrack.support
        // The support string counts only when it parses as a positive integer: "1" gives true,
        // while "0", "abc" or null give false.
        val support1 = support != null && support.toIntOrNull() != null && support.toInt() > 0
        _supportMotionTrack.emit(support1)
        cameraInfo.motionTrack = motionTrack.value
        _motionTrackSwitch.emit(cameraInfo.isMotionTrackOn())
    }

    private suspend fun handleAutoCruise(cameraInfo: CameraInfo, cruise: DeviceAutoCruise, sdkVersion: Int) {
        Logger2.i("LivePreviewViewModel", "LivePreviewViewModel#handleAutoCruise- " + cruise)

        val support = cruise.support

        val supportAutoCruise = support != null && support.toIntOrNull() != null && support.toInt() > 0
        _supportAutoCruise.emit(supportAutoCruise)
        // A case-insensitive match against "on", so "ON" turns cruise on and "off" or null turns
        // it off; cameraInfo is updated before the flow so both agree.
        cameraInfo.isAutoCruise = "on".equals(cruise.value, ignoreCase = true)
        _autoCruiseSwitch.emit(cameraInfo.isAutoCruise)
    }

    /**
     * Runs detached on IO, so a caller such as initCameraSupportAndSetting continues before the
     * channel state has been emitted.
     */
    fun handleAutoCruiseWithChannel(cameraInfo: CameraInfo, channelName: String = "720p") {
        Logger2.i(TAG, "LivePreviewViewModel#handleAutoCruiseWithChannel")
        viewModelScope.launch(Dispatchers.IO) {
            val isOn = CameraCapabilityUtils.isAutoCruiseChannelOn(cameraInfo, channelName)
            _autoCruiseSwitchWithChannel.emit(isOn)
        }
    }

    suspend fun refreshSDCardStatus(cameraInfo: CameraInfo) {
        withContext(Dispatchers.IO) {
            Logger2.i(TAG, "LivePreviewViewModel#refreshSDCardStatus- start get sdcard status")
            // Cameras without device SD status support return here without logging the property or
            // emitting a status.
            if (!cameraInfo.isSupportDvcSds) {
                return@withContext
            }
            val sdcardStatusInfo: SdcardStatusInfo? =
                CLXDeviceSession(cameraInfo).cmdSession?.getSdcardStatusInfo(cameraInfo.srcId)

            // The event log is sent even when the query returned null, so failed queries are
            // recorded too.
            sendSdcardInfoProperty(sdcardStatusInfo)

            val status = sdcardStatusInfo?.status
            val format = sdcardStatusInfo?.format
            val other = sdcardStatusInfo?.otherDocumentsFlag
            val storage = sdcardStatusInfo?.storageStatus
            Logger2.i(
                TAG,
                "LivePreviewViewModel#refreshSDCardStatus- sdcardStatus=$status-$format-$other-$storage"
            )
            // An incomplete reply only seeds a fallback status from cameraInfo.sdCardStatus when
            // nothing was emitted before. A good earlier status is never overwritten by a partial
            // one.
            if (status == null || format == null || other == null || storage == null) {
                if (_sdcardStatus.value == null) {
                    _sdcardStatus.emit(SdcardStatusInfo().apply {
                        this.status = cameraInfo.sdCardStatus
                    })
                    Logger2.i(TAG, "LivePreviewViewModel#refreshSDCardStatus null")
                }
            } else {
                Logger2.i(TAG, "LivePreviewViewModel#refreshSDCardStatus")
                _sdcardStatus.emit(sdcardStatusInfo)
            }
        }

    }


    private fun sendSdcardInfoProperty(sdcardStatusInfo: SdcardStatusInfo?) {
        val sdcardInfoProperty = CLGPSDCardInfoProperty()
        sdcardInfoProperty.sdcardStatusInfo = sdcardStatusInfo
        CLGPManager.getInstance()
            .send("eventLog", sdcardInfoProperty, "SDCardInfo", "SDCardInfo", "Event")
    }

    /**
     * Order matters: motion track and auto cruise come from the saved general settings first, then
     * the three-channel cruise check starts, and the SD card query runs last.
     */
    suspend fun initCameraSupportAndSetting(cameraInfo: CameraInfo) {
        Logger2.i(TAG, "LivePreviewViewModel#initCameraSupportAndSetting")
        val saveSettingTaskEx =
            SaveSettingTaskEx.getCurrentSetting(cameraInfo.srcId, cameraInfo.did, cameraInfo.channelNo)
        val general = saveSettingTaskEx?.general
        if (general != null) {
            Logger2.i(TAG, "LivePreviewViewModel#initCameraSupportAndSetting got general")
            deviceGeneral = general
            // A missing or non-numeric SDK version becomes 0, which is below 2260, so
            // handleMotionTrack then skips motion track.
            val supportVersion = general.sdkVersion?.value?.toIntOrNull() ?: 0
            Logger2.i(TAG, "LivePreviewViewModel#initCameraSupportAndSetting- motionTrack=${general.motionTrack}")
            general.motionTrack?.let { handleMotionTrack(cameraInfo, it, supportVersion) }
            Logger2.i(TAG, "LivePreviewViewModel#initCameraSupportAndSetting- autoCruise=${general.dvcAutoCruise}")
            general.dvcAutoCruise?.let { handleAutoCruise(cameraInfo, it, supportVersion) }

        }

        if (cameraInfo.isThreeChannelCameraVariant) {
            handleAutoCruiseWithChannel(cameraInfo)
        }

        // Low-power cameras stop here, so they never get an SD card query from this path.
        if (cameraInfo.isLowPower) {
            return
        }

        Logger2.i(TAG, "LivePreviewViewModel#refreshSDCardStatus initCameraSupportAndSetting")
        refreshSDCardStatus(cameraInfo)

    }


    fun setPlayBackSDCardMode(isPlayWithSDCard: Boolean) {
        this.isPlayWithSDCard = isPlayWithSDCard
    }

    suspend fun initCameraSupportAndSettingV2(cameraInfo: CameraInfo) {

        // The Throwable is passed only so the log line carries the caller's stack trace.
        Logger2.w(TAG, "LivePreviewViewModel#initCameraSupportAndSettingV2- srcId=${cameraInfo.srcId}", Throwable())


        // With no saved profile the method returns without touching cameraInfo or emitting.
        val settingProfile: SettingProfile = SaveSettingTaskEx.getCurrentSettingV2(cameraInfo.srcId) ?: return
        cameraInfo.settingProfile = settingProfile
        // The profile is applied to cameraInfo before the event goes out, so collectors read an
        // already updated camera.
        DeviceManager.getInstance().applySettingProfile(cameraInfo, false)
        _settingProfileRefreshEvent.emit(settingProfile)
    }

    fun refreshSDCardStatusAsync(cameraInfo: CameraInfo) {
        Logger2.i(TAG, "LivePreviewViewModel#refreshSDCardStatusAsync")
        viewModelScope.launch {
            refreshSDCardStatus(cameraInfo)
        }
    }

    /**
     * Returns 1 when HD video 3 is enabled and 0 otherwise; the returned index points into
     * mVideoQualityStr, which is reset to Off and On.
     */
    fun initHDVideo3Supports(cameraInfo: CameraInfo): Int {
        val dvcHdv3Param = cameraInfo.settingProfile?.general?.dvc_hdv3

        // Used only for logging.
        val hdv3Value = dvcHdv3Param?.value as String?

        Logger2.w(TAG, "LivePreviewViewModel#initHDVideo3Supports- value=$hdv3Value", Throwable())

        mVideoQualityStr = arrayOf("Off", "On")

        val position = if (CameraCapabilityUtils.isHdVideo3Enabled(cameraInfo)) 1 else 0

        // The HDV3T path counts only when dvc_hdv3t reports support greater than 0; a missing
        // setting counts as 0.
        val isHDV3TVersion = (cameraInfo.settingProfile?.general?.dvc_hdv3t?.support
            ?: 0) > 0


        val dvcHdv3t = cameraInfo.settingProfile?.general?.dvc_hdv3t
            .takeIf { isHDV3TVersion }

        val dvcHdv3tValue = dvcHdv3t?.supportKey

        if (dvcHdv3tValue != null) {
            Logger2.i(TAG, "LiveFunctionUIPresenter#initHDVideo3Supports- dvc_hdv3t=${dvcHdv3tValue}")

            // Only a key with exactly two parts is accepted. For example "ld|hd" maps each part
            // through getVideoQualityTip, and any empty label is dropped.
            val split = dvcHdv3tValue.split("|").takeIf { it.size == 2 }

            mHDStrTip = split?.map {
                return@map getVideoQualityTip(it.trim())
            }?.filter { it.isNotEmpty() }?.toTypedArray()
        } else {
            mHDStrTip = null
        }

        Logger2.i(
            TAG, "LiveFunctionUIPresenter#initHDVideo3Supports- mHDStrTip from dvc_hdv3t="
                    + mHDStrTip?.joinToString { it ?: "___" },
        )

        // If the tips did not end up as exactly two labels, an HDV3T device gets two arrays of
        // nulls. checkCanShowVideoQuality then hides quality for dual-quality cameras. Other
        // devices get the tip_ld and tip_hd strings.
        if (mHDStrTip == null || mHDStrTip?.size != 2) {

            val tickTip = arrayOfNulls<String>(2)

            if (isHDV3TVersion) {
                mHDStrTip = tickTip
                mVideoQualityStr = arrayOfNulls<String>(2)
            } else {
                tickTip[0] = LanguageManager.getInstance().attachBaseContext(IPCamApplication.getContext()).resources
                    .getString(R.string.tip_ld)
                tickTip[1] = LanguageManager.getInstance().attachBaseContext(IPCamApplication.getContext()).resources
                    .getString(R.string.tip_hd)
                mHDStrTip = tickTip
            }
        }
        Logger2.i(
            TAG,
            "LivePreviewViewModel#initHDVideo3Supports- final mHDStrTip=${mHDStrTip?.joinToString(",")}, position=$position",
        )
        return position
    }

    /**
     * Example: supports "LD|HD|FHD" with current "HD" gives three-entry arrays and returns 1. With
     * no match the result is 0. If names repeat, the last match wins.
     */
    fun initVideoQualitySupports(qualitySupports: String, currentQuality: String): Int {
        val supportQualityArr = qualitySupports.split("|")
        var mqInitPosition = 0
        mHDStrTip = arrayOfNulls<String>(supportQualityArr.size)
        mVideoQualityStr = arrayOfNulls<String>(supportQualityArr.size)
        for ((index, supportQuality) in supportQualityArr.withIndex()) {
            mVideoQualityStr?.set(index, supportQuality)
            mHDStrTip?.set(index, getVideoQualityTip(supportQuality))
            if (currentQuality == supportQuality) {
                mqInitPosition = index
            }
        }
        return mqInitPosition
    }


    /**
     * Looks up the string resource "tip_" plus the lowercased name through the language-adjusted
     * context, so "FHD" looks for tip_fhd.
     */
    fun getVideoQualityTip(videoQuality: String): String {
        val r = LanguageManager.getInstance().attachBaseContext(
            IPCamApplication.getContext(),
        ).resources
        val id = r.getIdentifier(
            "tip_" + videoQuality.lowercase(),
            "string",
            IPCamApplication.getContext().packageName,
        )
        // getIdentifier returns 0 when no such resource exists, so the raw quality name is
        // returned unchanged.
        return if (id == 0) videoQuality else LanguageManager.getInstance().attachBaseContext(
            IPCamApplication.getContext(),
        ).resources.getString(id)
    }

    fun switchMotionTrack(cameraInfo: CameraInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            val success = com.arcsoft.closeli.utils.ex.switchMotionTrack(cameraInfo)
            // On failure there is no toast and no emit, so the switch flow keeps its old value.
            if (!success) {
                return@launch
            }

            // The new state is read back from cameraInfo after the device call rather than
            // inverted locally.
            val motionTrackOn = cameraInfo.isMotionTrackOn()
            if (motionTrackOn) {
                // Toasts are shown on the Main dispatcher because this coroutine runs on IO.
                withContext(Dispatchers.Main) {
                    Toast.makeText(IPCamApplication.getContext(), com.arcsoft.closeli.R.string.motion_track_is_on, Toast.LENGTH_SHORT).show()
                }
            } else {
                withContext(Dispatchers.Main) {
                    Toast.makeText(IPCamApplication.getContext(), com.arcsoft.closeli.R.string.motion_track_is_off, Toast.LENGTH_SHORT).show()
                }
            }
            _motionTrackSwitch.emit(motionTrackOn)
        }
    }

    fun switchAutoCruise(cameraInfo: CameraInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            val success = com.arcsoft.closeli.utils.ex.switchAutoCruise(cameraInfo)
            if (success) {
                // Emits whatever cameraInfo.isAutoCruise holds after the switch call; a failed
                // call emits nothing.
                _autoCruiseSwitch.emit(cameraInfo.isAutoCruise)
            }
        }
    }

    fun switchAutoCruiseWithChannel(
        cameraInfo: CameraInfo,
        channelIndex: Int = -1,
        channelName: String = "720p",
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val success = cameraInfo.switchAutoCruiseWithChannel(channelIndex, channelName)
            if (success) {
                // The channel state is queried again with the same channelName instead of being
                // assumed from the toggle.
                _autoCruiseSwitchWithChannel.emit(CameraCapabilityUtils.isAutoCruiseChannelOn(cameraInfo, channelName))
            }
        }
    }

    fun isSDCardUsable(cameraInfo: CameraInfo?): Boolean {
        if (cameraInfo == null) return false

        // SD card checks apply only to AP-mode cameras with SD support, or to cameras where
        // isSupportNewSdcard holds.
        val shouldCheck = (cameraInfo.isApMode && cameraInfo.isSupportSdcard)
                || cameraInfo.isSupportNewSdcard
        // Prefers the last emitted status and falls back to the value stored on cameraInfo.
        val sdcardStatus = _sdcardStatus.value?.status ?: cameraInfo.sdCardStatus

        // Only status value 3 counts as usable.
        return shouldCheck && sdcardStatus == 3
    }

    fun isPlayWithSDCard(cameraInfo: CameraInfo?): Boolean {
        if (cameraInfo == null) {
            return false
        }
        // Branch order decides the result. A driving recorder is judged by AP mode alone before
        // the general AP rule. A G4 IoT camera outside the listed SIM company plays from SD
        // regardless of the user's choice.
        return when {
            cameraInfo.isDrivingRecorder -> {
                cameraInfo.isApMode
            }

            cameraInfo.isApMode -> {
                // AP模式默认使用SD卡
                true
            }

            cameraInfo.isG4IOTCamera && !isJuhuiyanSIMCardCompanyInfo(cameraInfo) -> {
                true
            }

            else -> {
                // Otherwise the user's choice from setPlayBackSDCardMode applies; private shares
                // also need the SD card recorder capability.
                isPlayWithSDCard && (!cameraInfo.isPrivateShare || CameraCapabilityUtils.hasCapability(
                    cameraInfo,
                    DeviceCapability.DeviceSDCardRecorder,
                ))
            }
        }
    }


    fun getAutoPlayBackMode(cameraInfo: CameraInfo?): PlayBackMode {
        // With these literals, only the second branch can match. The result is NONE when
        // hasCloudServiceWhenFirstEnterLive is false. Otherwise it is CLOUD, except that private
        // shares fall back from cloud to SD card to NONE according to their support.
        if ("SDCARD".equals("Cloud", ignoreCase = true)) {
            if (cameraInfo != null && cameraInfo.isPrivateShare) {
                return if (cameraInfo.supportSDCardPlayBack()) {
                    PlayBackMode.SDCARD
                } else if (cameraInfo.supportCloudPlayBack()) PlayBackMode.CLOUD else PlayBackMode.NONE
            }
            return PlayBackMode.SDCARD
        } else if ("CLOUD".equals("Cloud", ignoreCase = true) && hasCloudServiceWhenFirstEnterLive) {
            if (cameraInfo != null && cameraInfo.isPrivateShare) {
                return if (cameraInfo.supportCloudPlayBack()) {
                    PlayBackMode.CLOUD
                } else if (cameraInfo.supportSDCardPlayBack()) {
                    PlayBackMode.SDCARD
                } else PlayBackMode.NONE
            }
            return PlayBackMode.CLOUD
        }
        return PlayBackMode.NONE
    }


    /**
     * Private shares never show video quality.
     */
    fun checkCanShowVideoQuality(cameraInfo: CameraInfo): Boolean {
        if (cameraInfo.isPrivateShare) {
            return false
        }
        if (CameraCapabilityUtils.isDualQualityCamera(cameraInfo)) {
            // For dual-quality cameras a null mHDStrTip still allows showing; only an empty array
            // or a null first label hides it.
            if (mHDStrTip != null && (mHDStrTip!!.size == 0 || mHDStrTip!![0] == null)) {
                return false
            }
        } else {
            // Other cameras need a non-empty videoQualitySupports string, which
            // initVideoQualitySupports can then split.
            val supports = cameraInfo.videoQualitySupports
            if (supports == null || supports.length == 0) {
                return false
            }
        }
        return true
    }

    override fun onCleared() {
        super.onCleared()
        Logger2.d(TAG, ">>>>onCleared")
        // Balances the registration in init so the application manager no longer calls back into
        // this cleared ViewModel.
        ApplicationManager.getInstance().unregisterAppListener(appListener)
    }

    fun onActivityResume() {
        adLoadHelper.onActivityResume()
    }

    fun onActivityPause() {
        adLoadHelper.onActivityPause()
    }


    suspend fun getSdcardEventCalendar(cameraInfo: CameraInfo) {
        Logger2.i(TAG, "LivePreviewViewModel#getSdcardEventCalendar- srcId=${cameraInfo.srcId}")

        val setting = cameraInfo.settingProfile
        val general = setting?.general
        val dvcSdmkevtcld = general?.dvc_sdmkevtcld
        // A missing calendar setting becomes -1, so the device is queried only when support is
        // positive.
        val support = dvcSdmkevtcld?.support ?: -1
        if (support > 0) {
            val eventCalendar: SdcardEventCalendar? =
                CLXDeviceSession(cameraInfo).getSdcardEventCalendar(cameraInfo.srcId)
            // A null calendar resets sdCardEventDays to null.
            sdCardEventDays = eventCalendar?.days
        }
    }

    fun initFloatAd(activity: Activity?, viewGroup: ViewGroup) {
        // Without an activity no ad is requested.
        activity ?: return

        adLoadHelper.loadAdWithSize(activity, viewGroup, "8")
    }

    fun setOnTimelineScrolling() {
        // Pushes the current SD card playback flag into onPlayBackModeChanged.
        onPlayBackModeChanged.emitBy(isPlayWithSDCard)
    }
}
