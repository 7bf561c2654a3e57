package com.arcsoft.closeli.dhlive.mulichannel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.cloud.CloudManager
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.aplink.business.ApSettingTask
import com.arcsoft.closeli.databinding.FragGunballLiveBinding
import com.arcsoft.closeli.dhlive.LivePreviewViewModel
import com.arcsoft.closeli.dhlive.animator.AIDisplayEffectViewAnimator
import com.arcsoft.closeli.dhlive.common.BottomTabMenu
import com.arcsoft.closeli.dhlive.common.PlayerOperateMenu
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.purchase.SaveSettingCallback
import com.arcsoft.closeli.purchase.SaveSettingTask
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.GlobalCoroutineExceptionHandler
import com.arcsoft.closeli.utils.ex.formatSDCard
import com.blankj.utilcode.util.ToastUtils
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import com.privarex.devicecomponents.model.CLXDeviceSession
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.model.HardwareSolutionEnum
import com.v2.settings.bean.SupportValue
import app.devicemodel.CameraCapabilityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar

class MultiChannelLiveFragment : HomeFragment(), DeviceListener {
    /**
     * Read once from LiveActivity on first access; later changes to LiveActivity.mCameraInfo are
     * not seen by this fragment.
     */
    val mCameraInfo: CameraInfo? by lazy { LiveActivity.mCameraInfo }

    val viewModel: MultiChannelLiveViewModel by lazy {
        ViewModelProvider(this)[MultiChannelLiveViewModel::class.java]
    }
    private val mBottomTabMenuList = ArrayList<BottomTabMenu>()
    lateinit var viewBinding: FragGunballLiveBinding
    var isAddMealInProgress = false

    /**
     * Keys are the numeric codes as strings ("0", "1", "2"); LinkedHashMap keeps this insertion
     * order when iterated.
     */
    private val nightVisionHashMap by lazy {
        LinkedHashMap<String, String>().apply {
            put(0.toString(), "auto")
            put(1.toString(), "night")
            put(2.toString(), "daily")
        }
    }
    /**
     * Levels match changeLight and getLightLevelSafely: 0 off, 1 on, 2 auto.
     */
    private val lightHashMap by lazy {
        LinkedHashMap<String, Int>().apply {
            put("auto", 2)
            put("on", 1)
            put("off", 0)
        }
    }
    private val preferences by lazy { EncryptPreference.getInstance(requireContext(), Constants.PFERERENCE_MULTI_CHANNEL_LIVE) }

    /**
     * The tab icon changes before the device answers; the toast is shown only from the save
     * callbacks. Levels other than 0, 1 and 2 show no toast.
     */
    fun changeLight(light: Int) {
        Logger2.debug("MultiChannelLiveFragment", "switch light changeLight is invoke")
        Logger2.debug("MultiChannelLiveFragment", "changeLight light=$light")
        mCameraInfo?.let { cameraInfo ->
            val changeToast = {
                val toastId = when(light){
                    1->R.string.toast_light_on
                    2->R.string.toast_auto_light_turn_on
                    0->R.string.toast_light_off
                    else->null
                }
                toastId?.let{
                    SystemUtils.showShortToast(IPCamApplication.getContext(),it)
                }
            }
            BottomTabMenu.Light.setImageLevel(light)
            viewBinding.functionTabs.adapter?.notifyDataSetChanged()
            // In AP mode the cached light capability value is updated only after the device call
            // returns.
            if (cameraInfo.isApMode) {
                val deviceSession = CLXDeviceSession(cameraInfo)
                val streamSession =
                    deviceSession.getStreamSession(false, false, false)
                ApSettingTask.setLightMode(
                    streamSession,
                    cameraInfo.srcId,
                    light,
                    cameraInfo.channelNo,
                    { _ ->
                        val settingValue = CameraCapabilityUtils.getLightSupportValue(cameraInfo)
                        settingValue?.let {
                            settingValue.value = light.toString()
                        }
                        changeToast()
                    })
            } else {
                // Cloning keeps the cached profile unchanged while the save is pending; with no
                // profile an empty SupportValue is used.
                val lightValue =
                    (cameraInfo.settingProfile?.general?.light ?: SupportValue()).clone()
                lightValue.value = light.toString()
                SaveSettingTask.saveSettingByPath(cameraInfo.srcId,
                    cameraInfo.channelNo,
                    99,
                    lightValue.value,
                    SaveSettingCallback(
                        SwitchLightCallback(
                            cameraInfo,
                            light,
                            changeToast = changeToast
                        )
                    )
                )
            }
        }
    }

