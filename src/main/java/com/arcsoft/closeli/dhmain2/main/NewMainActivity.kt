/*
 * Builds the home screen: a bottom tab bar made from a server tab config, or from a local default
 * set, paired with a ViewPager2 whose pages come from the same ordered list, so a tab's view index
 * and its page index point to the same entry. On start-up the activity either builds the UI at
 * once or shows a loading dialog until a locale broadcast or a 5-second timeout arrives. It then
 * runs the one-time update and bundle checks and registers the receiver, push and
 * notification-permission steps. Region-selection state lives in the "GeneralInfo" preferences and
 * drives a wizard dialog from onResume. Back keys, touches, new intents and activity results are
 * forwarded to the device list and web pages.
 */
package com.arcsoft.closeli.dhmain2.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.cloud.CloudManager
import com.arcsoft.closeli.AndroidWorkaround
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.R
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.databinding.ActivityNewMainBinding
import com.arcsoft.closeli.debug.ToolBoxService
import com.arcsoft.closeli.devicecomponents.CLDeviceBaseActivity
import com.arcsoft.closeli.dhmain.DHThumbnailManager
import com.arcsoft.closeli.dhmain.DeviceListFragment
import com.arcsoft.closeli.dhmain2.cloudservice.CloudFragment
import com.arcsoft.closeli.dhmain2.life.WebFragment
import com.arcsoft.closeli.dhmain2.main.model.BottomTabItemInfo
import com.arcsoft.closeli.dhmain2.notifymessage.model.NotifyMessageObjectTask
import com.arcsoft.closeli.dhmain2.person.AppConfigManager
import com.arcsoft.closeli.dhmain2.person.MineFragment
import com.arcsoft.privarex.dialog.UserNotSelectRegionWizardDialog
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.h5.BaseH5Fragment
import com.arcsoft.closeli.h5.utils.AndroidBug5497Workaround
import com.arcsoft.closeli.languageswitch.LanguageManager
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.push.PushManager
import com.arcsoft.closeli.rn.pages.AIHelperActivity
import com.arcsoft.closeli.rn.pages.RnLoginActivity
import com.arcsoft.closeli.rn.utils.JSBundleFileManager
import com.arcsoft.closeli.splash.ThirdAdsConfigManager
import com.arcsoft.closeli.theme.ThemeConfig
import com.arcsoft.closeli.update.UpdateManager
import com.arcsoft.privarex.upns.UPNSManager
import com.arcsoft.closeli.utils.BatteryOptimizationManager
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.ProgressDialogVer
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.utils.coroutine.globalMainScope
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy
import com.arcsoft.privarex.utils.ex.clCallBack
import com.privarex.devicecomponents.DeviceComponentsManager
import com.google.gson.Gson
import com.v2.clhttpclient.api.model.EsdCheckCompatibilityRet
import com.v2.clhttpclient.api.model.ListByLocaleInfo
import com.v2.clsdk.common.Logger
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import tasks.BackgroundTaskRunner
import tracker.ActivityStateTracker
import java.io.IOException
import java.net.URL
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 主页面Activity
 * 使用底部tab + ViewPager2
 */
class NewMainActivity : CLDeviceBaseActivity() {
    companion object {
        private const val TAG = "NewMainActivity"
    }

    /**
     * Makes sure checkNewAppVersion starts its server check at most once per activity instance.
     * The flag is set before the init check, so a call made before init is not retried later.
     */
    private var hasCheckVersion = false
    /**
     * Guard for checkAndDownloadRNBundle. Unlike hasCheckVersion, it becomes true only after the
     * bundle check has actually started.
     */
    private var hasCheckRN = false
    
    // 加载弹窗
    private var progressDialog: ProgressDialogVer? = null
    
    // 配置更新等待机制
    private var isWaitingForConfigUpdate = false

    /**
     * Set by the startActivity and startActivityForResult overrides just before this activity
     * opens another screen. onPause then leaves IPCamApplication.sPauseApplication alone, and
     * onResume clears this flag again.
     */
    private var sSuppressForNewActivityFlag = false

    /**
     * The current region dialog, created either by wizardUserRegionSelection or directly inside
     * onResume. restoreZoneDialog dismisses it and drops the reference during onDestroy.
     */
    private var dialog : UserNotSelectRegionWizardDialog? = null

    private val binding by ActivityBinderLazy(ActivityNewMainBinding::class.java, this)
    /**
     * Created once by initViewPager. While it is null, updateViewPagerFragments returns at once,
     * and any index lookup through binding.viewPager.adapter finds no pages.
     */
    private var viewPagerAdapter : ViewPager2Adapter? = null
    /**
     * Ordered tab entries. setupTabs builds one view per entry and updateViewPagerFragments builds
     * one page per entry in the same order, which is what lets a tab child's index double as the
     * page index.
     */
    private val bottomTabItemInfos = ArrayList<BottomTabItemInfo>()

    /**
     * Last config read by initBottomTabItem. onSaveInstanceState writes it as JSON under
     * "BottomTabInfo".
     */
    private var listByLocaleInfo: ListByLocaleInfo? = null

    /**
     * True while a region dialog is shown or already scheduled. Both onResume and
     * wizardUserRegionSelection check it so they do not stack a second dialog.
     */
    private var selectRegionDialogShow = false

    /**
     * Turned on in onCreate and never turned on anywhere else. Only the dialogs' save callbacks
     * turn it off, and those also remove the persisted "selectRegionMode" key.
     */
    private var selectRegionMode = false

    /**
     * Number of region dialogs shown so far. At zero, the first wizard in onResume waits 6
     * seconds; after that, each wizard waits 1 second.
     */
    private var selectRegionDialogShowCount = 0

    /**
     * Adapter over a plain list that the activity fills and replaces. Item ids are each fragment's
     * hashCode, which androidx Fragment keeps identity-based. After updateViewPagerFragments swaps
     * in new instances, containsItem no longer finds the old ids, so FragmentStateAdapter removes
     * the old fragments instead of reusing them under the same position.
     */
    class ViewPager2Adapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        val fragments = ArrayList<Fragment>()

        fun addFragment(fragment: Fragment) {
            fragments.add(fragment)
        }
        override fun containsItem(itemId: Long): Boolean {
            return fragments.any { it.hashCode().toLong() == itemId }
        }

