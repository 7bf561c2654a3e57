/*
 * Runs the about screen: version labels, legal and policy entries, an optional rating link, an
 * available-update row, a recordation number row for one OEM, domestic-only web pages and an
 * ads-control toggle. onCreateView inflates the themed layout, attaches one shared click listener
 * to most rows, fills in the version text, checks UpdateManager's cached update info and registers
 * a local broadcast receiver that refreshes the update row; onDestroyView unregisters it. Hidden
 * tap gestures share one clickCount: the version row opens a debug info dialog, the logo opens the
 * tool box and the close-ads view toggles the ads control row. The debug dialog has clickable
 * lines that switch the push channel preference and the I-frame check flag.
 */
package com.arcsoft.closeli.fragment

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.OEM
import com.arcsoft.closeli.R
import com.arcsoft.closeli.getThemeResourceId
import com.arcsoft.closeli.debug.ToolBoxService
import com.arcsoft.closeli.dhmain2.themeviewbinding.AboutThemeViewBinding
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.push.PushManager
import com.arcsoft.closeli.rn.utils.JSBundleFileManager
import com.arcsoft.closeli.theme.ThemeConfig
import com.arcsoft.closeli.update.UpdateManager
import com.arcsoft.privarex.upns.IPushManager
import com.arcsoft.privarex.upns.UPNSManager
import com.arcsoft.privarex.utils.Constant
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.utils.OSUtil
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.URLConstant
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.widget.CustomLineClickSpan
import com.blankj.utilcode.util.ClipboardUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.v2.clsdk.common.Logger2
import device.MacUtils
import app.analytics.EventTracker as StatsAgent

import java.util.Timer
import java.util.TimerTask

/**
 * 关于页面。
 */
class AboutFragment : HomeFragment() {

    companion object {
        const val TAG = "AboutFragment"
    }

    /**
     * Assigned in onCreateView; setupDomesticOnlyViews, showAdsControlView,
     * showClientUpdateAvailable and the click branches read it, so they must not run before that.
     */
    private lateinit var viewBinding: AboutThemeViewBinding

    /**
     * Kept so the clickable spans inside the debug dialog can dismiss it.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * One-shot timer that zeroes clickCount ten seconds after the first counted tap; a new
     * sequence replaces it, and showSdkVersion cancels it.
     */
    private var mTimer: Timer? = null
    /**
     * Shared by the version row, the logo and the ads view, so taps on different targets add to
     * one count: four logo taps then six version-row taps inside the window reach 10 and open the
     * debug dialog.
     */
    internal var clickCount = 0
    /**
     * Taps on the push line of the debug dialog; zeroed each time the dialog is built.
     */
    private var mPushCount = 0