    /**
     * For QuanZhi872 the format runs in its own coroutine and this returns at once, with the toast
     * shown right away. Otherwise this suspends until the format call returns on IO. With no
     * activity attached, nothing is formatted.
     */
    suspend fun formatSDCard(model: LivePreviewViewModel, cameraInfo: CameraInfo) {
        when (HardwareSolutionEnum.getHardwareSolutionEnum(cameraInfo.dvbHWSP)) {
            HardwareSolutionEnum.QuanZhi872 -> {
                lifecycleScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
                    activity?.let {
                        cameraInfo.formatSDCard(it) { _ -> }
                    }
                }
                ToastUtils.r(R.string.formatting_sdcard_toast)
            }

            else -> {
                SystemUtils.showProgressCircle(mActivity)
                withContext(Dispatchers.IO) {
                    activity?.let {
                        cameraInfo.formatSDCard(it) { _ -> }
                    }
                }
            }
        }
    }

    private fun getCurrentTimeString(): String {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        // 24-hour, zero-padded, e.g. 9:05 gives "09:05".
        return String.format("%02d:%02d", hour, minute)
    }

    // Light level: 0 off, 1 on, 2 auto; unknown values count as off.
    private fun getLightLevelSafely(lightValue: String?): Int {
        return when (lightValue?.lowercase()) {
            "on", "1" -> 1
            "auto", "2" -> 2
            "off", "0" -> 0
            else -> 0
        }
    }


    private fun getPlayerOperateMenus(): List<PlayerOperateMenu> {
        val values = PlayerOperateMenu.values()
        val result = ArrayList<PlayerOperateMenu>()
        // Result keeps the enum declaration order; a null camera is still passed to
        // supportOnDevice.
        values.forEach {
            if (it.supportOnDevice(mCameraInfo)) {
                result.add(it)
            }
        }
        return result
    }

    private fun getSortKey(): String {
        // One order per account, device and share flag, e.g. "acc_123_false"; with no camera the
        // middle parts read "null".
        return "${CloudManager.getInstance().account}_${mCameraInfo?.srcId}_${mCameraInfo?.isPrivateShare}"
    }

    /**
     * Stored as comma-separated enum names. FeedingRecord, FeedingSchedule and AddMeal come first
     * in that fixed order (the set keeps insertion order), but only if stored. Then the other
     * stored entries follow in stored order. Sort and unknown names are dropped. An empty string
     * gives [""], which fails valueOf, so the list ends up empty.
     */
    private fun getTabSortList() {
        val sortStr =
            EncryptPreference.getInstance(IPCamApplication.getContext(), "LiveFunctionSort")
                .getString(getSortKey(), "")!!
        val sortStrings = sortStr.split(",")
        mBottomTabMenuList.clear()
        var tempList = mutableSetOf(
            BottomTabMenu.FeedingRecord,
            BottomTabMenu.FeedingSchedule,
            BottomTabMenu.AddMeal
        )
        tempList.forEach { feedingType ->
            for (temp in sortStrings) {
                try {
                    val function = BottomTabMenu.valueOf(temp.trim())
                    if (function == feedingType && function != BottomTabMenu.Sort) {
                        mBottomTabMenuList.add(function)
                    }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        }
        for (temp in sortStrings) {
            try {
                val curSort = BottomTabMenu.valueOf(temp.trim())
                // The contains check drops repeats of non-feeding entries; the first loop adds a
                // feeding entry once for each time it is stored.
                if (curSort != BottomTabMenu.Sort && curSort !in tempList
                    && !mBottomTabMenuList.contains(curSort)
                ) {
                    mBottomTabMenuList.add(curSort)
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        Logger2.debug("MultiChannelLiveFragment", "getFunctionSortList: $mBottomTabMenuList")
    }


    private fun handleAddMeal() {
        // Set before the request so the button state reflects it during the call.
        isAddMealInProgress = true
        updateAddMealButtonState()

        lifecycleScope.launch(Dispatchers.IO + GlobalCoroutineExceptionHandler) {
            try {
                val result = performAddMealRequest()

                // Result and error handling touch views, so they switch back to Main.
                withContext(Dispatchers.Main) {
                    handleAddMealResult(result)
                }

            } catch (e: Exception) {
                Logger2.errorWithThrowable("MultiChannelLiveFragment", "handleAddMeal error", e)
                withContext(Dispatchers.Main) {
                    showAddMealErrorDialog(
                        getString(R.string.feeder_error_food_other)
                    )
                }
            }
        }
    }

    fun handleAddMealResult(result: Int) {
        // 0 success; 1 and 2 food lacking; 3 jam; 4 and any other code get the generic error.
        when (result) {
            0 -> {
                val message = getString(R.string.feeder_food_push_success)
                showSuccessToast(message)
                Logger2.info("MultiChannelLiveFragment", "AddMeal成功")
            }
            1, 2 -> {
                val message = getString(R.string.feeder_error_food_lack)
                showAddMealErrorDialog(message)
                Logger2.warn("MultiChannelLiveFragment", "AddMeal失败: 缺少粮食, code=$result")
            }
            3 -> {
                val message = getString(R.string.feeder_error_food_jam)
                showAddMealErrorDialog(message)
                Logger2.warn("MultiChannelLiveFragment", "AddMeal失败: 堵粮, code=$result")
            }
            4 -> {
                val message = getString(R.string.feeder_error_food_other)
                showAddMealErrorDialog(message)
                Logger2.warn("MultiChannelLiveFragment", "AddMeal失败: 设备故障, code=$result")
            }
            else -> {
                val message = getString(R.string.feeder_error_food_other)
                showAddMealErrorDialog(message)
                Logger2.error("MultiChannelLiveFragment", "AddMeal失败: 未知错误, code=$result")
            }
        }
    }



    private fun initAIDisplayEffectViewStep(fragment: MultiChannelLiveFragment) {
        val animator = AIDisplayEffectViewAnimator()
        animator.animationAIDisplayEffectView(
            fragment.mContext,
            fragment.viewBinding.root,
            fragment.viewBinding.btAiDisplayeffect,
            fragment.viewBinding.ivAiEffect
        ) {
            // Runs only after the animation signals completion.
            initAIDisplayEffectViewDone(fragment)
        }
    }

}
