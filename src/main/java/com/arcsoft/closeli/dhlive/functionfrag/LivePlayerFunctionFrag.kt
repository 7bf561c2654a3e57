/*
 * Drives the grid of function buttons under the live player. It picks the menu entries a camera
 * gets from its mode and the settings it reports as supported, orders them by a per-account,
 * per-camera order kept in encrypted preferences, and binds them to a three-column list whose
 * items can be dragged to reorder. Controller callbacks inherited from LiveFunctionFrag either
 * change shared LiveFunctionMenu instances, set bItemChanged and refresh the adapter, or open an
 * action sheet whose choice is saved to the device and copied into the cached setting profile.
 * onCreateView must run first: it inflates the binding, sets isInitialize, builds mModels and
 * starts collecting device events, and most callbacks return early until then. After a sheet is
 * shown, the related item is re-enabled through the controller.
 */
package com.arcsoft.closeli.dhlive.functionfrag

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.drake.brv.BindingAdapter
import app.cloud.CloudManager
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.DeviceCapability
import app.devicemodel.isDrivingRecorder
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.aplink.MoreActionSheet
import com.arcsoft.closeli.aplink.business.ApSettingTask
import com.arcsoft.closeli.databinding.FragLivePlayerFunctionBinding
import com.arcsoft.privarex.device.DeviceEventDispatcher
import com.arcsoft.privarex.dhlive.LiveMenu.LiveFunctionMenu
import com.arcsoft.privarex.dhlive.LiveMenu.MenuItem
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType
import com.arcsoft.closeli.dhlive.presenter.LiveFunctionDelegate
import com.arcsoft.closeli.dhlive.presenter.LiveFunctionFrag
import com.arcsoft.closeli.dhlive.presenter.LiveFunctionGuidePresenter
import com.arcsoft.closeli.dhlive.widget.ImageViewWithLongClick
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.purchase.clCallBack
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.ex.collect
import com.arcsoft.closeli.utils.ex.isDeviceOn
import com.arcsoft.closeli.utils.ex.isJuhuiyanSIMCardCompanyInfo
import com.arcsoft.closeli.utils.ex.isMotionDetectStatusOn
import com.arcsoft.closeli.utils.ex.isSettingOn
import com.arcsoft.closeli.utils.ex.isSettingSupport
import com.arcsoft.closeli.utils.ex.isSirenOn
import com.arcsoft.closeli.utils.ex.isSupportWxNotify
import com.arcsoft.closeli.utils.ex.saveNightVision
import com.arcsoft.closeli.utils.ex.showNightSheet
import com.arcsoft.closeli.utils.ex.switchSiren
import com.arcsoft.privarex.dhlive.functionfrag.applyLightChange
import com.arcsoft.privarex.dhlive.functionfrag.applyRemoteControlSwitch
import com.arcsoft.privarex.dhlive.functionfrag.applySmokeDetectionSwitch
import com.arcsoft.privarex.dhlive.functionfrag.switchTemperatureDetectionAndNotify
import com.v2.settings.bean.SupportValue
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.HardwareSolutionEnum
import com.v2.settings.bean.AppScene
import com.v2.settings.bean.ImageMod
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import java.util.LinkedHashMap

class LivePlayerFunctionFrag : LiveFunctionFrag {
        private val TAG = "LivePlayerFunctionFrag"

        /**
         * The no-argument constructor lets the framework recreate the fragment. The other one
         * passes a delegate on to LiveFunctionFrag.
         */
        constructor() : super()
        constructor(delegate: LiveFunctionDelegate) : super(delegate)

        /**
         * Dirty flag for the list. It is set whenever a shared menu's state changes and cleared by
         * notifyDataSetChanged, which refreshes the adapter only while it is set. A change that
         * does not set it is not redrawn until some later change sets it.
         */
        private var bItemChanged = false
        /**
         * Last value passed to showStartTalkingView after initialization.
         */
        private var showStartAudioTalk = false
        /**
         * Inflated in onCreateView. Reading it earlier throws because it is lateinit, which is why
         * the controller callbacks check isInitialize first.
         */
        private lateinit var viewBinding: FragLivePlayerFunctionBinding
        /**
         * Frame animation found in the background of the full-duplex talk button. It is kept so a
         * later hide call can stop it even when that button is no longer among the laid-out rows.
         */
        private var mAnimationDrawable: AnimationDrawable? = null
        /**
         * Built on the first light sheet and reused after that. It maps each label to a light
         * level: off 0, on 1, auto 2. That insertion order is also the order shown in the sheet.
         */
        var lightHashMap: LinkedHashMap<String, Int>? = null
        /**
         * Built on the first night-vision sheet. It maps each label to the mode string stored in
         * the device setting: Auto, On or Off.
         */
        var nightVisionHashMap: LinkedHashMap<String, String>? = null
        /**
         * Maps each label to an image-mode value. It is built from the device's supportKey the
         * first time the sheet opens and reused on later opens.
         */
        private var imageModeHashMap: LinkedHashMap<String, Int>? = null
        /**
         * Maps each label to a scene value. It is built from the scene supportKey on the first
         * click and reused after that.
         */
        private var appSceneMap: LinkedHashMap<String, Int>? = null
        /**
         * Maps each label to a thermal palette value. While it is null, the click handler builds a
         * new map from the view model each time.
         */
        private var thermalImagingColorMap: LinkedHashMap<String, Int>? = null
        /**
         * Fixed flat field correction choices: auto 1, manual 2, background 3. It is lazy, so
         * resources is read only on first use, when the fragment is attached.
         */
        private val flatFieldCorrectionModeMap: LinkedHashMap<String, Int> by lazy {
                LinkedHashMap<String, Int>().apply {
                        put(resources.getString(R.string.device_function_auto), 1)
                        put(resources.getString(R.string.manual_control), 2)
                        put(resources.getString(R.string.background_correction), 3)
                }
        }
        /**
         * Encrypted store named LiveFunctionSort. It holds each camera's saved button order under
         * getSortKey() and the one-time flag for the notify guide.
         */
        val preferences: EncryptPreference =
                EncryptPreference.getInstance(IPCamApplication.getContext(), "LiveFunctionSort")
        /**
         * Guide that points at the message-notify button. onResume shows it once and onDestroy
         * dismisses it.
         */
        var guide: LiveFunctionGuidePresenter? = null
        /**
         * Receives the localModels list from initModels, so it holds every menu offered for the
         * camera. Several handlers check membership here before they touch a shared menu.
         */
        private var mFunctionMenuList: MutableList<LiveFunctionMenu> = mutableListOf()
        /**
         * Items bound to the recycler view. The adapter reads this list object directly, so it
         * must be changed in place and then followed by a refresh.
         */
        private val mModels: MutableList<MenuItem> = mutableListOf()
        /**
         * Function types in display order. They are loaded from preferences by getFunctionSortList
         * and saved back after every drag.
         */
        private val mFunctionSortList = mutableListOf<LiveFunctionType>()
        /**
         * Created once, from mCameraInfo as it stands when the fragment object is built.
         * changeLight asks it for the stream session used in AP mode.
         */
        val mDeviceSession = CLXDeviceSession(mCameraInfo)
        /**
         * Set in onCreateView once the binding exists. Most overridden callbacks return at once
         * while it is false.
         */
        private var isInitialize = false
        /**
         * Inflates the list, builds and binds the menu items, then subscribes to device events.
         * The order matters: the binding and isInitialize must be set before initModels and
         * initView, and the event collectors refresh the adapter that initView creates.
         */
        override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View {
                viewBinding = FragLivePlayerFunctionBinding.inflate(inflater, container, false)
                isInitialize = true
                initModels(mModels, mFunctionMenuList)
                initView()
                // run makes the view's lifecycleScope the receiver, so every collect(this) call
                // below is handed the scope of this view, which ends when the view is destroyed.
                viewLifecycleOwner.lifecycleScope.run {
                        DeviceEventDispatcher.notifyDeviceChangeEvent
                                .collect(this) {
                                        // Rebuilds the menu into scratch lists, then replaces the
                                        // shown list with the rebuilt one and redraws it.
                                        // initModels also reloads mFunctionSortList from
                                        // preferences along the way.
                                        val tempModels = mutableListOf<MenuItem>()
                                        val tempLocalModels = mutableListOf<LiveFunctionMenu>()
                                        initModels(tempModels, tempLocalModels)
                                        // Both lists are replaced in place, because the
                                        // adapter holds a reference to mModels itself.
                                        mModels.clear()
                                        mModels.addAll(tempModels)
                                        mFunctionMenuList.clear()
                                        mFunctionMenuList.addAll(tempLocalModels)
                                        viewBinding.rvFunctions.bindingAdapter.notifyDataSetChanged()
                                }
                        // Only siren events for this fragment's camera, matched by srcId, refresh
                        // the siren button.
                        DeviceEventDispatcher.alarmWhistleEvent.filter {
                                it.first.srcId == mCameraInfo?.srcId
                        }.collect(this) {
                                updateSirenView()
                        }

                        // Light-status events for this camera write the new level straight into
                        // the shared light menu. A refresh happens only when that menu is in
                        // mFunctionMenuList and the level actually changed.
                        DeviceEventDispatcher.updatingLightStatusEvent.filter {
                                it.first.srcId == mCameraInfo?.srcId
                        }.collect(this) { (_, lightModel) ->
                                if (mFunctionMenuList.contains(LiveFunctionMenu.MenuLightBottom)) {
                                        if (LiveFunctionMenu.MenuLightBottom.imgLevel!=lightModel) {
                                                LiveFunctionMenu.MenuLightBottom.imgLevel = lightModel
                                                viewBinding.rvFunctions.bindingAdapter.notifyDataSetChanged()
                                        }
                                }
                        }
                }

                return viewBinding.root
        }

