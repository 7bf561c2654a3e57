/*
 * Shows the signed-in account's settings screen and runs account actions: changing the password,
 * binding an email or phone, clearing the cache, and logging out. onCreateView builds the view
 * binding and wires the click handlers, and onResume fills in the account name, the cache size and
 * the third-party binding icons. The binding state from the asynchronous status callback is kept
 * in fields, and the password and email click handlers read them later. Logout goes from a confirm
 * dialog, to UPNS unregistration, to p2pLogout on a background runner, which always ends by
 * opening a login page and finishing the host activity.
 */
package com.arcsoft.closeli.fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.arcsoft.closeli.login.DHLoginActivity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.BuildConfig
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R
import com.arcsoft.closeli.getThemeResourceId
import com.arcsoft.privarex.account.ThirdPartyAccountManager
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.data.AccountBean
import com.arcsoft.closeli.database.db.CacheDataHelper
import com.arcsoft.closeli.dhmain2.ContentActivity
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.arcsoft.closeli.dhmain2.themeviewbinding.AccountThemeViewBinding
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.h5.offline.UrlCachePresenter
import com.arcsoft.closeli.login.country.CountryManager
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.utils.PermissionUtils
import com.arcsoft.closeli.rn.RnBizManager
import com.arcsoft.closeli.rn.pages.RnLoginActivity
import com.arcsoft.closeli.setting.AccountChangePasswordActivity
import com.arcsoft.privarex.upns.UPNSManager
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.privarex.utils.CommonConfirmDialog
import com.arcsoft.privarex.utils.Constant
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.privarex.utils.ex.onClick
import com.blankj.utilcode.util.StringUtils
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clsdk.common.Logger2
import com.v3.clsdk.console.CLXSessionConsole
import app.cloud.CloudManager
import tasks.BackgroundTaskRunner
import com.arcsoft.closeli.utils.JsonEncoder
import app.analytics.EventTracker
import com.v2.clsdk.common.ChannelConstants

/**
 * Account page shown inside the home content; onHide and onDestroyView share mbUnRegisterFlag so
 * logoutReceiver is passed to the teardown call only once per hide/destroy cycle.
 */
class AccountFragment : HomeFragment() {
    /**
     * Set by the account-status callback, which clears it first and sets it to true when an entry
     * has type "1"; it gates the password change and the bind link.
     */
    private var emailOrPhoneBinded = false
    /**
     * Depth counter for the progress circle; showProgressCircle only raises it from 0 to 1 and
     * hideProgressCircle clamps it at 0.
     */
    private var waitProcessCount = 0
    /**
     * Email or mobile taken from the account-status entries; when present it replaces the locally
     * stored user name in emailContent.
     */
    private var emailOrPhoneFromNet: String? = null
    /**
     * True only when a bound entry carried a mobile under the phone-registration or OEM condition;
     * it picks "phone" over "email" as the idp passed to the change-password page.
     */
    private var phoneBinded = false

    /**
     * True after onHide has handed logoutReceiver to the teardown call, so onDestroyView skips a
     * second call and only clears the flag.
     */
    private var mbUnRegisterFlag = false
    lateinit var viewBinding: AccountThemeViewBinding