        /**
         * Returns the stored instance rather than building a new one, so arguments and info set on
         * it before notifyDataSetChanged reach the displayed page.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun getItemId(position: Int): Long {
            return fragments[position].hashCode().toLong()
        }
    }

    /**
     * Start-up order: the no-op transition is set before super, and the UI is built now or after
     * the config wait. The receiver is registered afterwards, so if the locale broadcast went out
     * before registration, only the 5-second timeout below ends the wait.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        val homeOnCreateStartTs = System.currentTimeMillis()
        Logger.debug(TAG, "startup_timing home onCreate start ts=$homeOnCreateStartTs")
        Logger.info(TAG, "【手势返回调试】========== onCreate 开始 ==========")
        Logger.info(TAG, "【手势返回调试】savedInstanceState=${if (savedInstanceState == null) "null" else "NOT NULL"}")
        // Dumps every restored key and value for debugging gesture-back restores; nothing here
        // changes behavior.
        if (savedInstanceState != null) {
            Logger.info(TAG, "【手势返回调试】savedInstanceState.keySet=${savedInstanceState.keySet()}")
            Logger.info(
                TAG,
                "【手势返回调试】savedInstanceState内容=${savedInstanceState.keySet()
                    .joinToString { "$it=${savedInstanceState.get(it)}" }}",
            )
        }

        super.onCreate(savedInstanceState)
        Logger.verbose(TAG, "savedInstanceState:$savedInstanceState")
        Logger.debug(TAG, "$TAG onCreate start")
        
        // 启动 Debug 工具
        ToolBoxService.tryShow()

        // A restored instance goes through the same initialization as a fresh one; no redirect to
        // the splash screen happens on this path.
        if (savedInstanceState != null) {
            Logger.info(TAG, "【手势返回调试】⚠️ savedInstanceState不为null（手势返回或系统重建）")
            Logger.info(TAG, "【手势返回调试】继续正常初始化Activity，不跳转到闪屏页")
        } else {
            Logger.info(TAG, "【手势返回调试】savedInstanceState为null，正常初始化Activity")
        }
        
        //多赛道埋点
        val logBody = CLGPBaseProperty()
        // Carries the splash request id. onResume clears that id afterwards, so only this entry
        // event is tagged with it.
        CLGPManager.getInstance()
            .send("eventLog", logBody, "StartPage", "EnterMainPage", "Event", ThirdAdsConfigManager.getInstance().splashRequestId)

        Logger.debug(TAG, "startup_timing home onCreate end cost=${System.currentTimeMillis() - homeOnCreateStartTs}")
        Logger.debug(
            TAG,
            "startup_timing toHome duration_from_app_ms=${SystemClock.elapsedRealtime() - IPCamApplication.getAppStartElapsed()}",
        )
        SystemUtils.initWebProtocol(this)
        SystemUtils.getDeviceHeight(this)
        SystemUtils.getDeviceWidth(this)
        //设置状态栏为暗色图标（黑色）
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        
        // 检查是否是覆盖式升级场景，等待配置更新
        if (shouldWaitForConfigUpdate()) {
            // Upgrade path: the loading dialog covers the screen and no tabs exist until the
            // receiver gets ".UPDATE_BOTTOM_TAB_LOCALE" or the timeout fires.
            Logger.debug(TAG, "Overlay upgrade detected, showing loading dialog and waiting for config update")
            showLoadingOverlay()
            isWaitingForConfigUpdate = true
            
            // 设置超时机制，避免无限等待
            lifecycleScope.launch {
                // The coroutine runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed first. If the locale broadcast already arrived, the receiver has
                // cleared isWaitingForConfigUpdate and built the UI, so this branch is skipped and
                // initUI runs once on this path.
                delay(5000) // 5秒超时
                if (isWaitingForConfigUpdate) {
                    Logger.warn(TAG, "Config update timeout, initializing UI anyway")
                    initUI()
                    hideLoadingOverlay()
                    isWaitingForConfigUpdate = false
                }
            }
        } else {
            Logger.debug(TAG, "Normal startup, initializing UI directly")
            // Without an upgrade, the cached config (or the local default set) is used right away.
            initUI()
        }
        
        // Both calls return early on a repeat call. The RN check also returns early before init;
        // the version check skips its request in that case.
        checkNewAppVersion()
        checkAndDownloadRNBundle()

        // The receiver compares actions in lowercase. Both actions rebuild the tabs, web titles
        // and pages the same way.
        val filter = IntentFilter()
        filter.addAction(".UPDATE_BOTTOM_TAB_LOCALE")
        filter.addAction(".UPDATE_BOTTOM_TAB_BY_VERSION")

        // Unregistered first thing in onDestroy, so no rebuild runs during teardown.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
        
        
        registerPushToken()
        
        // 检查电池优化白名单（仅门铃项目）
        if (AppSetting.USE_TK_DOOR_BELL && !BatteryOptimizationManager.checkIfMyselfInPowerWhiteList(this)) {
            BatteryOptimizationManager.showBatteryOptimizationSettingDialog(this)
        }

        // Any app language change finishes this activity; onDestroy removes the listener again.
        LanguageManager.getInstance().addAppLanguageListener(this::finish)

        // The LiveData value is the unread flag. Passing it non-null makes updateBottomTabs also
        // show or hide the red dot on the tab whose page is a MainMessageFragment.
        NotifyMessageObjectTask.collectHasUnReadEvent().observe(this) {
            updateBottomTabs(it)
        }
        
        // 延迟请求通知权限
        lifecycleScope.launch {
            // Runs in lifecycleScope, so no prompt appears if the activity is gone within the
            // second.
            delay(1000) // 延迟 1 秒后请求权限
            requestNotificationPermission()
        }

        Logger.debug(TAG, "$TAG onCreate end")

        val contentView = findViewById<View>(android.R.id.content)
        val androidBug5497Workaround = AndroidWorkaround(contentView)

        val preference = EncryptPreference.getInstance(
            IPCamApplication.getContext(),
            "GeneralInfo"
        )

        Logger.debug(TAG, "$TAG onCreate preference remove rn_locale_info=${preference.getString("rn_locale_info",null)}")

        // Example: abroad config on and no "rn_locale_info" stored, so the mode turns on and
        // "selectRegionMode" is persisted. On later launches that key alone keeps the mode on even
        // after a region is stored, until a save callback removes it. shouldWaitForConfigUpdate
        // ran earlier, so it never sees the key written here on the same launch.
        if(!selectRegionMode && AppSetting.useAbroadConfig && (preference.getString("rn_locale_info",null) == null || preference.contains("selectRegionMode"))){
            selectRegionMode = true
            preference.putBoolean("selectRegionMode", true).commit()
        }

        com.arcsoft.privarex.dhmain2.main.RateAppHelper.remindUsersToRate(this)
    }

    private fun checkAndDownloadRNBundle() {
        if (hasCheckRN) {
            return
        }
        if (!Privarex.isInited()) {
            return
        }
        JSBundleFileManager.checkAndDownlode(applicationContext)
        // Marked only after a download check was started. A call made before Privarex is inited
        // leaves it false so a later call can retry.
        hasCheckRN = true
    }

    /**
     * Checks for an update at most once per instance, and only when no update dialog is up, no
     * download is running and init is done. The callback ignores failed results (failflag not 0)
     * and results that arrive after the activity is finishing or destroyed.
     */
    private fun checkNewAppVersion() {
        if (hasCheckVersion) {
            return
        }
        hasCheckVersion = true
        if (!UpdateManager.isUpdateDialogShown() && !UpdateManager.isDownloading && Privarex.isInited()) {
            // Clears older info so UpdateManager holds only what this check returns.
            UpdateManager.setmUpdateInfo(null)
            UpdateManager.checkAppUpdate(getVersionName(), null, clCallBack { result: EsdCheckCompatibilityRet? ->
                result?.takeIf { it.failflag == 0 && !isFinishing && !isDestroyed }?.let { info ->
                    Logger.verbose(
                        TAG,
                        "result.url = ${info.url} version = ${info.version} updateType = ${info.updatetype} urlType = ${info.urltype}"
                    )
                    // Results with updatetype 0 are dropped. Any other value is stored in
                    // UpdateManager even if no dialog follows.
                    info.takeIf { it.updatetype != 0 }?.let {
                        UpdateManager.setmUpdateInfo(info)
                        // The dialog is skipped only when urltype and updatetype are both 2.
                        // Example: updatetype 2, urltype 1 shows the dialog with the final flag
                        // true. Updatetype 2, urltype 2 stores the info without a dialog.
                        // Updatetype 3 is stored, but no when branch matches.
                        if (info.urltype != 2 || info.updatetype != 2) {
                            when (info.updatetype) {
                                1 -> {
                                    // Type 1 broadcasts ".ClientAvailable" before showing the
                                    // dialog with the final flag false.
                                    LocalBroadcastManager.getInstance(this@NewMainActivity)
                                        .sendBroadcast(Intent(".ClientAvailable"))
                                    UpdateManager.showUpdateAppDialog(
                                        this@NewMainActivity, result.url, result.urltype,
                                        result.checksum, result.clientDesc, false
                                    )
                                }
                                2 -> {
                                    UpdateManager.showUpdateAppDialog(
                                        this@NewMainActivity, result.url, result.urltype,
                                        result.checksum, result.clientDesc, true
                                    )
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Returns "" when the package lookup fails, and that empty string is what checkAppUpdate then
     * receives.
     */
    private fun getVersionName(): String {
        return try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    private fun registerPushToken() {
        // UPNS is set up only when a push token already exists. With no token this class only logs
        // and does not try again.
        if (!TextUtils.isEmpty(PushManager.getInstance().getToken())) {
            UPNSManager.init()
        } else {
            Logger.info(TAG, "$TAG#registerPushToken- no token!!!")
        }
    }

    /**
     * 初始化底部tab
     */
     private fun initBottomTabItem() {
         // Tabs come first from config. Each cluster whose serviceKey is in
         // BottomTabItemInfo.getBottomTabKeyList() is taken once, because the key is removed after
         // its first match, so a repeated key is dropped. The result is then sorted by the
         // entries' own ordering. If nothing matches, a local default set is built. Views and
         // selection are rebuilt at the end.
         Logger.debug(TAG, "$TAG initBottomTabItem start")
         listByLocaleInfo = AppConfigManager.getInstance().getBottomTabResult()
         // Cleared first, so repeated calls from the receiver replace the list instead of
         // appending to it.
         bottomTabItemInfos.clear()
         val requireTabKeys : ArrayList<String> = ArrayList(BottomTabItemInfo.getBottomTabKeyList())
         if(listByLocaleInfo != null &&
             listByLocaleInfo?.data != null &&
             listByLocaleInfo?.data!!.containsKey("BottomTab")){

             // Unchecked cast of the raw map value. A null or missing list leaves the list empty
             // and leads to the local defaults.
             val bottomTab = listByLocaleInfo?.data?.get("BottomTab") as List<ListByLocaleInfo.Cluster>?

             bottomTab?.forEach { cluster ->
                 if(requireTabKeys.contains(cluster.serviceKey)){
                     val bottomTabItemInfo = BottomTabItemInfo(cluster)
                     bottomTabItemInfos.add(bottomTabItemInfo)
                     requireTabKeys.remove(cluster.serviceKey)
                 }
             }
         }

         //做个排序
        bottomTabItemInfos.sort()

         //如果没有值,就用默认的
         if (bottomTabItemInfos.isEmpty()){

             // Default order: Device, then Event unless this is a store build without message
             // support. Assistant and Service follow when both AppSetting checks allow them, and
             // Mine is always last. Example: a store build with no message support and the cloud
             // hidden gets just Device and Mine.
             val tabIcons = getTabIcons()
             //设备
             bottomTabItemInfos.add(BottomTabItemInfo(getString(R.string.homepage_device), tabIcons[0],"Device"))
             Logger.debug(TAG, "$TAG initBottomTabItem add home")

             //消息
             if(!AppSetting.isForAppStore || ThemeConfig.supportMessage()){
                 bottomTabItemInfos.add(BottomTabItemInfo(getString(R.string.live_message), tabIcons[1],"Event"))
                 Logger.debug(TAG, "$TAG initBottomTabItem add message")
             }
             if(!AppSetting.hideCloud() && !AppSetting.isNoorioIn()){
                 //AI助手
                 bottomTabItemInfos.add(BottomTabItemInfo("", R.mipmap.icon_ai_sssistant,"Assistant"))

                 //商城
                 if(AppSetting.isNoorioIn()){
                     val bottomTabItemInfoNoorio = BottomTabItemInfo(getString(R.string.mine_shop), R.drawable.homepage_tab_shop, "Life")
                     bottomTabItemInfoNoorio.setGoToUrl("https://www.shop.example/")
                     bottomTabItemInfos.add(bottomTabItemInfoNoorio)
                 }
                 //云服务
                 bottomTabItemInfos.add(BottomTabItemInfo(getString(R.string.homepage_service), tabIcons[2],"Service"))
                 Logger.debug(TAG, "$TAG initBottomTabItem add service")
             }

             //我的
             bottomTabItemInfos.add(BottomTabItemInfo(getString(R.string.homepage_person),tabIcons[3],"Mine"))
             Logger.debug(TAG, "$TAG initBottomTabItem add mine")
         }

         // setupTabs replaces all views. updateBottomTabs is called with null, so only the
         // selection is set and the unread dot is left at the layout's default.
         setupTabs()
         updateBottomTabs()
         Logger.debug(TAG, "$TAG initBottomTabItem end")
     }

    
    /**
     * 初始化UI组件
     */
    private fun initUI() {
        // Tabs must come before pages because updateViewPagerFragments reads bottomTabItemInfos.
        // Reversing the calls would build pages from an empty or stale list.
        Logger.debug(TAG, "Initializing UI components")
        initBottomTabItem()
        initViewPager()
    }

    private fun initViewPager() {
        Logger.debug(TAG, "$TAG initViewPager start")
        // 设置ViewPager
        val viewPager = binding.viewPager
        // The adapter, page limit and callback are set up only on the first call. Later calls from
        // the receiver only refill the pages.
        if (viewPagerAdapter == null) {
            viewPagerAdapter = ViewPager2Adapter(this)
            viewPager.adapter = viewPagerAdapter
            // Pages within 5 positions of the current one stay created, so switching tabs does not
            // rebuild them.
            viewPager.offscreenPageLimit = 5
            
            // 禁用用户输入
            viewPager.isUserInputEnabled = false
            
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    Logger.debug(TAG, "$TAG onPageSelected position is $position")
                    // Keeps the tab highlight matched to the page, including page switches made in
                    // code.
                    updateBottomTabs()
                }
            })
        }

        updateViewPagerFragments()
    }

    /**
     * 底部tab
     */

     private fun setupTabs() {
         // One view per entry. Config-backed entries start with the default icon at index 4 and
         // get their downloaded icon pair later. Local entries use their own resource, and the
         // Assistant entry uses the Glide-loaded AI layout.
         val bottomTabs = binding.bottomTabs
         bottomTabs.removeAllViews()

         // 获取本地默认图标和文字
         val tabIcons = getTabIcons()

         bottomTabItemInfos.forEach { tabItemInfo ->
             val view = if (tabItemInfo.clusterInfo != null) {
                 getTabView(tabItemInfo.title, tabIcons[4])
             } else {
                 if(tabItemInfo.serviceKey == "Assistant"){
                     getAiTabView(tabItemInfo.title, tabItemInfo.imgageResId)
                 }else{
                     getTabView(tabItemInfo.title, tabItemInfo.imgageResId)
                 }
             }

             // Only entries built from a config cluster have remote icon URLs to fetch.
             if (tabItemInfo.clusterInfo != null) {
                 setupTabLayoutIconFromNet(view, tabItemInfo)
             }

             // The Assistant tab has the same weight as the others but a negative 15dp top margin,
             // so it is drawn above the bar's top edge.
             val layoutParams = if(tabItemInfo.serviceKey == "Assistant"){
                 LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                     topMargin = SystemUtils.dp2px(bottomTabs.context, -15f).toInt()
                 }
             }else{
                 LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
             }

             bottomTabs.addView(view, layoutParams)
         }

         // The child index equals the page index because both come from bottomTabItemInfos. The
         // Assistant index is looked up at click time, and a click on it opens AIHelperActivity
         // instead of switching pages. Its WebFragment page from updateViewPagerFragments keeps
         // every later index aligned. Other tabs switch without a smooth scroll.
         bottomTabs.children.forEachIndexed { index, it ->
            it.setOnClickListener {
                val aiIndex = bottomTabItemInfos?.indexOfFirst { it.serviceKey == "Assistant"} ?: -1
                Logger.debug(TAG, "$TAG bottomTabs Click aiIndex=$aiIndex index=$index")
                if(index == aiIndex){
                    startAIHelperActivity()
                }else{
                    binding.viewPager.setCurrentItem(index, false)
                }
            }
        }
    }

     private fun startAIHelperActivity() {
         // Calls prepareAiHelper before the launch and passes an empty device id under
         // ".KEY_AI_HELPER_SELECT_DEVICEID".
         val intent = Intent(this, AIHelperActivity::class.java)
         DeviceComponentsManager.getInstance().prepareAiHelper()
         intent.putExtra(".KEY_AI_HELPER_SELECT_DEVICEID", "")
         startActivity(intent)
     }



    private fun getAiTabView(title: String, imgRes: Int): View {
        // Inflating with a null parent drops the root's layout params, which is why setupTabs
        // supplies its own LayoutParams in addView.
        val tabView = LayoutInflater.from(applicationContext).inflate(R.layout.tab_ai_layout_view, null)
        val ivTab = tabView.findViewById<ImageView>(R.id.iv_tab)
        // Both listener callbacks return false, which tells Glide to go on with its normal
        // handling and set the resource or error on iv_tab itself.
        Glide.with(tabView)
            .asDrawable()
            .load(imgRes)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            .into(ivTab)
        return tabView
    }

    /**
     * 更新底部标签的选中状态
     */
    private fun updateBottomTabs(hasUnReadEvent: Boolean? = null) {
       // A tab counts as selected when its index equals viewPager.currentItem. The selected state
       // on tv_tab and iv_tab is what a StateListDrawable icon reacts to. Example: with Device,
       // Event, Mine, page 0 and hasUnReadEvent true, tab 0 is selected and Event's red_hot
       // becomes visible.
       val bottomTabs = binding.bottomTabs
        for ((index, child) in bottomTabs.children.withIndex()) {
            val selected = index == binding.viewPager.currentItem
            val tv = child.findViewById<TextView>(R.id.tv_tab)
            val iv = child.findViewById<ImageView>(R.id.iv_tab)
            tv.isSelected = selected
            iv.isSelected = selected
            if (hasUnReadEvent != null) {
                (binding.viewPager.adapter as ViewPager2Adapter?)?.fragments?.let {
                    // Tab views can outnumber pages, because initBottomTabItem runs before
                    // initViewPager rebuilds the pages, so the index is checked first.
                    if (index < it.size) {
                        val fragment = it[index]
                        if (fragment is MainMessageFragment) {
                            val redHot = child.findViewById<ImageView>(R.id.red_hot)
                            redHot.setVisibility(if (hasUnReadEvent) View.VISIBLE else View.GONE)
                        }
                    }
                }
            }
        }
    }

    /**
     * Every call throws away the current pages and creates fresh fragments in tab order. "Device",
     * "Event", "Service" and "Mine" map to fixed fragment types. Any other key, including
     * "Assistant" and other config keys, becomes a WebFragment given the whole entry.
     */
    private fun updateViewPagerFragments() {
        
        // Null before initViewPager has created the adapter. initViewPager calls this again right
        // after creating it.
        val adapter = viewPagerAdapter ?: return
        adapter.fragments.clear()

        bottomTabItemInfos.forEach { tabItemInfo ->
            when (tabItemInfo.serviceKey) {
                "Device" -> {
                    adapter.addFragment(DeviceListFragment())
                    Logger.debug(TAG, "$TAG addFragment DeviceListFragment2")
                }
                "Event" -> {
                    adapter.addFragment(MainMessageFragment())
                    Logger.debug(TAG, "$TAG addFragment MainMessageFragment2")
                }
                "Service" -> {
                    var fragment: BaseH5Fragment = CloudFragment()
                    // 设置 url_link
                    val bundle = Bundle().apply {
                        // The Service page gets the entry's link under "url_link".
                        putString("url_link", tabItemInfo.linkUrl)
                    }
                    Logger.debug(TAG, "$TAG addFragment CloudFragment2")
                    fragment.setArguments(bundle)
                    adapter.addFragment(fragment)
                }
                "Mine" -> {
                    adapter.addFragment(MineFragment())
                    Logger.debug(TAG, "$TAG addFragment MineFragment2")
                }
                else -> {
                    val webFragment = WebFragment()
                    webFragment.setInfo(tabItemInfo)
                    adapter.addFragment(webFragment)
                    Logger.debug(TAG, "$TAG addFragment AI2")
                }
            }
        }
        // A full refresh. With hashCode item ids, the replaced fragments are removed rather than
        // rebound.
        adapter.notifyDataSetChanged()
    }

    /**
     * 获取tab图标资源
     */
    private fun getTabIcons(): IntArray {
        // The array order is a contract used by index: 0 device, 1 message, 2 cloud, 3 mine, 4
        // default. Index 4 is shown on config tabs until their remote icons arrive.
        return intArrayOf(
            com.arcsoft.closeli.getThemeResourceId("homepage_tab_device", "drawable"),
            com.arcsoft.closeli.getThemeResourceId("homepage_tab_message", "drawable"),
            com.arcsoft.closeli.getThemeResourceId("homepage_tab_cloud", "drawable"),
            com.arcsoft.closeli.getThemeResourceId("homepage_tab_mine", "drawable"),
            com.arcsoft.closeli.getThemeResourceId("homepage_tab_default", "drawable")
        )
    }

    private fun getTabView(title: String, iconRes : Int): View {
        // Same null-parent inflation as the AI view, with the title and a static resource icon.
        val tabView = LayoutInflater.from(applicationContext).inflate(R.layout.tab_layout_view, null)
        tabView.findViewById<TextView>(R.id.tv_tab).text = title
        tabView.findViewById<ImageView>(R.id.iv_tab).setImageResource(iconRes)
        return tabView
    }

    private fun setupTabLayoutIconFromNet(view: View, tabItemInfo: BottomTabItemInfo) {
        // 后台下载选中/未选中图标，完成后组装成StateListDrawable设置到tab上
        val threadTodo : () -> Unit = {
            val selectedKey = tabItemInfo.selectedKey
            downloadAndCache(selectedKey, tabItemInfo.imageSelectedUrl)
            downloadAndCache(tabItemInfo.unSelectedKey, tabItemInfo.imageUrl)
        }
        // Builds the drawable only when both bitmaps are in the cache; otherwise the default icon
        // stays. The selected state is added first because a StateListDrawable uses the first
        // matching entry, and the empty state set matches every state.
        val postTodo: (Void?) -> Unit = {
            val sld = StateListDrawable()
            val selectedBitmap = DHThumbnailManager.getInstace().getBitmapFromLruCache(tabItemInfo.selectedKey)
            val unselectedBitmap = DHThumbnailManager.getInstace().getBitmapFromLruCache(tabItemInfo.unSelectedKey)
            if (selectedBitmap != null && unselectedBitmap != null) {
                val selectDrawable = BitmapDrawable(getResources(), selectedBitmap)
                val unSelectDrawable = BitmapDrawable(getResources(), unselectedBitmap)
                sld.addState(intArrayOf(android.R.attr.state_selected), selectDrawable)
                sld.addState(intArrayOf(), unSelectDrawable)
                val img = view.findViewById<ImageView>(R.id.iv_tab);
                img.setImageDrawable(sld);
            }
        }
        // The downloads run as the background part of BackgroundTaskRunner, and postTodo is passed
        // as its follow-up step.
        BackgroundTaskRunner.getInstance().execute(threadTodo, postTodo)
    }

    /**
     * 下载图片并缓存到 LruCache
     */
    private fun downloadAndCache(key: String, url: String) {

            // An empty key or a key already in the cache skips the download, so repeated tab
            // rebuilds do not fetch the same icon again. On IOException nothing is cached and the
            // tab keeps its default icon.
            if (TextUtils.isEmpty(key)) return

            val cached = DHThumbnailManager.getInstace().getBitmapFromLruCache(key)
            if (cached != null) return
            try {
                val url = URL(url)
                // use closes the stream even if decoding throws.
                val bitmap = url.openStream().use { connection -> BitmapFactory.decodeStream(connection) }
                DHThumbnailManager.getInstace().putBitmapToLruCache(key, bitmap)
            } catch (e: IOException) {
                val message = e.message
            }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 安全检查：确保Activity仍然活跃
            if (isFinishing || isDestroyed) {
                // Broadcasts that arrive during teardown would rebuild views for a dying activity,
                // so they are dropped.
                Logger.warn(TAG, "Activity is finishing or destroyed, ignore broadcast")
                return
            }
            // A missing action is ignored. Both sides are lowercased, so case differences in the
            // action do not matter.
            val action = intent.action ?: return
            val lowerAction = action.lowercase(Locale.ROOT)
            if (lowerAction == ".UPDATE_BOTTOM_TAB_LOCALE".lowercase(Locale.ROOT)) {
                // The locale broadcast ends the config wait. Clearing the flag here makes the
                // pending timeout coroutine skip its own initUI.
                if (isWaitingForConfigUpdate) {
                    isWaitingForConfigUpdate = false
                    hideLoadingOverlay()
                }
                // The rebuild order matters: the tab list first, then titles on existing web
                // pages, then fresh pages from the new list.
                initBottomTabItem()
                updateWebViewTitle()
                initViewPager()
            } else if (lowerAction == ".UPDATE_BOTTOM_TAB_BY_VERSION".lowercase(Locale.ROOT)) {
                Logger.debug(TAG, "$TAG onReceive UPDATE_BOTTOM_TAB_BY_VERSION")
                initBottomTabItem()
                updateWebViewTitle()
                initViewPager()
            }
        }

    }

    private fun updateWebViewTitle() {
        // Each attached WebFragment gets the refreshed entry with the same serviceKey. A fragment
        // whose key is no longer listed keeps its old info.
        val fragments = supportFragmentManager.fragments
        val webFragmentList: MutableList<WebFragment> = java.util.ArrayList<WebFragment>()
        for (fragment in fragments) {
            if (fragment is WebFragment) {
                webFragmentList.add(fragment)
            }
        }
        for (webFragment in webFragmentList) {
            val tabItemInfo =
                bottomTabItemInfos?.firstOrNull { it.serviceKey == webFragment.info.serviceKey}
            if (tabItemInfo != null) {
                webFragment.info = tabItemInfo
            }
        }
    }

    /**
     * 检查是否需要等待配置更新（覆盖式升级场景）
     * 使用传统覆盖式升级检测方式
     * @return true 表示需要等待配置更新，false 表示可以正常启动
     */
    private fun shouldWaitForConfigUpdate(): Boolean {
        // Compares the stored "last_version_code" with the installed versionCode and stores the
        // current code. A stored 0 means wait unless isRealFirstInstallation says otherwise. A
        // higher installed code waits when isOverlayUpgradeScenario agrees. An equal or lower code
        // means no wait and no write. Example: stored 120 and installed 123 is a gap of 3, so the
        // app waits.
        val preference = EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")
        
        // 使用传统的版本检测方式（覆盖式升级检测）
        val lastVersionCode = preference.getInt("last_version_code", 0)
        val currentVersionCode: Int = try {
            // If the lookup fails, the code is 0. A first run then stores 0, so the next start
            // again takes the stored-0 path.
            packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }
        
        var needWaitForConfig = false
        
        if (lastVersionCode == 0) {
            // 字段不存在，可能是从老版本升级，或者是真正的首次安装
            // 检查是否有老版本的数据来判断是从老版本升级还是首次安装
            val isFirstInstallation = isRealFirstInstallation(preference)
            
            if (isFirstInstallation) {
                // 没有老版本数据，才是真正的首次安装
                needWaitForConfig = false
                preference.putInt("last_version_code", currentVersionCode).commit()
                Logger.debug(TAG, "Real first installation, version: $currentVersionCode")
            } else {
                // 确实有老版本数据，说明是从较老版本升级
                needWaitForConfig = true
                preference.putInt("last_version_code", currentVersionCode).commit()
                Logger.debug(TAG, "Upgrade from very old version to $currentVersionCode")
            }
        } else if (currentVersionCode > lastVersionCode) {
            // 版本号增加，可能是覆盖式升级
            val isOverlayUpgrade = isOverlayUpgradeScenario(preference, lastVersionCode, currentVersionCode)
            
            if (isOverlayUpgrade) {
                needWaitForConfig = true
                preference.putInt("last_version_code", currentVersionCode).commit()
                Logger.debug(TAG, "Detected overlay upgrade from version $lastVersionCode to $currentVersionCode")
            } else {
                // 正常版本升级，不需要等待配置更新
                needWaitForConfig = false
                preference.putInt("last_version_code", currentVersionCode).commit()
                Logger.debug(TAG, "Normal upgrade from version $lastVersionCode to $currentVersionCode")
            }
        }
        
        return needWaitForConfig
    }
    
    /**
     * 检查是否是真正的首次安装（没有老版本任何数据）
     */
    private fun isRealFirstInstallation(preference: EncryptPreference): Boolean {
        // Returns true only when none of the listed keys exist and the cached config already holds
        // "BottomTab". Example: a fresh install with no cached config returns false, so the caller
        // waits for the config broadcast. Any user, device, config or region key also returns
        // false.
        val hasUserData = preference.contains("user_id") || 
                         preference.contains("account_info") ||
                         preference.contains("login_token") ||
                         preference.contains("user_name")
        
        val hasDeviceData = preference.contains("device_list") ||
                           preference.contains("camera_info") ||
                           preference.contains("device_count")
        
        val hasAppConfigData = preference.contains("app_config") ||
                              preference.contains("theme_config") ||
                              preference.contains("language_config")
        
        val hasRegionData = preference.contains("rn_locale_info") ||
                           preference.contains("selectRegionMode") ||
                           preference.contains("country_code")
        
        val hasAnyOldData = hasUserData || hasDeviceData || hasAppConfigData || hasRegionData
        
        if (!hasAnyOldData) {
            // 没有任何老版本数据，但还要检查是否有配置数据
            if (AppConfigManager.getInstance().getBottomTabResult()?.data?.containsKey("BottomTab") == true) {
                Logger.debug(TAG, "No old version data found, likely real first installation")
                return true
            } else {
                Logger.debug(TAG, "No valid config found, might be upgrade from old version")
                return false
            }
        } else {
            Logger.debug(TAG, "Found old version data: user=$hasUserData, device=$hasDeviceData, config=$hasAppConfigData, region=$hasRegionData")
            return false
        }
    }
    
    /**
     * 判断是否是覆盖式升级场景
     */
    private fun isOverlayUpgradeScenario(preference: EncryptPreference, oldVersion: Int, newVersion: Int): Boolean {
        // Checks run in order and the first match wins: a missing "BottomTab" config, then the
        // one-shot "pending_overlay_upgrade" flag, then a version gap above 1. Example: 120 to 121
        // with a valid config and no flag returns false, while 120 to 122 returns true.
        val hasOldBottomTabData = AppConfigManager.getInstance().getBottomTabResult()?.data?.containsKey("BottomTab") == true
        
        // 配置无效时视为覆盖式升级
        if (!hasOldBottomTabData) {
            Logger.debug(TAG, "Config is invalid, likely overlay upgrade scenario")
            return true
        }
        
        // 检查是否有升级标志位
        val hasUpgradeFlag = preference.getBoolean("pending_overlay_upgrade", false)
        if (hasUpgradeFlag) {
            // The flag is removed when found, so it counts for only one upgrade.
            preference.remove("pending_overlay_upgrade").commit()
            Logger.debug(TAG, "Found upgrade flag, overlay upgrade confirmed")
            return true
        }
        
        // 检查版本跨度（如果跨度很大，更可能是覆盖式升级）
        val versionGap = newVersion - oldVersion
        if (versionGap > 1) {
            Logger.debug(TAG, "Large version gap ($versionGap), likely overlay upgrade")
            return true
        }
        
        return false
    }

    /**
     * 显示加载弹窗
     */
    private fun showLoadingOverlay() {
        // Shows the dialog only once; repeated calls keep the existing dialog.
        if (progressDialog == null) {
            progressDialog = ProgressDialogVer.show(
                this, null, 
                getString(R.string.common_loading), 
                true, false
            )
            Logger.debug(TAG, "Loading dialog shown")
        }
    }
    
    /**
     * 隐藏加载弹窗
     */
    private fun hideLoadingOverlay() {
        // Nulls the field so a later showLoadingOverlay can show again. It may be called
        // repeatedly from the timeout, the receiver and onDestroy.
        progressDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            progressDialog = null
            Logger.debug(TAG, "Loading dialog hidden")
        }
    }

    override fun onNewIntent(intent: Intent) {
        Logger.verbose(TAG, "TimeTest MainActivity onNewIntent end: " + System.currentTimeMillis())
        super.onNewIntent(intent)

        // Forwards the new intent only when a DeviceListFragment is currently attached.
        val fragment = supportFragmentManager.fragments
            .firstOrNull { it is DeviceListFragment }
        
        fragment?.let {
            (it as DeviceListFragment).onNewIntent(intent)
        }
    }

    override fun onStop() {
        Logger.info(TAG, "【手势返回调试】========== onStop 开始 ==========")
        Logger.info(TAG, "【手势返回调试】isFinishing=$isFinishing, isDestroyed=$isDestroyed")

        // Undoes the translucent setting that onResume applies.
        ScreenUtils.clearTranslucent(this)

        Logger.verbose(TAG, "TimeTest MainActivity onStop end: " + System.currentTimeMillis())
        super.onStop()
        ActivityStateTracker.getInstance().onActivityStopped(this)
        Logger.info(TAG, "【手势返回调试】========== onStop 结束 ==========")
    }

    override fun onPause() {
        Logger.info(TAG, "【手势返回调试】========== onPause 开始 ==========")
        Logger.info(TAG, "【手势返回调试】isFinishing=$isFinishing, isDestroyed=$isDestroyed")
        Logger.info(TAG, "【手势返回调试】sSuppressForNewActivityFlag=$sSuppressForNewActivityFlag")

        Logger.verbose(TAG, "TimeTest MainActivity onPause end: " + System.currentTimeMillis())
        super.onPause()
        ActivityStateTracker.getInstance().onActivityPaused(this)

        // Leaving the app marks it paused, but opening one of its own screens from here does not.
        if (!sSuppressForNewActivityFlag) {
            IPCamApplication.sPauseApplication = true
            Logger.info(TAG, "【手势返回调试】设置 sPauseApplication = true")
        }
        Logger.info(TAG, "【手势返回调试】========== onPause 结束 ==========")
    }
    
    override fun onResume() {
        super.onResume()
        Logger.debug(
            TAG,
            "startup_timing home_onResume duration_from_app_ms=${SystemClock.elapsedRealtime() - IPCamApplication.getAppStartElapsed()}",
        )
        // Clearing here means only onCreate's entry event carries the splash id.
        ThirdAdsConfigManager.getInstance().clearSplashRequestId()
        ScreenUtils.setTranslucent(this)

        AndroidBug5497Workaround.assistActivity(this)

        ActivityStateTracker.getInstance().onActivityResumed(this)
        Logger.verbose(TAG, "TimeTest MainActivity onResume end: " + System.currentTimeMillis())
        // Coming back clears both the paused mark and the launch flag, ready for the next onPause.
        IPCamApplication.sPauseApplication = false
        sSuppressForNewActivityFlag = false
        // The extra is cleared from the intent so later resumes do not repeat this. The coroutine
        // checks every second until DNS is initialised, then calls ASCManager.checkToken.
        intent?.takeIf {
            it.getStringExtra(".LOGIN_WITH_SAVED_ACCOUNT_INFO") != null
        }?.let {
            Logger.debug(TAG, "$TAG#onResume- login with saved account info, check token")
            it.putExtra(".LOGIN_WITH_SAVED_ACCOUNT_INFO", null as String?)
            globalMainScope.launch {
                while (!SystemUtils.isDnsInit()) {
                    delay(1000)
                    Logger.debug(TAG, "$TAG#onResume- login with saved account info, delay not init")
                }
                ASCManager.checkToken(this@NewMainActivity)
            }
        }

        val preference = EncryptPreference.getInstance(
            IPCamApplication.getContext(),
            "GeneralInfo"
        )

        // Region mode only acts while it is on. With no region stored, the wizard opens after 6
        // seconds the first time and after 1 second later on. wizardUserRegionSelection returns
        // early if a dialog is already up or the activity is finishing.
        if(selectRegionMode){
            if(preference.getString("rn_locale_info",null) == null){
                if(selectRegionDialogShowCount == 0){
                    binding.root.postDelayed({
                        wizardUserRegionSelection()
                    }, 6000)
                }else{
                    binding.root.postDelayed({
                        wizardUserRegionSelection()
                    }, 1000)
                }
            }else{
                // A region is stored but the mode is still on, so a confirmation dialog is shown
                // once. The flag is set before the delay so quick resumes do not schedule another.
                if(selectRegionDialogShow){
                    return
                }else {
                    selectRegionDialogShow = true
                    binding.root.postDelayed({

                        // The activity may have ended during the 1-second delay. The flag is reset
                        // so a later instance is not blocked.
                        if(isFinishing || isDestroyed){
                            selectRegionDialogShow = false
                            return@postDelayed
                        }

                        dialog = UserNotSelectRegionWizardDialog(
                            this,
                            onSelectCallback = {
                                it.dismiss()
                                selectRegionDialogShow = false
                                RnLoginActivity.openPage(this@NewMainActivity, "selectRegion", "app_selectRegion")
                            },
                            onSaveCallback = {
                                it.dismiss()
                                selectRegionDialogShow = false
                                selectRegionMode = false
                                preference.remove("selectRegionMode").commit()
                                LocalBroadcastManager.getInstance(this@NewMainActivity)
                                    .sendBroadcast(Intent(".CameraListRefresh"))
                            })

                        dialog?.apply {
                            // Stored prefs are read again at show time. The "lo" field is shown as
                            // the region; if parsing fails, the current country name is shown
                            // instead. Save is enabled only when a stored region exists.
                            if(preference.getString("rn_locale_info",null) != null){
                                try{
                                    val currentLocaleInfo = JSONObject(preference.getString("rn_locale_info",null))
                                    this.viewBinding?.tvRegionSelected?.text = currentLocaleInfo.getString("lo")
                                }catch (
                                    e: Throwable
                                ){
                                    this.viewBinding?.tvRegionSelected?.text = CountryManager.getInstance().getCurrentModel().name + ""
                                }
                                this.viewBinding?.btnSave?.isEnabled = true
                            }else{
                                this.viewBinding?.btnSave?.isEnabled = false
                            }
                            this.show()
                        }
                        selectRegionDialogShowCount++
                    }, 1000)
                }
            }
        }
    }

    /**
     * Logs stack frames 3 to 9 for debugging, then stores listByLocaleInfo as JSON under
     * "BottomTabInfo". Gson writes "null" when no config was loaded.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Logger.info(TAG, "【手势返回调试】========== onSaveInstanceState 开始 ==========")
        Logger.info(TAG, "【手势返回调试】正在保存Activity状态")
        Logger.info(TAG, "【手势返回调试】当前状态: isFinishing=$isFinishing, isDestroyed=$isDestroyed")
        
        // 打印调用栈
        val stackTrace = Thread.currentThread().stackTrace
        val stackInfo = StringBuilder()
        // Example: a 30-frame stack logs indices 3 to 9, seven frames; a 6-frame stack logs only 3
        // to 5.
        for (i in 3 until minOf(10, stackTrace.size)) {
            val element = stackTrace[i]
            stackInfo.append("\n    [$i] ${element.className}.${element.methodName}:${element.lineNumber}")
        }
        Logger.info(TAG, "【手势返回调试】调用栈:$stackInfo")

        super.onSaveInstanceState(outState)

        outState.putString("BottomTabInfo", Gson().toJson(listByLocaleInfo))
        super.onSaveInstanceState(outState)
        Logger.info(TAG, "onSaveInstanceState")
        Logger.info(TAG, "【手势返回调试】========== onSaveInstanceState 结束 ==========")
    }

    override fun onStart() {
        Logger.verbose(TAG, "TimeTest MainActivity onStart end: " + System.currentTimeMillis())
        super.onStart()

        ActivityStateTracker.getInstance().onActivityStarted(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        when (keyCode) {
            // The back key is offered to the current page if it is a WebFragment, and also to any
            // attached DeviceListFragment. Both are evaluated before the check, so the device list
            // sees the key even when the web page consumed it. If either returns true, the
            // activity does not handle it.
            KeyEvent.KEYCODE_BACK -> {

                val webviewBackFlag = (binding.viewPager.adapter as? ViewPager2Adapter)?.fragments?.get(binding.viewPager.currentItem)?.let {
                    (it as? WebFragment)
                }?.onKeyDown(keyCode, event) ?: false

                val topFragment = supportFragmentManager.fragments.firstOrNull { it is DeviceListFragment }
                val returnFlag = topFragment?.let {
                    (it as DeviceListFragment).keyDown(keyCode, event)
                } ?: false

                if (webviewBackFlag || returnFlag) {
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        Logger.info(TAG, "【手势返回调试】========== onBackPressed 开始 ==========")
        Logger.info(TAG, "【手势返回调试】USE_TK_DOOR_BELL=${AppSetting.USE_TK_DOOR_BELL}")
        
        // 获取当前显示的Fragment
        val currentFragment = (binding.viewPager.adapter as? ViewPager2Adapter)?.fragments?.get(binding.viewPager.currentItem)
        Logger.info(TAG, "【手势返回调试】当前显示的Fragment=${currentFragment?.javaClass?.simpleName}")
        
        Logger.info(TAG, "【手势返回调试】isFinishing=$isFinishing, isDestroyed=$isDestroyed")
        
        // Door-bell builds never finish here. moveTaskToBack(false) sends the task to the
        // background only when this activity is the task root.
        if (AppSetting.USE_TK_DOOR_BELL) {
            // 门铃产品：按返回键全局进入后台
            Logger.debug(TAG, "onBackPressed, do nothing")
            Logger.info(TAG, "【手势返回调试】执行 moveTaskToBack(false)")
            moveTaskToBack(false)
        } else {
            // 非门铃产品：正常返回
            Logger.info(TAG, "【手势返回调试】执行 super.onBackPressed()")
            try {
                super.onBackPressed()
                Logger.info(TAG, "【手势返回调试】super.onBackPressed() 执行成功")
            } catch (e: Exception) {
                Logger.error(TAG, "【手势返回调试】❌ super.onBackPressed() 崩溃!", e)
                // Rethrown after logging, so the crash behaves as it would without the catch.
                throw e
            }
        }
        Logger.info(TAG, "【手势返回调试】========== onBackPressed 结束 ==========")
    }

    /**
     * 重启Activity
     */
    private fun restartActivity() {
        // Restarts through SplashActivity with ".RELOGIN" set, with no transition animation, and
        // finishes this instance.
        Logger.debug(TAG, "$TAG restartActivity startActivity SplashActivity")
        val intent = Intent(this, SplashActivity::class.java)
        intent.putExtra(".RELOGIN", true)
        startActivity(intent)
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        finish()
    }

    /**
     * show system message fragment
     */
   public fun showSystemMessageFragment() {
        binding?.let {
            // Posted so it runs after pending pager work. Every MainMessageFragment page gets
            // ".TO_SYSTEM_MESSAGE" in its arguments, and the pager moves to its index with the
            // default smooth scroll.
            it.viewPager.post {
                (it.viewPager.adapter as? ViewPager2Adapter)?.fragments?.forEachIndexed { index, fragment ->
                    if (fragment is MainMessageFragment) {
                        if (fragment.arguments == null) {
                            fragment.arguments = Bundle()
                        }
                        fragment.arguments?.putBoolean(".TO_SYSTEM_MESSAGE", true)
                        it.viewPager.setCurrentItem(index)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        Logger.info(TAG, "【手势返回调试】========== onDestroy 开始 ==========")
        Logger.info(TAG, "【手势返回调试】isFinishing=$isFinishing, isDestroyed=$isDestroyed")

        // Unregistering first keeps broadcasts from rebuilding tabs during teardown. The loading
        // dialog is then dismissed so it does not outlive the window.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)

        hideLoadingOverlay()

        Logger.verbose(TAG, "TimeTest MainActivity onDestroy end: " + System.currentTimeMillis() + " is finished by user : " + isFinishing)

        super.onDestroy()

        LanguageManager.getInstance().removeAppLanguageListener(this::finish)

        // Runs after super. If region mode is still on, the stored region is deleted here.
        restoreZoneDialog()

        Logger.info(TAG, "【手势返回调试】========== onDestroy 结束 ==========")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request codes 1, 2 and 4096 go to the DeviceListFragment. super still runs for
        // every code, so the normal fragment result dispatch also happens.
        if(requestCode == 1
            || requestCode == 2
            || requestCode == 4096
        ){
            supportFragmentManager.fragments.firstOrNull { it is DeviceListFragment }
                ?.let {
                    (it as DeviceListFragment).onActivityResult(
                        requestCode,
                        resultCode,
                        data
                    )
                }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNetworkStatusChanged(isConnected: Boolean) {
        super.onNetworkStatusChanged(isConnected)
        // Forwards connectivity changes to every attached CloudFragment and WebFragment; other
        // pages are not told.
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is CloudFragment) {
                fragment.onNetworkStatusChanged(isConnected)
            } else if (fragment is WebFragment) {
                fragment.onNetworkStatusChanged(isConnected)
            }
        }
    }

    /**
     * 请求通知权限
     */
    private fun requestNotificationPermission() {
        Logger.debug(TAG, "$TAG#requestNotificationPermission")
        // Notification runtime permission exists only from API 33 (TIRAMISU). Older versions and
        // already-granted cases return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }
        val permissions = Permissions.NotificationPermission
        if (permissions.checkPermissions(this)) {
            Logger.debug(TAG, "$TAG#requestNotificationPermission- hasNotificationPermission")
            return
        }
        val preference = EncryptPreference.getInstance(applicationContext, "GeneralInfo")
        // Set after a request ended in a grant or a permanent denial, so the prompt is not shown
        // again.
        if (preference.getBoolean("request_notification_permission", false)) {
            Logger.debug(TAG, "$TAG#requestNotificationPermission- isAlreadyRequest")
            return
        }
        RequestPermissionDialog.request(
            this,
            permissions.title(),
            permissions.hint(),
            *permissions.permission
        ) { isAllGranted, isDeniedForever ->
            Logger.verbose(TAG, "$TAG#requestNotificationPermission isAllGranted=$isAllGranted, isDeniedForever=$isDeniedForever")
            // A plain denial is not recorded, so the prompt comes back on the next launch after
            // the 1-second delay.
            if (isAllGranted || isDeniedForever) {
                preference.putBoolean("request_notification_permission", true).commit()
            }
        }
    }

    /**
     * Shows the wizard that asks the user to pick a region. Select closes it and opens the RN
     * region page. Save turns region mode off, removes the persisted key and broadcasts
     * ".CameraListRefresh".
     */
    private fun wizardUserRegionSelection(){
        if(selectRegionDialogShow){
            return
        }
        if(isFinishing || isDestroyed){
            return
        }
        selectRegionDialogShow = true
        dialog = UserNotSelectRegionWizardDialog(
            this,
        onSelectCallback = {
            it.dismiss()
            selectRegionDialogShow = false
            RnLoginActivity.openPage(this@NewMainActivity, "selectRegion","app_selectRegion")
        },
        onSaveCallback = {
            it.dismiss()
            selectRegionDialogShow = false
            selectRegionMode = false
            val preference = EncryptPreference.getInstance(
                IPCamApplication.getContext(),
                "GeneralInfo"
            )
            preference.remove("selectRegionMode").commit()
            LocalBroadcastManager.getInstance(this@NewMainActivity).sendBroadcast(Intent(".CameraListRefresh"))
        })
        dialog?.show()
        selectRegionDialogShow = true
        // Once this is non-zero, later wizard delays in onResume drop from 6 seconds to 1 second.
        selectRegionDialogShowCount += 1
    }

    override fun startActivity(intent: Intent?) {
        // Flags that this activity, not the user, caused the coming onPause.
        sSuppressForNewActivityFlag = true
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        sSuppressForNewActivityFlag = true
        super.startActivityForResult(intent, requestCode)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        (supportFragmentManager.fragments.firstOrNull { it is DeviceListFragment } as? DeviceListFragment)
            ?.let { fragment ->
                ev?.let { fragment.dispatchTouchEvent(it) }
            }
        return super.dispatchTouchEvent(ev)

    }

    fun isShowAiFrag(): Boolean {
        // Call only after initViewPager has set the adapter, because the non-null cast fails
        // otherwise. Returns true when the current page is a MainMessageFragment.
        return (binding.viewPager.adapter as ViewPager2Adapter).fragments[binding.viewPager.currentItem] is MainMessageFragment;
    }

    fun isShowCameraListFrag(): Boolean {
        // Same precondition as isShowAiFrag. Returns true when the current page is a
        // DeviceListFragment.
        return (binding.viewPager.adapter as ViewPager2Adapter).fragments[binding.viewPager.currentItem] is DeviceListFragment;
    }

    override fun getSrcId(): String? {
        // Business builds return the account's user id; all others return an empty string.
        if (AppSetting.IS_BUSINESS_VERSION) {
            return CloudManager.getInstance().accountInfo.getUserId()
        }
        return ""
    }

    private fun restoreZoneDialog(){
        // When region mode is still on or a dialog is open at destroy, the dialog is closed and
        // the stored "rn_locale_info" is deleted. The next onCreate then sees no region, turns the
        // mode on again, and the wizard opens on the next resume.
        if(selectRegionMode || selectRegionDialogShow){
            dialog?.dismiss()
            dialog = null
            val
            preference = EncryptPreference.getInstance(
                IPCamApplication.getContext(),
                "GeneralInfo"
            )
            preference.remove("rn_locale_info").commit()
            Logger.debug(TAG, "$TAG onCreate preference remove rn_locale_info2=${preference.getString("rn_locale_info",null)}")
        }
    }
}