        /**
         * Called when the controller enables or disables a function. It sets isEnable on the
         * matching item and marks the list dirty only if the value differs. A type that is not in
         * mModels is ignored.
         */
        override fun onItemEnabled(functionType: LiveFunctionType, enable: Boolean) {
                super.onItemEnabled(functionType, enable)
                if(!isInitialize) return
                mModels.find { it.liveFunctionMenu.liveFunctionType == functionType }?.let {
                        if(it.liveFunctionMenu.isEnable!=enable){
                                it.liveFunctionMenu.isEnable = enable
                                bItemChanged = true
                        }
                }
                // Redraws only if this call or an earlier one set bItemChanged.
                notifyDataSetChanged()
        }

        /**
         * Same pattern as onItemEnabled, applied to the item's selected state.
         */
        override fun onItemSelected(functionType: LiveFunctionType, select: Boolean) {
                super.onItemSelected(functionType, select)
                if(!isInitialize) return
                mModels.find { it.liveFunctionMenu.liveFunctionType == functionType }?.let {
                        if(it.liveFunctionMenu.isSelect!=select) {
                                it.liveFunctionMenu.isSelect = select
                                bItemChanged = true
                        }
                }
                notifyDataSetChanged()
        }

        /**
         * Re-reads the light, tracking, night-vision, detection and temperature-humidity states
         * from the camera when playback resumes, so settings changed elsewhere appear on the
         * buttons. Only menus present in mFunctionMenuList are checked.
         */
        override fun onPlayerResume() {
                super.onPlayerResume()
                val cameraInfo = mCameraInfo
                if (cameraInfo != null) {
                        if (mFunctionMenuList.contains(LiveFunctionMenu.MenuLightBottom)) {
                                // AP devices report the light level through the camera object;
                                // other devices report it through the capability profile. The
                                // result is compared with imgLevel, which the light sheet sets to
                                // 0, 1 or 2.
                                val level = if (deviceType == DeviceType.AP) {
                                        cameraInfo.getLightControlValue()
                                } else {
                                        CameraCapabilityUtils.getLightLevel(cameraInfo)
                                }
                                LiveFunctionMenu.MenuLightBottom.apply {
                                        if (imgLevel != level) {
                                                imgLevel = level
                                                bItemChanged = true
                                        }
                                }
                        }
                        // Unlike the light menu, these entries set bItemChanged unconditionally.
                        // Any resume with one of them present therefore triggers a refresh.
                        if (mFunctionMenuList.contains(LiveFunctionMenu.MenuAutoTrackingBottom)) {
                                LiveFunctionMenu.MenuAutoTrackingBottom.apply {
                                        isSelect = CameraCapabilityUtils.getAutoTrackingSetting(cameraInfo).isSettingOn()
                                        bItemChanged = true
                                }
                        }
                        if (mFunctionMenuList.contains(LiveFunctionMenu.MenuNightBottom)) {
                                LiveFunctionMenu.MenuNightBottom.apply {
                                        // getNightVisionLevel turns the setting's string into a
                                        // level, so a missing or unknown value shows as 0.
                                        imgLevel = getNightVisionLevel(CameraCapabilityUtils.getNightVisionSetting(cameraInfo)?.value as String?)
                                        bItemChanged = true
                                }
                        }
                        if (mFunctionMenuList.contains(LiveFunctionMenu.MenuPeopleDetectionBottom)) {
                                LiveFunctionMenu.MenuPeopleDetectionBottom.apply {
                                        isSelect = CameraCapabilityUtils.getPeopleDetectionSetting(cameraInfo).isSettingOn()
                                        bItemChanged = true
                                }
                        }
                        if (mFunctionMenuList.contains(LiveFunctionMenu.MenuMotionDetectionBottom)) {
                                LiveFunctionMenu.MenuMotionDetectionBottom.apply {
                                        isSelect = cameraInfo.isMotionDetectStatusOn()
                                        bItemChanged = true
                                }
                        }
                        if (mFunctionMenuList.contains(LiveFunctionMenu.MenuTemperHumiBottom)) {
                                LiveFunctionMenu.MenuTemperHumiBottom.apply {
                                        isSelect = CameraCapabilityUtils.getTemperHumiSetting(cameraInfo).isSettingOn()
                                        bItemChanged = true
                                }
                        }
                }
                // One refresh covers every change made above.
                if (bItemChanged) {
                        notifyDataSetChanged()
                }
        }

        /**
         * 设置补光模式
         */
        internal fun changeLight(model: Int) {
                val cameraInfo = mCameraInfo ?: return
                // Picks the toast by level: 0 light off, 1 light on, 2 auto light. Any other level
                // shows nothing.
                val callBack = {
                        val msgId = when (model) {
                                0 -> R.string.toast_light_off
                                1 -> R.string.toast_light_on
                                2 -> R.string.toast_auto_light_turn_on
                                else -> null
                        }
                        if(msgId != null) {
                                SystemUtils.showShortToast(
                                        IPCamApplication.getContext(), msgId
                                )
                        }
                }
                // The shared light menu is updated first, so the button shows the choice at once.
                // It is not rolled back if the save fails.
                LiveFunctionMenu.MenuLightBottom.imgLevel= model
                bItemChanged = true
                notifyDataSetChanged()
                // AP-mode cameras are set with ApSettingTask over a stream session from
                // mDeviceSession. The completion block stores the level on the camera object
                // before it shows the toast.
                if (cameraInfo.isApMode) {
                        val session = mDeviceSession.getStreamSession(false, false, false)
                        ApSettingTask.setLightMode(
                                session,
                                cameraInfo.srcId,
                                model,
                                cameraInfo.channelNo
                        ) {
                                cameraInfo.lightControlValue = model
                                callBack.invoke()
                        }
                } else {
                        // Cloud path: the light SupportValue is cloned, or a blank one is used
                        // when the profile lacks it, so the cached profile stays unchanged until
                        // the save succeeds. The level is sent as a string; for example, 2 becomes
                        // "2".
                        val settingProfile = cameraInfo.settingProfile
                        val lightObject: SupportValue<String> =
                                settingProfile?.general?.light ?: SupportValue()
                        val tmp = lightObject.clone()
                        tmp.value = model.toString()

                        SaveSettingTask.saveSettingByPath(
                                cameraInfo.srcId,
                                cameraInfo.channelNo,
                                99,
                                tmp.value,
                                clCallBack {
                                        // The code treats a non-null result with failflag 0 as
                                        // success. Only then is the cached profile light value
                                        // updated and the toast shown.
                                        if (it != null && it.failflag == 0) {
                                                cameraInfo.settingProfile?.general?.light?.value = model.toString()
                                                callBack.invoke()
                                        }
                                }
                        )
                }
        }