    private val mOnClickListener = View.OnClickListener { v ->
        if (SystemUtils.isFastDoubleClick() && !(v.id == R.id.about_ll_version || v.id == R.id.logo_layout || v.id == R.id.common_view_close_ads)) {
            return@OnClickListener
        }
        if (v.id == R.id.setting_ll_tutorial) {
            StatsAgent.getInstance().onEvent(mActivity, "1_Main_Menu_License")
            startActivity(JumpUitl.createLegalNoticesIntent(activity))
        } else if (v.id == R.id.setting_ll_about) {
            StatsAgent.getInstance().onEvent(mActivity, "1_Main_Menu_EULA")
            startActivity(JumpUitl.createUserAgreementIntent(activity))
        } else if (v.id == R.id.setting_ll_policy) {
            startActivity(JumpUitl.createPrivacyPolicyIntent(activity))
        } else if (v.id == R.id.about_ll_version) {
            // The gesture works only while AppSetting.controlOpen is true; otherwise taps are not
            // counted.
            if (!AppSetting.controlOpen) return@OnClickListener
            // 10 秒内连续点击 10 次显示调试信息
            Logger2.info(TAG, "click count: ${++clickCount}")
            // showSdkVersion sets clickCount back to 0, so the next dialog needs another ten taps.
            if (clickCount >= 10) {
                showSdkVersion()
            }
            // The timer starts only on the first tap, so the window runs from that tap: taps at 0
            // s through 9 s reach 10, but if the tenth comes after 10 s the count has already
            // dropped to 0.
            if (clickCount == 1) {
                // Cancelling the previous timer leaves only one reset pending.
                if (mTimer != null) {
                    mTimer!!.cancel()
                    mTimer = null
                }
                mTimer = Timer()
                mTimer!!.schedule(object : TimerTask() {
                    override fun run() {
                        // This runs on the Timer's own thread and posts the reset of the shared
                        // counter to the main thread.
                        activity?.runOnUiThread { clickCount = 0 }
                    }
                }, 10000)
            }
        } else if (v.id == R.id.logo_layout) {
            val appSetting = AppSetting
            Logger2.debug(TAG, "ToolBoxDebug logo_layout clicked, ControlOpen=" + appSetting.controlOpen)
            // The logo gesture has the same controlOpen gate as the version row.
            if (!appSetting.controlOpen) {
                Logger2.v(TAG, "ToolBoxDebug logo_layout click blocked: ControlOpen is false")
                return@OnClickListener
            }
            Logger2.info(TAG, "ToolBoxDebug logo_layout click count: ${++clickCount}")
            if (clickCount >= 10) {
                Logger2.debug(TAG, "ToolBoxDebug Reached 10 clicks, preparing to call showAndRemember()")
                var currentActivity = activity
                Logger2.debug(TAG, "ToolBoxDebug Current activity: ${currentActivity?.javaClass?.simpleName}, isFinishing=${currentActivity?.isFinishing}, isDestroyed=${currentActivity?.isDestroyed}")
                // The count is reset before the tool box opens; the reset timer started by the
                // first tap is still pending and will zero the count again later.
                clickCount = 0
                Logger2.debug(TAG, "ToolBoxDebug About to call showAndRemember()")
                ToolBoxService.showAndRemember()
                Logger2.debug(TAG, "ToolBoxDebug showAndRemember() called successfully")
            }
            if (clickCount == 1) {
                if (mTimer != null) {
                    mTimer!!.cancel()
                    mTimer = null
                }
                mTimer = Timer()
                mTimer!!.schedule(object : TimerTask() {
                    override fun run() {
                        activity?.runOnUiThread { clickCount = 0 }
                    }
                }, 10000)
                Logger2.debug(TAG, "ToolBoxDebug Started 10-second timer for click count reset")
            }
        } else if (v.id == R.id.about_rate) {
            // With Google Play services available, a market: URI built from the package name is
            // opened; otherwise the same package id goes to an https market page. Nothing happens
            // if the fragment has no activity.
            val ctx = activity
            var intent: Intent? = null
            if (ctx != null) {
                val resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx)
                if (resultCode == ConnectionResult.SUCCESS) {
                    val uri = Uri.parse("market://details?id=" + ctx.applicationContext.packageName)
                    intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                } else {
                    Log.i(TAG, "the device did not support google service")
                    val uri = Uri.parse("https://market.android.com/details?id=" + ctx.applicationContext.packageName)
                    intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
            }
        } else if (v.id == R.id.common_view_close_ads) {
            // This counter has no controlOpen check and starts no timer of its own.
            Logger2.info(TAG, "control ads clickCount is ${++clickCount}")
            // The tenth tap flips adsButtonView between VISIBLE and GONE and stores the new state
            // under SHOW_ADS_CONTROL_VIEW, which showAdsControlView reads when the view is next
            // created.
            if (clickCount >= 10) {
                viewBinding.adsButtonView.visibility =
                    if (viewBinding.adsButtonView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                clickCount = 0
                val preference = EncryptPreference.getInstance(mActivity, "GeneralInfo")
                preference.putBoolean("SHOW_ADS_CONTROL_VIEW", viewBinding.adsButtonView.visibility == View.VISIBLE)
                preference.commit()
            }
        }
    }

    override fun getFragmentTag(): String? = "about"

    override fun getTitle(): Any? = R.string.left_drawer_about

    /**
     * Consumes back by hiding this fragment through the host activity, which must implement
     * ContentChangedListener for the cast.
     */
    override fun onBackPressed(): Boolean {
        hide(activity as ContentChangedListener?, true)
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the theme hides the top title, the window is made translucent before the layout is
        // inflated.
        if (ThemeConfig.hideAboutTopTitle()) ScreenUtils.setTranslucent(activity)

        // The layout is looked up by name through the theme, so each theme can supply its own
        // "about" layout.
        val view = inflater.inflate(getThemeResourceId("about", "layout"), container, false)
        val binding = AboutThemeViewBinding(view)
        viewBinding = binding

        // btnBack may be absent from the layout; when present it finishes the whole activity
        // rather than only hiding the fragment.
        binding.btnBack?.onClick { activity?.finish() }
        binding.settingLlTutorial.setOnClickListener(mOnClickListener)
        binding.settingLlAbout.setOnClickListener(mOnClickListener)
        binding.aboutLlVersion.setOnClickListener(mOnClickListener)
        binding.aboutFeedbackPolicy.setOnClickListener(mOnClickListener)
        binding.settingLlPolicy.setOnClickListener(mOnClickListener)
        binding.logoLayout.setOnClickListener(mOnClickListener)
        binding.adsControlView.setOnClickListener(mOnClickListener)

        // On SECUSCCLOUD builds the user agreement row is hidden and the policy label uses
        // different text.
        if (AppSetting.IS_APP_SECUSCCLOUD) {
            binding.settingLlAbout.visibility = View.GONE
        }
        binding.commonPolicyTv.text = getString(
            if (AppSetting.IS_APP_SECUSCCLOUD) R.string.register_xr_tip2 else R.string.login_privacy_policy
        )

        // Stays null if the package lookup fails; the check below then counts any non-empty update
        // version as newer.
        var versionName: String? = null
        try {
            val packageInfo = activity!!.packageManager.getPackageInfo(activity!!.packageName, PackageManager.GET_CONFIGURATIONS)
            versionName = packageInfo.versionName
            try {
                binding.settingTvVersion.text = versionName
                // Both labels start at the installed version; showClientUpdateAvailable later
                // overwrites the latest-version label.
                binding.settingTvLatestVersion.text = versionName
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val info = UpdateManager.getmUpdateInfo()
        // The update row appears only for a cached version that differs, ignoring case: installed
        // "2.3.1" vs cached "2.3.1" shows nothing, vs "2.4.0" shows the row. The update is never
        // forced from here.
        if (info != null && !TextUtils.isEmpty(info.version) && !info.version.equals(versionName, ignoreCase = true)) {
            val version = info.version
            val url = info.url
            val type = info.urltype
            val checksum = info.checksum
            val desc = info.clientDesc
            showClientUpdateAvailable(version, url, type, checksum, desc, false)
        }

        // The receiver reacts to later update results; unlike the check above, it does not compare
        // versions.
        val intentFilter = IntentFilter()
        intentFilter.addAction(".ClientAvailable")
        // Paired with the unregister call in onDestroyView.
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(receiver, intentFilter)

        // The rating row and its divider appear only when AppSetting.SUPPORTRATE is set.
        if (AppSetting.SUPPORTRATE) {
            binding.versionMiddleLine.visibility = View.VISIBLE
            binding.aboutRate.visibility = View.VISIBLE
            binding.aboutRate.setOnClickListener(mOnClickListener)
        }

        val recordationNumber = "浙ICP备00000000号-1"
        Logger2.debug(TAG, "AboutFragment#onCreateView- recordationNumber: $recordationNumber")
        // Shown only for OEM.IPC with a non-empty number; a tap copies the number to the clipboard
        // and opens the registry site in a browser.
        if (Constant.oem == OEM.IPC && recordationNumber.isNotEmpty()) {
            binding.tvRecordationNumber.visibility = View.VISIBLE
            binding.tvRecordationNumber.text = resources.getString(R.string.recordation_number) + recordationNumber
            binding.tvRecordationNumber.setOnClickListener {
                ClipboardUtils.copyText(recordationNumber)
                // FLAG_ACTIVITY_NEW_TASK lets the start work from a Context that is not an
                // activity.
                mContext.startActivity(Intent().apply {
                    action = "android.intent.action.VIEW"
                    data = Uri.parse("https://beian.miit.gov.cn/#/home")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
        } else {
            binding.tvRecordationNumber.visibility = View.GONE
        }

        // Both helpers use viewBinding, so they must run after it is assigned above.
        setupDomesticOnlyViews()

        showAdsControlView()

        return binding.root
    }

    override fun onDestroyView() {
        // If the fragment has no activity here, the unregister call is skipped.
        activity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        super.onDestroyView()
    }

    /**
     * 国内版专属控件（隐私信息收集清单、第三方 SDK 列表）的显示和点击处理。
     */
    private fun setupDomesticOnlyViews() {
        // Only non-abroad configurations show these rows; the ?. calls skip any view the binding
        // returns as null.
        if (!AppSetting.useAbroadConfig) {
            viewBinding.personalInfoDivider?.visibility = View.VISIBLE
            viewBinding.settingLlPersonalInfo?.visibility = View.VISIBLE
            viewBinding.thirdPartyDivider?.visibility = View.VISIBLE
            viewBinding.settingLlThirdParty?.visibility = View.VISIBLE

            viewBinding.settingLlPersonalInfo?.setOnClickListener {
                if (!SystemUtils.isFastDoubleClick()) {
                    // The app name goes in as a query parameter; DHWebActivity reads the page
                    // address and title from the "..url" and "..title" extras.
                    val url = "https://download.vendor.example/camapp/app/PersonalInfoCollectionChecklist_zh.html?appName=${SystemUtils.getAppName(mContext)}"
                    val intent = Intent(activity, DHWebActivity::class.java)
                    intent.putExtra("..url", url)
                    intent.putExtra("..title", getString(R.string.about_personal_info_collection))
                    startActivity(intent)
                }
            }

            viewBinding.settingLlThirdParty?.setOnClickListener {
                if (!SystemUtils.isFastDoubleClick()) {
                    val intent = Intent(activity, DHWebActivity::class.java)
                    intent.putExtra("..url", "https://download.vendor.example/camapp/app/threeSDK.html")
                    intent.putExtra("..title", getString(R.string.about_third_party_sdk_list))
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * 广告控制视图显示和点击。
     */
    private fun showAdsControlView() {
        val preference = EncryptPreference.getInstance(mActivity, "GeneralInfo")
        // Both flags default to false: visibility comes from the hidden ten-tap gesture's key,
        // selection from the toggle's own key.
        viewBinding.adsButtonView.visibility = if (preference.getBoolean("SHOW_ADS_CONTROL_VIEW", false)) View.VISIBLE else View.GONE
        viewBinding.adsButtonClick.isSelected = preference.getBoolean("ADS_CONTROL_VIEW_IS_SELECTED", false)

        // Each tap flips the selected state and writes it at once.
        viewBinding.adsButtonClick.setOnClickListener {
            viewBinding.adsButtonClick.isSelected = !viewBinding.adsButtonClick.isSelected
            preference.putBoolean("ADS_CONTROL_VIEW_IS_SELECTED", viewBinding.adsButtonClick.isSelected)
            preference.commit()
        }
    }

    /**
     * version only sets the label; url, urltype, checksum, clientDesc and isForce go unchanged to
     * UpdateManager.showUpdateAppDialog. Each call replaces the row's listener, so the latest info
     * wins.
     */
    private fun showClientUpdateAvailable(version: String, url: String, urltype: Int, checksum: String, clientDesc: String, isForce: Boolean) {
        viewBinding.settingTvLatestVersion.text = version
        viewBinding.aboutLatestVersion.visibility = View.VISIBLE
        viewBinding.versionTopLine.visibility = View.VISIBLE
        viewBinding.versionBottomLine.visibility = View.VISIBLE
        viewBinding.aboutLatestVersion.setOnClickListener {
            // While a download is running, a toast is shown and no new dialog opens.
            if (UpdateManager.isDownloading) {
                SystemUtils.showShortToast(activity, R.string.app_client_updating)
                return@setOnClickListener
            }
            StatsAgent.getInstance().onEvent(mActivity, "1_Main_Menu_AppUpdate")
            UpdateManager.showUpdateAppDialog(activity, url, urltype, checksum, clientDesc, isForce)
        }
    }

    /**
     * Created with the fragment, so it exists before onCreateView registers it;
     * LocalBroadcastManager delivers onReceive on the main thread, where touching views is
     * allowed.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (".ClientAvailable" == intent?.action) {
                // With no cached update info the broadcast is ignored.
                val updateInfo = UpdateManager.getmUpdateInfo() ?: return
                val version = updateInfo.version
                val url = updateInfo.url
                val urltype = updateInfo.urltype
                val checksum = updateInfo.checksum
                val clientDesc = updateInfo.clientDesc
                showClientUpdateAvailable(version, url, urltype, checksum, clientDesc, false)
            }
        }
    }

    /**
     * Cancels the pending reset and zeroes mPushCount, so each dialog starts with fresh counts.
     */
    private fun showSdkVersion() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
        mPushCount = 0
        // The text is built line by line; pushInfo and iFrameInfo are kept as separate strings so
        // their positions can be found for the clickable spans.
        var info = "git:6.1107.0.9985_f636c06507\n"
        info += "Key:" + AppSetting.productKey + "\n"
        info += "MAC: " + MacUtils.getMacAddress(mContext) + "\n"
        info += Privarex.getInstance().sdkVersion + "\n" + "OEM: " + Constant.oem + "\n"
        if (AppSetting.SUPPORT_IPC_INTERNATIONAL) {
            info += "\nGoogleAdAppId: " + "YOUR_GOOGLE_AD_APP_ID" + "YOUR_GOOGLE_AD_APP_ID"
        }
        info += "publish channel: " + Constant.getPublishChannel() + "\n"
        info += "\n"
        // For each of four bundle names, the current version and path are read using that bundle's
        // meta.json.
        info += "AI-HELPER-BundelVersion: " + JSBundleFileManager.getCurrentVersion(mContext, "AIHelper", "meta.json") + "\n"
        info += "AI-HELPER-BundelPath: " + JSBundleFileManager.getJsBundlePath(mContext, "AIHelper", "meta.json") + "\n"

        info += "\nRN-LOGIN-BundelVersion: " + JSBundleFileManager.getCurrentVersion(mContext, "Login", "meta.json") + "\n"
        info += "RN-LOGIN-BundelPath: " + JSBundleFileManager.getJsBundlePath(mContext, "Login", "meta.json") + "\n"

        info += "\nRN-SOS-BundelVersion: " + JSBundleFileManager.getCurrentVersion(mContext, "Sos", "meta.json") + "\n"
        info += "RN-SOS-BundelPath: " + JSBundleFileManager.getJsBundlePath(mContext, "Sos", "meta.json") + "\n"

        info += "\nRN-FeedingRecord-BundelVersion: " + JSBundleFileManager.getCurrentVersion(mContext, "petfeeder", "meta.json") + "\n"
        info += "RN-FeedingRecord-BundelPath: " + JSBundleFileManager.getJsBundlePath(mContext, "petfeeder", "meta.json") + "\n"
        info += "\n"
        val channel = PushManager.getInstance().getOsType()
        // Shows the channel name from channelMap, followed by the raw os type in parentheses.
        val pushInfo: String = "Push:" + IPushManager.channelMap.get(channel).toString() + "(" + channel + ")"
        info += pushInfo
        val webAppDomain = "\nwebAppDomain:" + URLConstant.getDomain()
        // The domain line is added only when the beta domain is in use.
        info += if (!URLConstant.isUseBetaDomain()) "" else webAppDomain
        val iFrameInfo = "\nIFrame Check: " + AppSetting.collectIFrameNetCheck
        info += iFrameInfo
        // Each span covers [indexOf(part), indexOf(part) + length), the first occurrence of that
        // part in the text.
        val ss = SpannableString(info)
        // 连续点击推送信息 10 次切换推送通道
        ss.setSpan(CustomLineClickSpan { view ->
            mPushCount++
            if (mPushCount >= 10) {
                // The tenth tap unregisters push, stores the opposite of OSUtil.bIsUseFullGeTui
                // under GETUI_PUSH, asks for a restart for it to take effect, and closes the
                // dialog.
                UPNSManager.unregister(mActivity, null)
                val preference = EncryptPreference.getInstance(mActivity, "GeneralInfo")
                preference.putBoolean("GETUI_PUSH", !OSUtil.bIsUseFullGeTui)
                preference.commit()
                SystemUtils.showShortToast(mActivity, "已切换, 请重启app")
                alertDialog?.dismiss()
            }
        }, info.indexOf(pushInfo), info.indexOf(pushInfo) + pushInfo.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // 点击 I 帧检查信息切换开关
        ss.setSpan(CustomLineClickSpan { view ->
            AppSetting.collectIFrameNetCheck = !AppSetting.collectIFrameNetCheck
            // The flag is flipped in memory and the toast reports the new state; closing the
            // dialog means a reopened one shows the updated value.
            if (AppSetting.collectIFrameNetCheck) {
                SystemUtils.showShortToast(mActivity, "已打开I帧检查")
            } else {
                SystemUtils.showShortToast(mActivity, "已关闭I帧检查")
            }
            alertDialog?.dismiss()
        }, info.indexOf(iFrameInfo), info.indexOf(iFrameInfo) + iFrameInfo.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val infoView = TextView(context)
        infoView.setTextColor(Color.BLACK)
        infoView.text = ss
        val padding = resources.getDimension(R.dimen.grid_item_margin).toInt()
        infoView.setPadding(padding, padding, padding, padding)
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.testSize16))
        // Without LinkMovementMethod the spans would not receive clicks.
        infoView.movementMethod = LinkMovementMethod.getInstance()
        // The dialog starts a new gesture sequence; the reset timer was already cancelled above.
        clickCount = 0
        // Builds below HONEYCOMB use the plain builder; later builds use the holo light theme.
        val builder = if (SystemUtils.getVersionNO() < Build.VERSION_CODES.HONEYCOMB)
            AlertDialog.Builder(activity)
        else
            AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
        alertDialog = builder
            .setTitle(resources.getString(R.string.common_info_title))
            .setView(infoView)
            .setPositiveButton(resources.getString(R.string.common_btn_ok)) { dialog, which -> dialog.dismiss() }
            .create()
        // Back and outside touches do not close the dialog; only OK or a span action does.
        alertDialog?.setCancelable(false)
        alertDialog?.show()
    }

    /**
     * Every key press, whatever its keyCode, hides the fragment the same way as onBackPressed and
     * is reported as handled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        hide(activity as ContentChangedListener?, true)
        return true
    }
}
