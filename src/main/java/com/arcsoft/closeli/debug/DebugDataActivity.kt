/*
 * Shows a debug screen that dumps app state as text. A row of tabs, one per TabType entry, fills a
 * single text view with a report built from DeviceManager's camera list, ServicePackageManager's
 * packages or ThirdAdsConfigManager's ad settings. Tab clicks go through TabBinder's click handler
 * into onTabClick, which picks the report builder and writes its string to tvDebugContent. The
 * JSON reports share one lazily built Gson that honours the SkipSerialize and SkipDeserialize
 * annotations. The copy tab reads back whatever tvDebugContent holds at that moment, starting with
 * the sample report that onCreate sets.
 */
package com.arcsoft.closeli.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.ActivityDebugDataBinding
import com.arcsoft.closeli.databinding.ItemDebugDataTabBinding
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.data.ServicePackageInfo
import com.arcsoft.closeli.splash.ThirdAdsConfigManager
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.privarex.utils.coroutine.GlobalDispatchers
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.closeli.utils.ex.convertCurrentState
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import com.privarex.devicecomponents.DeviceManager
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.devicemodel.CameraCapabilityUtils
import app.devicemodel.createProfile
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DebugDataActivity : BaseFragmentActivity() {
    companion object {
        private const val TAG = "DeviceListDataActivity"
    }

    /**
     * Carries one TabType into a list item; onBind labels the item's button with that type's desc.
     */
    class TabBinder(val tabType: TabType) : ItemBind {
        override fun onBind(vh: BindingAdapter.BindingViewHolder) {
            // Reuse the holder's binding, or bind the item view once and store it
            val binding = if (vh.viewBinding == null) {
                // The generated binding class exposes bind(View) as a static method, so it is
                // looked up by reflection and invoked with a null receiver on the holder's
                // itemView.
                val bound = ItemDebugDataTabBinding::class.java.getMethod("bind", View::class.java)
                    .invoke(null, vh.itemView) as ItemDebugDataTabBinding
                vh.viewBinding = bound
                bound
            } else {
                vh.viewBinding as ItemDebugDataTabBinding
            }
            binding.apply {
                button.text = tabType.desc
            }
        }
    }

    /**
     * The delegate is given the binding class and this activity; viewBinding is first read in
     * onCreate, after super.onCreate has run.
     */
    private val viewBinding: ActivityDebugDataBinding by ActivityBinderLazy(ActivityDebugDataBinding::class.java, this)
    private var fullDumpJob: Job? = null
    /**
     * Built on first use; LazyThreadSafetyMode.NONE adds no locking around that first build.
     */
    private val prettyGson: Gson by lazy(LazyThreadSafetyMode.NONE) {
        val strategy = object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes): Boolean {
                // A field is dropped if it carries either annotation. Because the same strategy
                // serves both directions, a field marked only SkipDeserialize is also left out of
                // the printed JSON.
                return f.getAnnotation(SkipSerialize::class.java) != null || f.getAnnotation(SkipDeserialize::class.java) != null
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                // The null-safe calls make a null class fail both checks, so it is never skipped.
                return clazz?.getAnnotation(SkipSerialize::class.java) != null || clazz?.getAnnotation(
                    SkipDeserialize::class.java
                ) != null
            }
        }
        GsonBuilder()
            .addSerializationExclusionStrategy(strategy)
            .addDeserializationExclusionStrategy(strategy)
            .setPrettyPrinting()
            .create()
    }

    /**
     * Returns two pretty-printed JSON blocks split by a dashed line: the splash ad chain used for
     * this launch, then the config fetched during this launch that only takes effect on the next
     * one.
     */
    private fun adData(): String {
        val nextSplashAdsConfigChain = ThirdAdsConfigManager.getInstance().nextSplashAdsConfigChain
        val thirdAdsConfig = ThirdAdsConfigManager.getInstance().thirdAdsConfig
        val stringBuilder = StringBuilder()
        stringBuilder.appendLine("*本次启动使用的广告链:")
        stringBuilder.appendLine(prettyGson.toJson(nextSplashAdsConfigChain))
        stringBuilder.appendLine("------------")
        stringBuilder.appendLine("*本次启动拉取到的广告配置(下次启动生效):")
        stringBuilder.append(prettyGson.toJson(thirdAdsConfig))
        return stringBuilder.toString()
    }

    private fun deviceAbilityCommon(): String {
        val allCameraList = DeviceManager.getInstance().cameraInfos
        // One block per camera, with a blank line between blocks; an empty camera list gives an
        // empty string.
        return allCameraList.joinToString("\n\n") { camera ->
            "设备名称: ${camera.name}" +
                "\n    deviceID: ${camera.srcId}" +
                // P2P能力
                "\n    P2P: ${camera.isSupportNewP2P} - 4G:${camera.isG4IOTCamera}" +
                // 合流能力
                " - 合流:${CameraCapabilityUtils.mergeStreamAbility(camera)}" +
                "\n    视频对讲: ${CameraCapabilityUtils.videoTalkLevel(camera)} - 多通道配置: ${CameraCapabilityUtils.multiChannelConfig(camera)}"
        }
    }

    private suspend fun deviceInfoFull(): String {
        // The camera list is read and serialized inside withContext, so the caller suspends and
        // gets the full JSON back in its own context, ready to assign to the view.
        return withContext(GlobalDispatchers.IO) {
            val cameraInfos = DeviceManager.getInstance().cameraInfos
            prettyGson.toJson(cameraInfos)
        }
    }

    private fun deviceInfoSample(): String {
        val allCameraList = DeviceManager.getInstance().cameraInfos
        // A camera with no cached thumbnail shows the text null for its size; one cached at 1920
        // by 1080 shows 1920x1080.
        return allCameraList.joinToString("\n\n") { camera ->
            // 主缩略图尺寸
            val bitmap = DHThumbnailManager.getInstace()
                .getBitmapFromLruCache(camera.srcId, camera.channelNo)
            "设备名称: ${camera.name}" +
                "\n    deviceID: ${camera.srcId}" +
                // 上报设备类型
                "\n    上报设备类型: ${camera.deviceType}" +
                // App判断设备类型
                "\n    App判断设备类型: ${camera.createProfile().appDeviceType()}" +
                // 原始设备状态
                "\n    原始设备状态: ${camera.cameraStatus.name}" +
                // App转换设备状态
                "\n    App转换设备状态: ${camera.convertCurrentState().name}" +
                // ESD在线状态
                "\n    ESD在线状态: ${camera.onlineStatus}" +
                // Relay信息
                "\n    Relay: ${camera.relayServerHost}:${camera.relayServerPort}" +
                "\n    PreRelay: ${camera.relayServerHostPreOnline}:${camera.relayServerPortPreOnline}" +
                // 休眠状态
                "\n    休眠状态: ${camera.isSleepOn}" +
                "\n    主缩略图尺寸：${
                    if (bitmap == null) {
                        null
                    } else {
                        "${bitmap.width}x${bitmap.height}"
                    }
                }"
        }
    }

    private fun deviceServiceInfo(servicePackageInfoObtainResult: List<ServicePackageInfo>): String {
        // Only packages whose status is enabled are listed. If none are, the result is empty and
        // the camera's name is followed by an empty line.
        return servicePackageInfoObtainResult.filter { it.status.enable }
            .joinToString("\n") {
                val packageType = it.packageType.name
                val status = it.status.name
                val paymentType = it.paymentType.name
                var startTimeDateStr = "无数据"
                // Inside let, it is the start time, not the package. If the conversion or the
                // time formatting throws, runCatching yields null and the placeholder stays; a start
                // time of abc, for example, fails toLong and prints the placeholder.
                it.startTime?.let {
                    startTimeDateStr = runCatching {
                        TimeUtils.millis2String(it.toLong())
                    }.getOrNull() ?: "无数据"
                }
                var endTimeDateStr = "无数据"
                // Same rule as the start time: a null or unconvertible end time keeps the
                // placeholder.
                it.endTime?.let {
                    endTimeDateStr = runCatching {
                        TimeUtils.millis2String(it.toLong())
                    }.getOrNull() ?: "无数据"
                }
                var dvrDay: String = "无数据"
                // A null dvrDay keeps the placeholder; otherwise its value is printed as is.
                it.dvrDay?.let {
                    dvrDay = "$it"
                }
                "    套餐类型: $packageType" +
                    "\n        套餐状态: $status" +
                    "\n        购买方式: $paymentType" +
                    "\n        开始时间: $startTimeDateStr" +
                    "\n        结束时间: $endTimeDateStr" +
                    "\n        保存天数: $dvrDay"
            }
    }

    private fun deviceServiceList(): String {
        // Each camera is paired with its package list before formatting, and the pair is
        // destructured in the join below.
        val cameraServicePackages = DeviceManager.getInstance().cameraInfos.map {
            val servicePackages = ServicePackageManager.getServicePackageList(it)
            it to servicePackages
        }

        return cameraServicePackages.joinToString("\n\n") { (camera, servicePackages) ->
            "设备名称: ${camera.name}\n${deviceServiceInfo(servicePackages)}"
        }
    }

    private fun initButtons() {
        viewBinding.run {
            // Registers TabBinder with its item layout, plus a click handler on R.id.button that
            // casts the clicked item to TabBinder and dispatches its tabType.
            rvTabs.grid(3).setup {
                addType<TabBinder>(R.layout.item_debug_data_tab)
                onClick(R.id.button) {
                    onTabClick(getModel<TabBinder>().tabType)
                }
            }.models = TabType.entries.map {
                TabBinder(it)
            }
        }
    }

    private fun onTabClick(type: TabType) {
        if (type != TabType.CopyCurrentData) {
            fullDumpJob?.cancel()
        }
        when (type) {
            TabType.DeviceDataFull -> {
                // Only the full dump runs in a coroutine, and lifecycleScope cancels it when the
                // activity is destroyed. The other tabs build their text synchronously on the
                // calling thread.
                fullDumpJob = lifecycleScope.launch {
                    viewBinding.tvDebugContent.text = deviceInfoFull()
                }
            }
            TabType.DeviceDataSample -> {
                viewBinding.tvDebugContent.text = deviceInfoSample()
            }
            TabType.DeviceAbilityCommon -> {
                viewBinding.tvDebugContent.text = deviceAbilityCommon()
            }
            TabType.DeviceServiceData -> {
                viewBinding.tvDebugContent.text = deviceServiceList()
            }
            TabType.AdData -> {
                viewBinding.tvDebugContent.text = adData()
            }
            TabType.CopyCurrentData -> {
                // If the service is missing or not a ClipboardManager, the safe cast yields null
                // and nothing is copied, with no toast. Copying while the full dump is still
                // loading copies the previous text.
                val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
                clipboardManager?.let {
                    // 创建新的 ClipData 对象
                    val clip = ClipData.newPlainText("label", viewBinding.tvDebugContent.text)
                    // 设置剪贴板内容
                    clipboardManager.setPrimaryClip(clip)
                    ToastUtils.showShort("复制成功")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding.root.run {
            // Only the top padding is replaced, with the value from e_2.h(); left, right and
            // bottom keep their layout values.
            val top = BarUtils.getStatusBarHeight()
            setPadding(paddingLeft, top, paddingRight, paddingBottom)
        }
        // The sample report is the initial content, so copying before any tab click copies it.
        viewBinding.tvDebugContent.text = deviceInfoSample()

        // 展示配置广告等一系列数据
        initButtons()
    }
}