        /**
         * Builds the menu items for the current camera into models and localModels. It loads the
         * saved order first, then chooses candidate menus by camera kind and supported settings,
         * then places the items in saved order and appends any new ones. A null camera yields no
         * menus.
         */
        private fun initModels(
                models: MutableList<MenuItem>,
                localModels: MutableList<LiveFunctionMenu>
        ) {
                // Reloads mFunctionSortList from preferences, so every rebuild starts from the
                // last saved order.
                getFunctionSortList()

                val cameraInfo = mCameraInfo
                if (cameraInfo != null) {
                        // Privately shared cameras get at most the location menu, and only when
                        // they are driving recorders that have the DrivingRecorderLocate
                        // capability.
                        if(cameraInfo.isPrivateShare) {
                                if(cameraInfo.isDrivingRecorder&&CameraCapabilityUtils.hasCapability(cameraInfo, DeviceCapability.DrivingRecorderLocate)) {
                                        getLiveFunctionMenu(LiveFunctionType.MENU_LOCATION, false)?.let {
                                                localModels.add(it)
                                        }
                                }
                        }else if(deviceType == DeviceType.AP) {
                                if(cameraInfo.isDrivingRecorder) {
                                        getLiveFunctionMenu(LiveFunctionType.MENU_LOCATION, false)?.let {
                                                localModels.add(it)
                                        }
                                }else{
                                        if (cameraInfo.isSupportLightControl) {
                                                // The current level and any unsupported levels are
                                                // stored on the shared light menu, where the button
                                                // and onChangeLight read them.
                                                getLiveFunctionMenu(LiveFunctionType.MENU_LIGHT)?.let { localModel ->
                                                        localModels.add(localModel)
                                                        localModel.imgLevel = (cameraInfo.getLightControlValue())
                                                        val lightControlFeature = cameraInfo.getLightControlFeature()
                                                        val unSupportLightList = mutableListOf<Int>()
                                                        // A feature value of 0 leaves every level allowed.
                                                        // Otherwise bits 4, 2 and 1 are each tested, and
                                                        // every clear one is recorded: 4 clear marks level
                                                        // 0 (off), 2 clear marks level 1, 1 clear marks
                                                        // level 2. For example, feature 6 (binary 110)
                                                        // records level 2, while feature 3 records only
                                                        // level 0.
                                                        if (lightControlFeature != 0) {
                                                                if (lightControlFeature and 4 == 0) {
                                                                        unSupportLightList.add(0) // 不支持关
                                                                }
                                                                if (lightControlFeature and 2 == 0) {
                                                                        unSupportLightList.add(1)
                                                                }
                                                                if (lightControlFeature and 1 == 0) {
                                                                        unSupportLightList.add(2)
                                                                }
                                                        }
                                                        // Low-power cameras always have level 2 listed as
                                                        // unsupported. The contains check keeps it from
                                                        // being listed twice.
                                                        if (cameraInfo.isLowPower && !unSupportLightList.contains(2)) {
                                                                unSupportLightList.add(2)
                                                        }
                                                        // With two or more unsupported levels, onChangeLight
                                                        // skips the sheet entirely.
                                                        if (unSupportLightList.isNotEmpty()) {
                                                                localModel.setUnSupportLevelList(
                                                                        unSupportLightList
                                                                )
                                                        }
                                                }
                                        }
                                }
                        } else {
                                // Cloud driving recorders get a fixed set of menus. Camera switch
                                // is the only one that depends on a capability check.
                                if (cameraInfo.isDrivingRecorder) {
                                        getLiveFunctionMenu(LiveFunctionType.MENU_CLOUD_ALBUM, false)?.let {
                                                localModels.add(it)
                                        }
                                        // The menu is fetched with isRight false, so its enabled
                                        // flag is left untouched. It is added only when the camera
                                        // supports switching.
                                        getLiveFunctionMenu(LiveFunctionType.MENU_CAMERA_SWITCH, false)?.let {
                                                if(CameraCapabilityUtils.isSupportCameraSwitch(cameraInfo)) {
                                                        localModels.add(it)
                                                }
                                        }
                                        getLiveFunctionMenu(LiveFunctionType.MENU_LOCATION, false)?.let {
                                                localModels.add(it)
                                        }
                                        getLiveFunctionMenu(LiveFunctionType.MENU_SHARE, false)?.let {
                                                localModels.add(it)
                                        }
                                        getLiveFunctionMenu(LiveFunctionType.MENU_OFFLINE_MAP_MANAGE, false)?.let {
                                                localModels.add(it)
                                        }
                                } else if (deviceType == DeviceType.NVR) {
                                        getLiveFunctionMenu(LiveFunctionType.MENU_CLOUD_ALBUM, false)?.let {
                                                localModels.add(it)
                                        }
                                        getLiveFunctionMenu(LiveFunctionType.MENU_MESSAGE_NOTIFY, false)?.let {
                                                localModels.add(it)
                                        }
                                } else {
                                        // Same light handling as the AP branch, except that the
                                        // level and the feature bits come from the capability
                                        // profile.
                                        if (CameraCapabilityUtils.getLightSetting(cameraInfo).isSettingSupport()) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_LIGHT)?.let { localModel ->
                                                        localModels.add(localModel)
                                                        localModel.imgLevel = (
                                                                CameraCapabilityUtils.getLightLevel(
                                                                        cameraInfo
                                                                )
                                                        )
                                                        val lightControlFeature =
                                                                CameraCapabilityUtils.getLightControlFeature(cameraInfo)
                                                        val unSupportLightList = mutableListOf<Int>()
                                                        // Same clear-bit rule as in the AP branch: every
                                                        // clear bit records its level, and low power may
                                                        // add level 2.
                                                        if (lightControlFeature != 0) {
                                                                if (lightControlFeature and 4 == 0) {
                                                                        unSupportLightList.add(0) // 不支持关
                                                                }
                                                                if (lightControlFeature and 2 == 0) {
                                                                        unSupportLightList.add(1)
                                                                }
                                                                if (lightControlFeature and 1 == 0) {
                                                                        unSupportLightList.add(2)
                                                                }
                                                        }
                                                        if (cameraInfo.isLowPower && !unSupportLightList.contains(
                                                                        2
                                                                )
                                                        ) {
                                                                unSupportLightList.add(2)
                                                        }
                                                        if (unSupportLightList.isNotEmpty()) {
                                                                localModel.setUnSupportLevelList(
                                                                        unSupportLightList
                                                                )
                                                        }
                                                }
                                        }
                                        // getLiveFunctionMenu always resets isSelect to false, so
                                        // each toggle menu sets its selected state from the
                                        // setting after the call.
                                        if (CameraCapabilityUtils.getSirenSetting(cameraInfo).isSettingSupport()) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_SIREN)?.let {
                                                        it.isSelect =
                                                                CameraCapabilityUtils.getSirenSetting(cameraInfo).isSettingOn()
                                                        localModels.add(it)
                                                }
                                        }
                                        // Fetched with the default isRight true, so its enabled
                                        // flag comes from the controller. Selected means the
                                        // device is currently off.
                                        getLiveFunctionMenu(LiveFunctionType.MENU_CAMERA_SWITCH)?.let {
                                                if(CameraCapabilityUtils.isSupportCameraSwitch(cameraInfo)) {
                                                        it.isSelect = cameraInfo.isDeviceOn().not()
                                                        localModels.add(it)
                                                }
                                        }