    /**
     * Both the incoming action and each constant are lowercased before comparison, so actions
     * match regardless of case.
     */
    private val logoutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action: String? = intent?.action?.lowercase()
            if (action == ".logoutcompleted".lowercase()) {
                Logger2.info(TAG, "receiver P2PLogout broadcast")
            } else if (action == ".close.activities".lowercase()) {
                activity?.finish()
            } else if (action == ".UpnsLogoutCompleted".lowercase()) {
                Logger2.info(TAG, "receiver upns Logout broadcast")
            } else if (action == ".NetworkStateChanged".lowercase() ) {
                // A missing extra reads as false, which disables the email and change-password
                // rows.
                val networkCurrentState =
                    intent!!.getBooleanExtra(".NetworkCurrentState", false)
                val accountBool = networkCurrentState
                viewBinding.accountEmail.isEnabled =  accountBool
                viewBinding.accountChangePassword.isEnabled =  accountBool
            }
        }
    }

    /**
     * Rebinds the email row so that tapping it opens the account-linking login page only while no
     * email or phone is bound.
     */
    private fun accountItemClickReset() {
        viewBinding.accountEmail.onClick {
            if (!emailOrPhoneBinded) {
                RnLoginActivity.openPage(context, "linkAccount", "app_bindAccount", )
            }
        }
    }

    /**
     * Guarded by isAdded because getString and the progress circle need an attached activity;
     * without the guard, a call after detaching could throw.
     */
    private fun cleanAppCache() {
        if (!isAdded) {
            return
        }
        SystemUtils.showProgressCircle(activity, getString(R.string.cleaning_cache))
        // The cache task starts one second after the progress circle appears, on the main-thread
        // Handler.
        Handler().postDelayed({ CleanAppCacheTask(this@AccountFragment).execute() }, 1000)
    }

    /**
     * Resets the stored rating timestamp to -1, drops the in-memory password and clears
     * ASCManager's local data; p2pLogout calls it as the first step after the optional
     * resubscribe.
     */
    private fun clearLoginCache() {
        EncryptPreference.getInstance(activity, "GeneralInfo").also { mEditor ->
            mEditor.putLong("RateTimestamp", -1)
            mEditor.commit()
        }
        CloudManager.getInstance().getAccountInfo().password = null
        ASCManager.clearLocal()
        Logger2.info(TAG, "clearCache, editor token null")
    }

    /**
     * Decrements the counter and hides the circle once it reaches 0 or below; for example a count
     * of 1 becomes 0 and the circle hides, and a stray extra call leaves the count clamped at 0.
     */
    private fun hideProgressCircle() {
        waitProcessCount--
        if (waitProcessCount <= 0) {
            waitProcessCount = 0
            SystemUtils.hideProgressCircle()
        }
    }

    /**
     * Wires every click handler of the account page and builds the intent filter for the four
     * actions logoutReceiver handles; the returned filter is not used by onCreateView.
     */
    private fun initView(): IntentFilter {
        with(viewBinding) {
            clearCache.setOnClickListener { showDeleteCacheDialog() }
            switchLanguage.setOnClickListener { startActivity(Intent(activity, ContentActivity::class.java).putExtra(".fragmentType", 13)) }

            if (AppSetting.SUPPORTREGISTERPHONE) {
                emailTitle.setText(R.string.login_phone_number)
            } else {
                emailTitle.setText(R.string.left_drawer_account)
            }

            bindThirdAccount.setOnClickListener {
                CLGPManager.getInstance().send("eventLog", CLGPBaseProperty(0), "PersonalCenter", "PersonalCenterThirdClick", "Event")
                startActivity(Intent(activity, ContentActivity::class.java).putExtra(".fragmentType", 17))

            }
            officialAccount.visibility = View.GONE

            accountChangePassword.setOnClickListener {
                EventTracker.getInstance().onEvent(mActivity, "1_Main_Menu_CHPWD")
                val mIdp = EncryptPreference.getInstance(IPCamApplication.getContext(), "AccountConfig").getString("idp", null)
                // In RN login mode the password is changed through the RN forget-password page,
                // which needs a bound email or phone; otherwise the native change-password
                // activity opens.
                if (RnBizManager.useRnLoginMode()) {
                    if (emailOrPhoneBinded) {
                        RnLoginActivity.openPage(context, "forgetPassword", "app_changePassword") {
                            val bundle = Bundle()
                            // phoneBinded wins over email, so an account bound by mobile opens the
                            // page with idp "phone".
                            if (phoneBinded) {
                                bundle.putString("idp", "phone")
                            } else if (emailOrPhoneBinded) {
                                bundle.putString("idp", "email")
                            }
                            bundle.putString("fromModifyPwd", "idp");
                            bundle
                        }
                    } else {
                        // The hint text depends on whether BuildConfig.OEM.id is greater than 1,
                        // and the toast is centered vertically.
                        val toast = Toast.makeText(context, StringUtils.getString(if (BuildConfig.OEM.id > 1) R.string.account_not_bind_tips_prefix else R.string.account_not_bind_tips_prefix_cn) , Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                        toast.show()
                    }
                } else {
                    startActivity(Intent(activity, AccountChangePasswordActivity::class.java))
                }
            }
            settingBtnLoglout.setOnClickListener {

                EventTracker.getInstance().onEvent(mActivity, "1_Main_Menu_Logout")
                logout()
            }
            permissionManage.onClick { PermissionUtils.launchPermissionPage(mContext) }
            deleteAccount.setOnClickListener { startActivity(Intent(activity, ContentActivity::class.java).putExtra(".fragmentType", 16)) }

        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(".logoutcompleted")
        intentFilter.addAction(".UpnsLogoutCompleted")
        intentFilter.addAction(".close.activities")
        intentFilter.addAction(".NetworkStateChanged")
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity!!).registerReceiver(logoutReceiver, intentFilter)
        }
        // The logout button is hidden on devices that SystemUtils.isPhone does not report as a
        // phone.
        if (!SystemUtils.isPhone(activity)) {
            viewBinding.settingBtnLoglout.visibility = View.GONE
        }
        return intentFilter
    }

    private fun wechatOfficialClick(v: View) {
        CLGPManager.getInstance().send("eventLog", CLGPBaseProperty(0), "PersonalCenter", "WechatpublicnumberClick", "Event")
        ARouter.getInstance().build("/personalCenter/wxOfficialAccount").navigation()
    }

    /**
     * Without a network connection only an OK dialog is shown. With one, confirming deletes the
     * URL cache, shows the progress circle, disconnects the session and unregisters UPNS, and
     * p2pLogout starts only from the UPNS callback.
     */
    private fun logout() {
        val context = context
        if (context == null) return
        if (!NetworkManager.isNetworkConnected()) {
            CommonConfirmDialog(context) {
                setTitle(getString(R.string.common_wifi_3g_invalid, SystemUtils.getAppName(context)))
                setButtonText(R.string.common_btn_ok)
            }.show()
        } else {

            CommonAlertDialog(context) {
                setTitle(R.string.common_uh_oh)
                setMessage(R.string.account_confirm_exit)
                setPositiveButtonText(R.string.common_btn_ok)
                setNegativeButtonText(R.string.motion_region_cancel)
                // The dialog is dismissed before the progress circle is shown, and the circle is
                // skipped when the fragment is detached because getString would need a context.
                setOnPositiveClickListener {
                    UrlCachePresenter.deleteCache()
                    this@CommonAlertDialog.dismiss()
                    if (isAdded) {
                        SystemUtils.showProgressCircle(activity, getString(R.string.account_logging_out))
                    }
                    CLXSessionConsole.disconnect()
                    // p2pLogout is called from onResponse for any result, including null, so
                    // logout goes on even if unregistration fails.
                    UPNSManager.unregister(this@CommonAlertDialog.context, object : CLCallback {
                        override fun onResponse(response: Any?) {
                            p2pLogout()
                        }
                    })
                }
            }.apply {
                setCancelable(false)
            }.show()
        }
    }

    /**
     * Runs the remote and local logout steps off the main thread; any exception is only logged,
     * and the finally block always clears the ads result, calls onHide, navigates to login and
     * finishes the activity.
     */
    private fun p2pLogout() {
        BackgroundTaskRunner.getInstance().execute(Runnable {
            try {
                // Only when AppSetting.oemLocation is set, subscribeAll is called with empty first
                // arguments before the caches are cleared.
                if (AppSetting.oemLocation) {
                    Privarex.getInstance().subscribeAll("", "", ChannelConstants.getChannel(context), 2, "com.taismart.global", true, null)
                }
                clearLoginCache()
                UPNSManager.logout()

                ASCManager.logout()
                DeviceManager.getInstance().stopAll()
                // Business builds also log out of SMB; its callback ignores the result.
                if (AppSetting.IS_BUSINESS_VERSION) {
                    Privarex.getInstance().smbLogout(CloudManager.getInstance().getAccount(), object : CLCallback {
                        override fun onResponse(response: Any?) {
                        }

                    })
                }

            } catch (e: Exception) {
                Logger2.error(TAG, "AccountFragment#p2pLogout error", e)
            }
            finally {
                // These steps run whether or not an earlier step threw, so the user always leaves
                // the account page.
                AdsManager.setResult(null)
                onHide()
                if (isAdded) {
                    SystemUtils.hideProgressCircle()
                    // The login page shown follows the same RN-mode switch used for changing the
                    // password, and it is opened only while the fragment is still added.
                    if (RnBizManager.useRnLoginMode()) {
                        RnLoginActivity.openPage(context, "pleaseSelectRegion", "app_logout")
                    } else {
                        startActivity(Intent(activity, DHLoginActivity::class.java))
                    }
                }
                // The intent carries the ".close.activities" action that logoutReceiver handles by
                // finishing the activity, and then the host activity is finished directly.
                activity?.run {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(".close.activities"))
                    finish()
                }
            }
        })
    }

    /**
     * Asks for confirmation before clearing the cache; OK starts cleanAppCache before dismissing,
     * and Cancel only dismisses.
     */
    private fun showDeleteCacheDialog() {
        UIApiUtils.createAlertBuilder(activity)
                .setMessage(R.string.confirm_clean_cache_content)
                .setPositiveButton(R.string.common_btn_ok) { dialog, which ->
                    cleanAppCache()
                    dialog.dismiss()

                }
                .setNegativeButton(R.string.motion_region_cancel
                ) { dialog, which -> dialog.dismiss() }
                .create().show()

    }

    /**
     * Shows the circle only when none is counted, so repeated calls while it is showing do
     * nothing; the count never goes above 1 here.
     */
    private fun showProgressCircle() {
        if (waitProcessCount == 0) {
            SystemUtils.showProgressCircle(activity)
            waitProcessCount++
        }
    }

    /**
     * Always reports the back press as handled after hiding this page through the host activity,
     * which must implement ContentChangedListener.
     */
    override fun onBackPressed(): Boolean {
        hide(activity as HomeFragment.ContentChangedListener, true)
        return true
    }

    /**
     * The layout is looked up by the theme resource name "account" and wrapped in
     * AccountThemeViewBinding before initView wires it, so viewBinding is set before any handler
     * can use it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(getThemeResourceId("account", "layout"), container, false)
        viewBinding = AccountThemeViewBinding(view)
        initView()
        // Clears the country in the current country model whenever this view is created.
        CountryManager.getInstance().currentModel.setCountry(null)
        return viewBinding.root
    }

    /**
     * Skips the teardown call when onHide already made it, and resets the flag so the next
     * hide/destroy cycle starts clean.
     */
    override fun onDestroyView() {
        if (activity != null) {
            if (!mbUnRegisterFlag) {
                LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(logoutReceiver)
            } else {
                mbUnRegisterFlag = false
            }
        }
        super.onDestroyView()
    }

    /**
     * Passes logoutReceiver to the teardown call at most once until onDestroyView resets the flag;
     * p2pLogout also calls this from its finally block.
     */
    override fun onHide() {
        if (!mbUnRegisterFlag) {
            if (activity != null) {
                LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(logoutReceiver)
            }
            mbUnRegisterFlag = true
        }
    }

    /**
     * First shows the locally known user name, then the cache size, then asks
     * ThirdPartyAccountManager for binding status and rewrites the email row and icons when the
     * callback returns.
     */
    override fun onResume() {
        if (AppSetting.SUPPORTREGISTERPHONE) {
            // Only the userName of an AccountBean built from the cached account info and password
            // is used here.
            val accountInfo =  AccountBean(CloudManager.getInstance().getAccountInfo(),  CloudManager.getInstance().getAccountInfo().password).userName
            if (accountInfo.isNullOrEmpty().not()) {

                if (accountInfo != null) {
                    viewBinding.emailContent.text = accountInfo
                    val text =  viewBinding.emailContent.text
                    // Names containing "@empty.com" hide the email text.
                    if (text.contains("@empty.com")) {
                        viewBinding.emailContent.visibility = View.GONE
                    }
                    viewBinding.accountEmail.isClickable = false
                    viewBinding.headerAccount?.text=accountInfo
                }
            }
        }

        viewBinding.tvCacheSize.text = CacheDataHelper.getTotalCacheSize(context)
        super.onResume()
        with(viewBinding) {
            // WeChat icon is always hidden here while Facebook and Google are shown; their
            // selected state is set in the callback below.
            thirdAccountIconWeixin?.visibility=   View.GONE
            thirdAccountIconFacebook?.visibility = View.VISIBLE
            thirdAccountIconGoogle?.visibility =  View.VISIBLE

            ThirdPartyAccountManager.getAccountStatus { accountInfo ->

                Logger2.debug("ThirdPartyAccountManager", "批量获取三方登陆状态：" + JsonEncoder.toJson(accountInfo))
                // Selection is cleared first so that a binding removed since the last resume no
                // longer shows as selected.
                thirdAccountIconWeixin?.isSelected = false
                thirdAccountIconFacebook?.isSelected = false
                thirdAccountIconGoogle?.isSelected = false
                emailOrPhoneBinded = false
                phoneBinded = false
                emailOrPhoneFromNet = null

                accountInfo?.filterNotNull()?.forEach {
                    if ("wechat" == it.idp) {
                        thirdAccountIconWeixin?.isSelected = true
                    }

                    if ("facebook" == it.idp) {
                        thirdAccountIconFacebook?.isSelected = true
                    }

                    if ("google" == it.idp) {
                        thirdAccountIconGoogle?.isSelected = true
                    }

                    // Example: for one entry with idp "google", type "1", email "a@b" and mobile
                    // "123", with SUPPORTREGISTERPHONE on, Google is selected, emailOrPhoneFromNet
                    // ends as "123" because the mobile check runs after the email check, and
                    // phoneBinded becomes true.
                    if ("1" == it.type) {
                        emailOrPhoneBinded = true

                        if (!it.email.isNullOrEmpty()) {
                            emailOrPhoneFromNet = it.email
                        }

                        if ((AppSetting.SUPPORTREGISTERPHONE || Constant.oem.id > 1) && !it.mobile.isNullOrEmpty()) {
                            emailOrPhoneFromNet = it.mobile
                            phoneBinded = true
                        }
                    }
                }

                // Text priority is: ASCManager user name, replaced by the value from the status
                // entries when one was stored, replaced by the "please bind" text when nothing is
                // bound.
                emailContent.text = ASCManager.getUserName()



                if (emailOrPhoneFromNet != null) {
                    emailContent.text = emailOrPhoneFromNet
                }

                val text = emailContent.text
                if (text.contains("@empty.com")) {
                    emailContent.visibility = View.GONE
                }
                viewBinding.headerAccount?.text=ASCManager.getUserName()
                viewBinding.accountEmail.isClickable= false
                  if (AppSetting.SUPPORTREGISTERPHONE) {
                    emailTitle.setText(R.string.login_phone_number);
                } else {
                    emailTitle.setText(R.string.left_drawer_account);
                }

                // The arrow shows only while unbound, matching accountItemClickReset, which opens
                // the link page only in that state.
                accountRightArrow?.visibility = if (emailOrPhoneBinded) View.GONE else View.VISIBLE
                if (!emailOrPhoneBinded) {
                    emailContent.setText(R.string.account_plase_bind)
                }
                emailContent.visibility = if (emailContent.text.contains("@empty.com")) View.GONE else View.VISIBLE
                // The email row's click handler is set again after it was made non-clickable just
                // above.
                accountItemClickReset()
            }
        }


    }

    /**
     * TAG is shared by every log call in this class.
     */
    companion object {
        const val TAG = "AccountFragment"
    }
}