                                        // Thermal colour and flat field correction open sheets
                                        // when tapped, so no selected state is set for them.
                                        if (CameraCapabilityUtils.getThermalImagingColorSetting(cameraInfo).isSettingSupport()) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_THERMAL_IMAGING_COLOR)?.let {
                                                        localModels.add(it)
                                                }
                                        }

                                        if (CameraCapabilityUtils.getFlatFieldCorrectionSetting(cameraInfo).isSettingSupport()) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_FLAT_FIELD_CORRECTION)?.let {
                                                        localModels.add(it)
                                                }
                                        }

                                        // Temperature detection, smoke detection and remote
                                        // control are on/off toggles. Each is added only when its
                                        // setting is supported, and shows as selected when the
                                        // setting is on.
                                        if (CameraCapabilityUtils.getTemperatureDetectionSetting(cameraInfo).isSettingSupport()) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_TEMPERATURE_DETECTION)?.let {
                                                        it.isSelect =
                                                                CameraCapabilityUtils.getTemperatureDetectionSetting(cameraInfo).isSettingOn()
                                                        localModels.add(it)
                                                }
                                        }
                                        if (CameraCapabilityUtils.getSmokeDetectionSetting(cameraInfo).isSettingSupport()) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_SMOKE_DETECTION)?.let {
                                                        it.isSelect =
                                                                CameraCapabilityUtils.getSmokeDetectionSetting(cameraInfo).isSettingOn()
                                                        localModels.add(it)
                                                }
                                        }
                                        if (CameraCapabilityUtils.getRemoteControlSetting(cameraInfo).isSettingSupport()) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_REMOTE_CONTROL)?.let {
                                                        it.isSelect =
                                                                CameraCapabilityUtils.getRemoteControlSetting(cameraInfo).isSettingOn()
                                                        localModels.add(it)
                                                }
                                        }
                                        // Motion detection takes its selected state from the
                                        // camera's motion status, not from the setting object used
                                        // in the support check.
                                        if (CameraCapabilityUtils.getMotionDetectionSetting(cameraInfo).isSettingSupport()) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_MOTION_DETECTION)?.let {
                                                        it.isSelect =
                                                                cameraInfo.isMotionDetectStatusOn()
                                                        localModels.add(it)
                                                }
                                        }
                                        if (CameraCapabilityUtils.getPeopleDetectionSetting(cameraInfo).isSettingSupport()) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_PEOPLE_DETECTION)?.let {
                                                        it.isSelect =
                                                                CameraCapabilityUtils.getPeopleDetectionSetting(cameraInfo).isSettingOn()
                                                        localModels.add(it)
                                                }
                                        }
                                        // The focus button is selected only when the setting's
                                        // value is the Int 1. A null setting, a null value or any
                                        // other number leaves it unselected.
                                        val value = CameraCapabilityUtils.getFocusSetting(cameraInfo)
                                        if (value.isSettingSupport()) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_FORCUS)?.let {
                                                        val settingValue =
                                                                value?.value as Int?
                                                        it.isSelect = !(value == null || settingValue == null || settingValue != 1)
                                                        localModels.add(it)
                                                }
                                        }

                                        // Full-colour night takes priority. When it is supported,
                                        // the plain night-vision menu is not added, even if that
                                        // setting is supported too.
                                        val nightVision = CameraCapabilityUtils.getNightVisionSetting(cameraInfo)
                                        if (CameraCapabilityUtils.getFullColorNightVisionSetting(cameraInfo).isSettingSupport()) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_FULL_COLOR_NIGHT)?.let {
                                                        localModels.add(it)
                                                }
                                        } else if (nightVision.isSettingSupport()) {
                                                getLiveFunctionMenu(
                                                        LiveFunctionType.MENU_NIGHT
                                                )?.let {
                                                        // Night level example: "Auto" gives imgLevel 2, "On"
                                                        // gives 1, and anything else gives 0.
                                                        it.imgLevel =
                                                                getNightVisionLevel(
                                                                        nightVision?.value as String?
                                                                )
                                                        localModels.add(it)
                                                }
                                        }
                                        // Image mode and scene are offered only when the profile's
                                        // support field is above 0. A missing profile or field
                                        // counts as -1.
                                        if ((cameraInfo.settingProfile?.general?.dvc_imagemod?.support?: -1) > 0) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_IMAGE_MOD)?.let {
                                                        localModels.add(it)
                                                }
                                        }

                                        if ((cameraInfo.settingProfile?.general?.dvc_appscene?.support?: -1) > 0) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_APP_SCENE)?.let {
                                                        localModels.add(it)
                                                }
                                        }

                                        // Auto tracking and temperature-humidity follow the same
                                        // support-then-select pattern as the other toggles.
                                        if (CameraCapabilityUtils.getAutoTrackingSetting(cameraInfo).isSettingSupport()) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_AUTO_TRACKING)?.let {
                                                        it.isSelect =
                                                                CameraCapabilityUtils.getAutoTrackingSetting(cameraInfo).isSettingOn()
                                                        localModels.add(it)
                                                }
                                        }
                                        if (CameraCapabilityUtils.getTemperHumiSetting(cameraInfo).isSettingSupport()) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_TEMPER_HUMI)?.let {
                                                        it.isSelect =
                                                                CameraCapabilityUtils.getTemperHumiSetting(cameraInfo).isSettingOn()
                                                        localModels.add(it)
                                                }
                                        }
                                        // PIP and face menus depend on camera flags rather than
                                        // setting profiles.
                                        if (cameraInfo.isSupportPIP) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_PIP)?.let {
                                                        localModels.add(it)
                                                }
                                        }
                                        if (cameraInfo.whiteListConfig.isFaceRecognition) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_FACE)?.let {
                                                        localModels.add(it)
                                                }
                                        }
                                        // Cloud album is skipped for isG4IOTCamera devices unless
                                        // isJuhuiyanSIMCardCompanyInfo is true.
                                        // getLiveFunctionMenu itself returns null for it when
                                        // AppSetting.isForAppStore is set.
                                        getLiveFunctionMenu(
                                                LiveFunctionType.MENU_CLOUD_ALBUM,
                                                false
                                        )?.let {
                                                if(!cameraInfo.isG4IOTCamera || cameraInfo.isJuhuiyanSIMCardCompanyInfo()) {
                                                        localModels.add(it)
                                                }
                                        }
                                        // Share and message notify are fetched with isRight false,
                                        // so their enabled flags are not taken from the controller
                                        // here.
                                        getLiveFunctionMenu(LiveFunctionType.MENU_SHARE, false)?.let {
                                                localModels.add(it)
                                        }
                                        getLiveFunctionMenu(
                                                LiveFunctionType.MENU_MESSAGE_NOTIFY,
                                                false
                                        )?.let {
                                                localModels.add(it)
                                        }
                                        // Calibration is offered only to GBL devices.
                                        if (deviceType == DeviceType.GBL) {
                                                getLiveFunctionMenu(LiveFunctionType.MENU_CALIBRATION)?.let {
                                                        localModels.add(it)
                                                }
                                        }
                                }
                        }
                }
                // True when neither audio-talk menu was collected. getMenuItem uses it to decide
                // whether each item can be dragged.
                var noAudioTalk = !localModels.contains(LiveFunctionMenu.MenuAudioTalkBottom) and !localModels.contains(LiveFunctionMenu.MenuAudioTalkDuplexBottom)
                // Places the menus in saved order first. Types that were saved but are no longer
                // offered are skipped, and localModels keeps every offered menu. Example: saved
                // [MENU_SHARE, MENU_LIGHT] with collected [LIGHT, SIREN, SHARE] gives SHARE, LIGHT,
                // then SIREN.
                for(i in mFunctionSortList){
                        localModels.find{it.liveFunctionType==i}?.let {
                                models.add(getMenuItem(it, noAudioTalk))
                        }
                }
                // Menus missing from the saved order are appended in collection order and added to
                // mFunctionSortList. That list is written back only after the next drag.
                for(i in localModels){
                        if (mFunctionSortList.contains(i.liveFunctionType)) continue
                        mFunctionSortList.add(i.liveFunctionType)
                        models.add(getMenuItem(i, noAudioTalk))
                }
        }

        /**
         * 获取排序key
         */
        fun getSortKey():String{
                return  CloudManager.getInstance().getAccount()
                        .toString() + "_" + mCameraInfo?.srcId + "_" + (mCameraInfo?.isPrivateShare.toString())
        }

        fun getFunctionSortList(){
                // A missing entry reads as the empty string.
                val sort = preferences.getString(getSortKey(), "")
                mFunctionSortList.clear()
                // The stored text is split on commas, and each part is trimmed before the enum
                // lookup. An empty entry splits into one empty string, which fails the lookup and
                // is caught, so the list stays empty. Names that no longer exist are logged and
                // skipped the same way.
                val list = sort.split(",")
                for (item in list) {
                        // 将字符串转换为枚举值
                        try {
                                val enumValue = LiveFunctionType.valueOf(item.trim())
                                mFunctionSortList.add(enumValue)
                        } catch (e: IllegalArgumentException) {
                                // 如果字符串不匹配任何枚举值，则处理错误
                                    e.printStackTrace()
                        }
                }
                Logger2.d(TAG, "getFunctionSortList: $mFunctionSortList")
        }

        fun saveFunctionSortList(){
                // joinToString uses ", " as its separator, which is why getFunctionSortList trims
                // each part.
                preferences.putString(getSortKey(), mFunctionSortList.joinToString()).commit()
        }

        /**
         * Sets up a three-column grid bound to mModels. Item clicks go to the controller, drags
         * reorder, and a long press on a draggable item vibrates. Nothing is set up when there is
         * no camera.
         */
        private fun initView() {
                if(mCameraInfo==null) return
                viewBinding.rvFunctions.grid(3).setup {
                        addType<MenuItem>(R.layout.item_player_function_menu)
                        onClick(R.id.function_item) {
                                // Clicks are not handled here. The function type goes to the
                                // controller, which calls back into overrides such as
                                // onChangeLight and onChangeNightVision.
                                mPlayerFunctionController?.onClickItem((_data as MenuItem).liveFunctionMenu.liveFunctionType)
                        }
                        itemDrag{ startPosition, endPosition ->
                                Logger2.d(TAG, "onDrag start startPosition=$startPosition， endPosition=$endPosition")
                                // The drag positions index the shown types, which are the sort
                                // list's entries present in mModels. Example: moving from 0 to 2
                                // in [A, B, C] removes A and inserts it where C stood, giving
                                // [B, C, A].
                                val shown = mFunctionSortList.filter { type -> mModels.any { it.liveFunctionMenu.liveFunctionType == type } }
                                val item = shown[startPosition]
                                val targetIndex = mFunctionSortList.indexOf(shown[endPosition])
                                mFunctionSortList.remove(item)
                                mFunctionSortList.add(targetIndex,item)
                                Logger2.d(TAG, "onDrag end = $mFunctionSortList")
                                // Every drag saves the whole order at once.
                                saveFunctionSortList()
                        }
                        itemSwipe { _, _ ->
                        }
                        itemLongClick {
                                // 震动
                                Logger2.d(TAG, "DeviceListFragment#initView- on long click at " + modelPosition)
                                // The bound MenuItem of the pressed row.
                                val viewHolderPos = _data as MenuItem

                                // 移动排序的功能按钮才进行震动
                                if (viewHolderPos.itemOrientationDrag != 0) {
                                        val vibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
                                        vibrator?.vibrate(70)
                                }
                        }
                }.models = this@LivePlayerFunctionFrag.mModels
        }

        /**
         * Wraps a menu in a MenuItem. The second argument is 15 when there is no audio-talk
         * button, which makes the item draggable, and 0 otherwise. Every item also gets a
         * long-click listener that starts audio talk on press and ends it on release, both through
         * the controller.
         */
        fun getMenuItem(menu: LiveFunctionMenu, noAudioTalk:Boolean) = MenuItem(
                menu, if(noAudioTalk){
                        // 无对讲按钮时允许拖动排序
                        15
                }else{
                        0
                }).also { item ->
                item.itemOnLongClickListener = object : ImageViewWithLongClick.OnLongClickListenerEx {
                        override fun onLongClick(view: View): Boolean {
                                mPlayerFunctionController?.onStartAudioTalk()
                                return false
                        }

                        // Called when the long press is released; it ends the talk that
                        // onLongClick started.
                        override fun onLongClickEnd(view: View) {
                                mPlayerFunctionController?.onEndAudioTalk()
                        }
                }
        }

        /**
         * Redraws the whole list only when bItemChanged is set, and clears the flag first. Changes
         * made between two calls therefore cost a single refresh.
         */
        fun notifyDataSetChanged() {
                if (bItemChanged) {
                        bItemChanged = false
                        viewBinding.rvFunctions.bindingAdapter.notifyDataSetChanged()
                }
        }

        /**
         * Switches the talk button between idle and talking for the rows currently laid out.
         * Full-duplex cameras start a frame animation found in the duplex button's background;
         * other cameras mark the plain talk button selected. Hiding clears that selection and
         * stops the stored animation.
         */
        override fun showStartTalkingView(show: Boolean) {
                super.showStartTalkingView(show)
                if(!isInitialize) return
                showStartAudioTalk = show
                // With no camera the call returns here, after showStartAudioTalk has already been
                // recorded.
                val deviceInfo = mCameraInfo ?: return
                // Only positions that have a view holder yield an item. Other rows are skipped by
                // the null-safe casts.
                viewBinding.rvFunctions.let { recyclerView ->
                        for (position in 0..recyclerView.childCount) {
                                ((recyclerView.findViewHolderForLayoutPosition(position) as BindingAdapter.BindingViewHolder?)?._data as MenuItem?)
                                        ?.let {
                                                if (show) {
                                                        if (deviceInfo.isSupportFullDuplexTalk) {
                                                                if (it.liveFunctionMenu.liveFunctionType === LiveFunctionType.MENU_AUDIOTALK_DUPLEX) {
                                                                        it.viewBinding?.image?.let { image ->
                                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                                                        val selectedStateListDrawable: StateListDrawable =
                                                                                                image.background as StateListDrawable
                                                                                        val count: Int =
                                                                                                selectedStateListDrawable.stateCount
                                                                                        // Takes the first state drawable that is an
                                                                                        // AnimationDrawable and stops looking.
                                                                                        for (i in 0..count) {
                                                                                                if ((image.background as StateListDrawable).getStateDrawable(
                                                                                                                i
                                                                                                        ) is AnimationDrawable
                                                                                                ) {
                                                                                                        mAnimationDrawable =
                                                                                                                (image.background as StateListDrawable).getStateDrawable(
                                                                                                                        i
                                                                                                                ) as AnimationDrawable
                                                                                                        break
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                                // Called for every laid-out row while duplex talk is
                                                                // shown. Calling start on an AnimationDrawable that
                                                                // is already running does nothing.
                                                                mAnimationDrawable?.start()
                                                        } else {
                                                                // Half-duplex cameras show talking through the
                                                                // selected state of the plain talk button's root
                                                                // view.
                                                                if (it.liveFunctionMenu.liveFunctionType === LiveFunctionType.MENU_AUDIOTALK) {
                                                                        it.viewBinding?.root?.isSelected = true
                                                                }
                                                                Logger2.d(TAG, "MENU_AUDIOTALK start")
                                                        }
                                                } else {
                                                        if (it.liveFunctionMenu.liveFunctionType === LiveFunctionType.MENU_AUDIOTALK) {
                                                                it.viewBinding?.root?.isSelected = false
                                                        }
                                                        // Stopping goes through the stored drawable, so no
                                                        // view lookup is needed when hiding.
                                                        mAnimationDrawable?.stop()
                                                }
                                        }
                                if (position == recyclerView.childCount) {
                                        break
                                }
                        }
                }
        }

        /**
         * Finds the on-screen view of the message-notify button for the guide to point at: the
         * first laid-out position whose item is the notify menu, returned as that child view. Any
         * exception, and a missing button, both give null.
         */
        private val wechatNotifyFunction: View?
                get() = viewBinding.rvFunctions.let { recyclerView ->
                        runCatching {
                                val notifyPosition = (0 until recyclerView.childCount).firstOrNull { position ->
                                        ((recyclerView.findViewHolderForLayoutPosition(position) as BindingAdapter.BindingViewHolder?)?._data as MenuItem?)
                                                ?.takeIf { it.liveFunctionMenu == LiveFunctionMenu.MenuMessageNotifyBottom } != null
                                }
                                notifyPosition?.let { recyclerView.getChildAt(it) }
                        }.getOrNull()
                }

        override fun onDestroy() {
                super.onDestroy()
                // Dismisses the guide if one was shown, so it does not outlive the fragment.
                guide?.dismiss()
        }

        /**
         * Shows the notify guide once for this preference store, and the flag is not per camera.
         * It shows only while the first-show flag is still true, the camera supports
         * isSupportWxNotify and the list has items.
         */
        override fun onResume() {
                super.onResume()
                if (preferences.getBoolean(".LIVE_WX_NOTIFY_FUNCTION_FIRST_SHOW", true)
                        && mCameraInfo?.isSupportWxNotify() == true
                        && (viewBinding.rvFunctions.adapter?.itemCount ?: 0) > 0
                ) {
                        lifecycleScope.launch {
                                // The flag is cleared before the guide is shown, so the guide will
                                // not be offered again even if showing it goes wrong.
                                preferences.putBoolean(".LIVE_WX_NOTIFY_FUNCTION_FIRST_SHOW",false).commit()
                                // The guide gets a lambda rather than a view, so the button is
                                // looked up when the guide asks for it, not at this point.
                                guide = LiveFunctionGuidePresenter(mActivity) { wechatNotifyFunction }.also { it.show() }
                        }
                }
        }

        /**
         * 根据功能类型获取菜单
         */
        private fun getLiveFunctionMenu(
                it: LiveFunctionType,
                isRight: Boolean = true
        ): LiveFunctionMenu? {
                val liveFunctionMenu = when (it) {
                        LiveFunctionType.MENU_SOUND -> LiveFunctionMenu.MenuSoundBottom
                        LiveFunctionType.MENU_CAPTURE -> LiveFunctionMenu.MenuCaptureBottom
                        LiveFunctionType.MENU_AUDIOTALK -> LiveFunctionMenu.MenuAudioTalkBottom
                        LiveFunctionType.MENU_AUDIOTALK_DUPLEX -> LiveFunctionMenu.MenuAudioTalkDuplexBottom
                        LiveFunctionType.MENU_RECORD -> LiveFunctionMenu.MenuRecordBottom
                        LiveFunctionType.MENU_FULL_SCREEN -> LiveFunctionMenu.MenuFullScreenBottom
                        // The notify menu also records whether the camera supports
                        // isSupportWxNotify.
                        LiveFunctionType.MENU_MESSAGE_NOTIFY -> LiveFunctionMenu.MenuMessageNotifyBottom.apply {
                                supportWx = mCameraInfo?.isSupportWxNotify() == true
                        }
                        // Cloud album is withheld entirely when AppSetting.isForAppStore is set.
                        LiveFunctionType.MENU_CLOUD_ALBUM -> if(AppSetting.isForAppStore) {
                                null
                        }else {
                                LiveFunctionMenu.MenuCloudAlbumBottom
                        }
                        LiveFunctionType.MENU_CAMERA_SWITCH -> LiveFunctionMenu.MenuCameraSwitchBottom
                        LiveFunctionType.MENU_MOTION_DETECTION -> LiveFunctionMenu.MenuMotionDetectionBottom
                        LiveFunctionType.MENU_PEOPLE_DETECTION -> LiveFunctionMenu.MenuPeopleDetectionBottom
                        LiveFunctionType.MENU_SHARE -> LiveFunctionMenu.MenuShareBottom
                        LiveFunctionType.MENU_CALIBRATION -> LiveFunctionMenu.MenuCalibrationBottom
                        LiveFunctionType.MENU_LIGHT -> LiveFunctionMenu.MenuLightBottom
                        LiveFunctionType.MENU_FORCUS -> LiveFunctionMenu.MenuFocus
                        LiveFunctionType.MENU_PIP -> LiveFunctionMenu.MenuPIP
                        LiveFunctionType.MENU_FACE -> LiveFunctionMenu.MenuFace
                        LiveFunctionType.MENU_LOCATION -> LiveFunctionMenu.MenuLocation
                        LiveFunctionType.MENU_NIGHT -> LiveFunctionMenu.MenuNightBottom
                        LiveFunctionType.MENU_FULL_COLOR_NIGHT -> LiveFunctionMenu.MenuFullColorNightBottom
                        LiveFunctionType.MENU_IMAGE_MOD -> LiveFunctionMenu.MenuImageModBottom
                        LiveFunctionType.MENU_AUTO_TRACKING -> LiveFunctionMenu.MenuAutoTrackingBottom
                        LiveFunctionType.MENU_TEMPER_HUMI -> LiveFunctionMenu.MenuTemperHumiBottom
                        LiveFunctionType.MENU_OFFLINE_MAP_MANAGE -> LiveFunctionMenu.MenuOfflineMapManager
                        LiveFunctionType.MENU_SIREN -> LiveFunctionMenu.MenuSiren
                        LiveFunctionType.MENU_THERMAL_IMAGING_COLOR -> LiveFunctionMenu.MenuThermalImagingColor
                        LiveFunctionType.MENU_FLAT_FIELD_CORRECTION -> LiveFunctionMenu.MenuFlatFieldCorrection
                        LiveFunctionType.MENU_TEMPERATURE_DETECTION -> LiveFunctionMenu.MenuTemperatureDetection
                        LiveFunctionType.MENU_SMOKE_DETECTION -> LiveFunctionMenu.MenuSmokeDetection
                        LiveFunctionType.MENU_REMOTE_CONTROL -> LiveFunctionMenu.MenuRemoteControl
                        LiveFunctionType.MENU_APP_SCENE ->  LiveFunctionMenu.MenuAppScene

                        else -> null
                }
                return liveFunctionMenu?.apply {
                        if(isRight) {
                                isEnable = mPlayerFunctionController?.getItemEnabled(it)==true
                        }
                        isSelect = false
                }
        }

        /**
         * Opens the light level sheet without the unsupported levels, then applies the chosen
         * level through changeLight, after the camera's realtime status (applyLightChange). Every
         * path past the init check re-enables the light item through the controller.
         */
        override fun onChangeLight() {
                super.onChangeLight()

                if(!isInitialize) {
                        return
                }

                // Labels are read from mContext once, and later calls reuse the map.
                if(lightHashMap==null) {
                        lightHashMap = LinkedHashMap<String, Int>().apply {
                                put(mContext.getString(R.string.setting_monitor_close_item), 0)
                                put(mContext.getString(R.string.device_manage_status_on), 1)
                                put(mContext.getString(R.string.device_function_auto), 2)
                        }
                }

                // Two or more unsupported levels leave at most one choice, so the item is
                // re-enabled and no sheet is shown.
                if(LiveFunctionMenu.MenuLightBottom.unSupportLevelList !=null&& LiveFunctionMenu.MenuLightBottom.unSupportLevelList!!.size>=2) {
                        mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_LIGHT, true)
                        return
                }

                var items = arrayListOf<String>()
                mCameraInfo?.let { info ->
                        val currentLevel  = if(deviceType == DeviceType.AP) {
                                info.getLightControlValue()
                        }else {
                                CameraCapabilityUtils.getLightLevel(info)
                        }
                        // Each label is added and then removed again if its level is unsupported.
                        // Example: unsupported [2] leaves the off and on labels.
                        lightHashMap?.forEach { (key, value) ->
                                items.add(key)
                                if(LiveFunctionMenu.MenuLightBottom.unSupportLevelList !=null&& LiveFunctionMenu.MenuLightBottom.unSupportLevelList!!.contains(value)) {
                                        items.remove(key)
                                }
                        }
                        // The row of currentLevel among the labels left is the sheet's initial position.
                        MoreActionSheet.show(
                                activity,
                                items,
                                items.indexOfFirst { lightHashMap?.get(it) == currentLevel }
                        ).setOnActionClickListener {
                                // The tapped label is mapped back to its level through
                                // lightHashMap. applyLightChange then runs in lifecycleScope.
                                lightHashMap?.get(items[it])?.apply {
                                        lifecycleScope.launch {
                                                applyLightChange(this@apply)
                                        }
                                }
                        }
                }
                // Re-enabled right after the sheet is shown, without waiting for a choice.
                mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_LIGHT, true)
        }

        /**
         * Converts a night-vision mode string into a button level: "On" gives 1, "Auto" gives 2,
         * and "Off", null or anything else gives 0. The match is case-sensitive.
         */
        private fun getNightVisionLevel(mode: String?): Int {
                return when (mode) {
                        "On" -> {
                                1
                        }

                        "Auto" -> {
                                2
                        }

                        "Off" -> {
                                0
                        }

                        else -> {
                                0
                        }
                }
        }

        /**
         * Opens the night-vision sheet, saves the chosen mode and updates the button once the save
         * reports success.
         */
        override fun onChangeNightVision() {
                super.onChangeNightVision()
                if(!isInitialize) return
                if(nightVisionHashMap==null){
                        nightVisionHashMap = LinkedHashMap<String, String>().apply {
                                put(mContext.getString(R.string.device_function_auto), "Auto")
                                put(mContext.getString(R.string.device_manage_status_on), "On")
                                put(mContext.getString(R.string.setting_monitor_close_item), "Off")
                        }
                        // Cameras whose hardware solution resolves to QuanZhi872 are not offered
                        // Off. This check runs only while the map is first built, so later calls
                        // keep whatever that first build produced.
                        mCameraInfo?.let { info ->
                                if (info.getDvbHWSP() != null) {
                                        val hardwareSolutionEnum: HardwareSolutionEnum = HardwareSolutionEnum.getHardwareSolutionEnum(
                                                info.getDvbHWSP()
                                        )
                                        if (hardwareSolutionEnum == HardwareSolutionEnum.QuanZhi872) {
                                                nightVisionHashMap!!.remove(mContext.getString(R.string.setting_monitor_close_item))
                                        }
                                }
                        }
                }
                mCameraInfo?.let { info ->
                        nightVisionHashMap?.let{ hash ->
                                val items = arrayListOf<String>()
                                items.addAll(hash.keys)
                                // The initial position is the first label whose mode equals the
                                // current setting. With no match, indexOfFirst gives -1 and
                                // coerceAtLeast turns it into 0, the first label.
                                val currentMode = CameraCapabilityUtils.getNightVisionSetting(info)?.value as String?
                                val position = items.indexOfFirst {
                                        hash[it]?.equals(currentMode) ?: false
                                }.coerceAtLeast(0)
                                // The click@ label lets the handler return early when the camera
                                // has gone by the time the user taps.
                                MoreActionSheet.show(activity, items, position).setOnActionClickListener click@{
                                        nightVisionHashMap?.get(items[it])?.run {
                                                val cameraInfo = mCameraInfo ?: return@click
                                                // The callback's Boolean reports success. On success
                                                // the level is re-read from the setting rather than
                                                // taken from the choice.
                                                cameraInfo.saveNightVision(this) {
                                                        if(it){
                                                                LiveFunctionMenu.MenuNightBottom.imgLevel = getNightVisionLevel(CameraCapabilityUtils.getNightVisionSetting(cameraInfo)?.value as String?)
                                                                bItemChanged = true
                                                                notifyDataSetChanged()
                                                        }
                                                }
                                        }
                                }
                        }
                }
                // Re-enabled right away, as the other sheet handlers do.
                mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_NIGHT, true)
        }

        /**
         * Hands the whole sheet to the camera's showNightSheet extension and re-enables the item
         * immediately.
         */
        override fun onChangeFullColorNight() {
                super.onChangeFullColorNight()
                if(!isInitialize) return
                activity?.let { activity ->
                        mCameraInfo?.let { camera ->
                                camera.showNightSheet(activity)
                        }
                }
                mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_FULL_COLOR_NIGHT, true)
        }

        /**
         * Opens the image mode sheet built from the profile's supportKey. When the profile has no
         * dvc_imagemod entry, nothing happens, including the re-enable call.
         */
        override fun onChangeImageMod() {
                if(!isInitialize) return
                mCameraInfo?.let { info ->
                        info.getSettingProfile()?.general?.dvc_imagemod?.let { imagemod ->
                                if(imageModeHashMap==null){
                                        imageModeHashMap = LinkedHashMap<String, Int>().apply {
                                                // supportKey lists values separated by |. Example:
                                                // "0|2" gives standard 0 and soft 2; keys other than
                                                // 0, 1 and 2 are skipped. A null supportKey leaves
                                                // the map empty.
                                                imagemod.supportKey?.split("|")?.forEach {
                                                        when (it) {
                                                                "0" -> put(mContext.getString(R.string.live_menu_image_mod_standard), 0)
                                                                "1" -> put(mContext.getString(R.string.live_menu_image_mod_gorgeous), 1)
                                                                "2" -> put(mContext.getString(R.string.live_menu_image_mod_soft), 2)
                                                        }
                                                }
                                        }
                                }
                                imageModeHashMap?.let{ hash ->
                                        val items = arrayListOf<String>()
                                        items.addAll(hash.keys)
                                        // imagemod.value is compared with equals against the Int
                                        // values in the map to pick the initial position. With no
                                        // match the position falls back to 0.
                                        val currentMode = imagemod.value
                                        val position = items.indexOfFirst {
                                                hash[it]?.equals(currentMode) ?: false
                                        }.coerceAtLeast(0)
                                        MoreActionSheet.show(activity, items, position)
                                                .setOnActionClickListener {
                                                        imageModeHashMap?.get(items[it])?.apply {
                                                                saveImageMod(this)
                                                        }
                                                }
                                }
                                mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_IMAGE_MOD, true)
                        }
                }
        }

        /**
         * Sends the image mode to the profile path and updates the cached profile value only on a
         * non-null result with failflag 0. No toast is shown and the button does not change.
         */
        private fun saveImageMod(mode: Int) {
                mCameraInfo?.let { info ->
                        val imageMod = ImageMod().apply { value = mode }
                        Privarex.getInstance().saveSettingByPath(
                                info.srcId,
                                info.channelNo,
                                "profile/general/dvc_imagemod",
                                imageMod,
                                clCallBack {
                                        if (it != null && it.failflag == 0) {
                                                info.settingProfile?.general?.dvc_imagemod?.value = mode
                                        }
                                }
                        )
                }
        }

        /**
         * Same pattern as onChangeImageMod, applied to the scene setting, whose supportKey may
         * hold 1 (indoor) and 2 (outdoor). The map is cached after the first build.
         */
        override fun onAppSceneClick() {
                super.onAppSceneClick()
                if(!isInitialize) return
                mCameraInfo?.let { info ->
                        info.getSettingProfile()?.general?.dvc_appscene?.let { scene ->
                                if(appSceneMap==null){
                                        appSceneMap = LinkedHashMap<String, Int>().apply {
                                                scene.supportKey?.split("|")?.forEach {
                                                        when (it) {
                                                                "1" -> put(mContext.getString(R.string.app_scene_indoor), 1)
                                                                "2" -> put(mContext.getString(R.string.app_scene_outdoor), 2)
                                                        }
                                                }
                                        }
                                }
                                val items = arrayListOf<String>()
                                appSceneMap?.run {
                                        items.addAll(keys)
                                }
                                // This is a nullable Int comparison: a missing scene value matches
                                // no label, so the position falls back to 0.
                                val position = items.indexOfFirst {
                                        appSceneMap?.get(it) == scene.value
                                }.coerceAtLeast(0)
                                MoreActionSheet.show(activity, items, position).setOnActionClickListener {
                                        appSceneMap?.get(items[it])?.let {
                                                saveAppScene(it)
                                        }
                                }
                                mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_APP_SCENE, true)
                        }
                }
        }

        /**
         * Saves the scene value to its profile path and updates the cached value only when the
         * result is non-null with failflag 0.
         */
        private fun saveAppScene(mode: Int) {
                mCameraInfo?.let { info ->
                        val appScene = AppScene().apply { value = mode }
                        Privarex.getInstance().saveSettingByPath(
                                info.srcId,
                                info.channelNo,
                                "profile/general/dvc_appscene",
                                appScene,
                                clCallBack {
                                        if (it != null && it.failflag == 0) {
                                                info.settingProfile?.general?.dvc_appscene?.value = mode
                                        }
                                }
                        )
                }
        }


        /**
         * Refreshes the camera-switch button from the camera's current power state; selected means
         * off.
         */
        override fun onTurnOnOff(turnOnOff: Boolean) {
                super.onTurnOnOff(turnOnOff)
                if (!isInitialize) return
                mCameraInfo?.let { deviceInfo ->
                        mModels.find { it.liveFunctionMenu.liveFunctionType == LiveFunctionType.MENU_CAMERA_SWITCH }
                                ?.apply {
                                        liveFunctionMenu.isSelect = deviceInfo.isDeviceOn().not()
                                        bItemChanged = true
                                }
                }
                notifyDataSetChanged()
        }

        /**
         * Toggles the siren in a coroutine. When switchSiren returns true, the siren state is
         * pushed back through updateSirenView. The item is re-enabled without waiting for the
         * coroutine to finish.
         */
        override fun onSwitchSiren() {
                super.onSwitchSiren()
                mCameraInfo?.let { deviceInfo ->
                        lifecycleScope.launch t@{
                                // The activity is checked again inside the coroutine, because
                                // switchSiren needs a non-null activity.
                                if (activity == null) return@t
                                val hastSiren: Boolean = deviceInfo.switchSiren(
                                        activity!!
                                )
                                if (hastSiren) {
                                        updateSirenView()
                                }
                        }
                }
                mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_SIREN, true)
        }

        /**
         * Remote control, temperature detection and smoke detection work the same way: the toggle
         * runs in lifecycleScope with this fragment passed in, and the item is re-enabled without
         * waiting for it.
         */
        override fun onSwitchRemoteControl() {
                super.onSwitchRemoteControl()
                mCameraInfo?.let { deviceInfo ->
                        lifecycleScope.launch {
                                applyRemoteControlSwitch(deviceInfo)
                        }
                }
                mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_REMOTE_CONTROL, true)
        }

        override fun onSwitchTemperatureDetection() {
                super.onSwitchTemperatureDetection()
                mCameraInfo?.let { deviceInfo ->
                        lifecycleScope.launch {
                                switchTemperatureDetectionAndNotify(deviceInfo)
                        }
                }
                mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_TEMPERATURE_DETECTION, true)
        }

        override fun onSwitchSmokeDetection() {
                super.onSwitchSmokeDetection()
                mCameraInfo?.let { deviceInfo ->
                        lifecycleScope.launch {
                                applySmokeDetectionSwitch(deviceInfo)
                        }
                }
                mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_SMOKE_DETECTION, true)
        }

        /**
         * Reconciles an external focus status with the stored setting. The stored status counts as
         * 1 only when the value is the Int 1, and as 0 otherwise. When the setting is supported
         * and the two differ, a click on the focus menu is sent to the controller. Example: status
         * 1 with a stored null value gives 0, so the click is sent.
         */
        override fun setFocusStatus(focusStatus: Int) {
                super.setFocusStatus(focusStatus)
                mCameraInfo?.let { deviceInfo ->
                        val curFocusStatus: Int =
                                run value@{
                                        val localSupportValue = CameraCapabilityUtils.getFocusSetting(deviceInfo)
                                        if (localSupportValue != null) {
                                                val settingValue =
                                                        localSupportValue.value as Int?
                                                if (settingValue != null && settingValue == 1) {
                                                        return@value 1
                                                }
                                        }
                                        return@value 0
                                }
                        if (CameraCapabilityUtils.getFocusSetting(deviceInfo).isSettingSupport() && focusStatus != curFocusStatus) {
                                mPlayerFunctionController?.onClickItem(LiveFunctionType.MENU_FORCUS)
                        }
                }
        }

        /**
         * Reports the camera's siren state to the controller as the selected state of the siren
         * item.
         */
        private fun updateSirenView() {
                mCameraInfo?.let { deviceInfo ->
                        mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_SIREN, deviceInfo.isSirenOn())
                }
        }

        /**
         * Shows the thermal palette sheet, with choices built from the dvcColor supportKey held by
         * LivePreviewViewModel, and saves the chosen palette.
         */
        override fun onThermalImagingColorClick() {
                super.onThermalImagingColorClick()
                if(!isInitialize) {
                    Logger2.d(TAG, "LivePlayerFunctionFrag#onThermalImagingColorClick- not isInitialized, return")
                    return
                }

                val act = activity
                Logger2.d(TAG, "LivePlayerFunctionFrag#onThermalImagingColorClick")
                if(act!=null) {
                    // The view model comes from the activity, so deviceGeneral is the one held at
                    // activity scope. Example: supportKey "1|3" gives white hot 1 and red hot 3;
                    // parts that are not integers, or fall outside 1 to 6, are skipped.
                    val colorMap = thermalImagingColorMap
                        ?: act.viewModels<LivePreviewViewModel>().value.deviceGeneral?.dvc_color?.supportKey?.split("|")?.let { colorList ->
                            LinkedHashMap<String, Int>().apply {
                                colorList.forEach {
                                    it.toIntOrNull()?.apply {
                                        when(this) {
                                            1 -> {
                                                put(resources.getString(R.string.color_white_hot), 1)
                                            }
                                            2 -> {
                                                put(resources.getString(R.string.color_black_hot), 2)
                                            }
                                            3 -> {
                                                put(resources.getString(R.string.color_red_hot), 3)
                                            }
                                            4 -> {
                                                put(resources.getString(R.string.color_iron_red), 4)
                                            }
                                            5 -> {
                                                put(resources.getString(R.string.color_rainbow), 5)
                                            }
                                            6 -> {
                                                put(resources.getString(R.string.color_mix), 6)
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    // An absent or empty map ends the handler here, before the re-enable call at
                    // the end.
                    if (colorMap == null || colorMap.isEmpty()) {
                        Logger2.d(TAG, "LivePlayerFunctionFrag#onThermalImagingColorClick- colorMap is null or empty, return")
                        return
                    }
                    mCameraInfo?.also { cameraInfo ->
                        val black = arrayListOf<String>()
                        black.addAll(colorMap.keys)
                        // The initial position is the index of the value matching the current
                        // setting, or 0 when none match.
                        val selectPos = colorMap.values.indexOfFirst {
                            it == CameraCapabilityUtils.getThermalImagingColorSetting(cameraInfo)?.value as Int?
                        }.coerceAtLeast(0)
                        Logger2.d(TAG, "LivePlayerFunctionFrag#onThermalImagingColorClick- show sheet $black")
                        MoreActionSheet.show(act, black, selectPos).setOnActionClickListener {
                            // Any error while saving, including a missing map entry hit by the !!,
                            // is caught and ignored.
                            try {
                                saveThermalImagingColor(black[it], colorMap[black[it]]!!)
                            }catch (_: Throwable) {
                            }
                        }
                    }
                }
                // Re-enabled once the sheet has been shown or skipped for a missing activity or
                // camera.
                mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_THERMAL_IMAGING_COLOR, true)
            }

        /**
         * Shows the fixed flat field correction choices with the current mode preselected, and
         * saves the choice. Unlike the thermal sheet, its choices do not depend on the device.
         */
        override fun onFlatFieldCorrectionClick() {
            super.onFlatFieldCorrectionClick()
            if(!isInitialize) {
                Logger2.d(TAG, "LivePlayerFunctionFrag#onFlatFieldCorrectionClick- not isInitialized, return")
                return
            }
            Logger2.d(TAG, "LivePlayerFunctionFrag#onFlatFieldCorrectionClick")
            activity?.let { act ->
                mCameraInfo?.let { cameraInfo ->
                    val black = arrayListOf<String>()
                    black.addAll(flatFieldCorrectionModeMap.keys)
                    // Values are compared with the current setting cast to Int, and the position
                    // falls back to 0 when nothing matches.
                    val selectPos = flatFieldCorrectionModeMap.values.indexOfFirst {
                        it == CameraCapabilityUtils.getFlatFieldCorrectionSetting(cameraInfo)?.value as Int?
                    }.coerceAtLeast(0)
                    Logger2.d(TAG, "LivePlayerFunctionFrag#onFlatFieldCorrectionClick- show sheet $black")
                    MoreActionSheet.show(act, black, selectPos).setOnActionClickListener {
                        try {
                            val text = black[it]
                            saveFlatFieldCorrectionMode(text, flatFieldCorrectionModeMap[black[it]]!!)
                        }catch (_: Throwable) {
                        }
                    }
                }
            }
            mPlayerFunctionController?.onItemEnabled(LiveFunctionType.MENU_FLAT_FIELD_CORRECTION, true)
        }

        /**
         * Saves the mode under its numeric setting path. On success it updates the cached setting
         * value and shows a toast that names the chosen label.
         */
        private fun saveFlatFieldCorrectionMode(text: String, mode: Int) {
            mCameraInfo?.let { cameraInfo ->
                SaveSettingTask.saveSettingByPath(
                    cameraInfo.srcId,
                    cameraInfo.channelNo,
                    418,
                    mode,
                    clCallBack {
                        if (it != null && it.failflag == 0) {
                            CameraCapabilityUtils.getFlatFieldCorrectionSetting(cameraInfo)?.value= mode
                            SystemUtils.showShortToast(
                                IPCamApplication.getContext(),
                                resources.getString(R.string.flat_field_correction_select_hint, text)
                            )
                        }
                    }
                )
            }
        }

        /**
         * Same save-then-mirror pattern as saveFlatFieldCorrectionMode, for the thermal palette
         * under its own numeric path. The toast names the chosen colour.
         */
        private fun saveThermalImagingColor(text: String, mode: Int) {
            Logger2.d(TAG, "LivePlayerFunctionFrag#saveThermalImagingColor- $mode")
            mCameraInfo?.let { cameraInfo ->
                SaveSettingTask.saveSettingByPath(
                    cameraInfo.srcId,
                    cameraInfo.channelNo,
                    419,
                    mode,
                    clCallBack {
                        if (it != null && it.failflag == 0) {
                            CameraCapabilityUtils.getThermalImagingColorSetting(cameraInfo)?.value= mode
                            SystemUtils.showShortToast(
                                IPCamApplication.getContext(),
                                resources.getString(R.string.color_select_hint, text)
                            )
                        }
                    }
                )
            }
        }
}

/** The kinds of camera a function page builds its buttons for: reached over its own hotspot (AP), a recorder (NVR), a gun-ball camera (GBL), any other. */
enum class DeviceType { NORMAL, AP, NVR, GBL }

/** The kind of the page's camera. */
val LiveFunctionFrag.deviceType: DeviceType
    get() = when {
        getMCameraInfo()?.isApMode == true -> DeviceType.AP
        getMCameraInfo()?.isNVRDevice == true -> DeviceType.NVR
        getMCameraInfo()?.isGunBall == true -> DeviceType.GBL
        else -> DeviceType.NORMAL
    }
