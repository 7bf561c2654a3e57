/*
 * Shows the privacy-policy consent dialog until the user agrees, saves that agreement in an
 * encrypted preference, and starts the SDK and push services once it exists.
 * tryToShowPrivacyDialog checks the stored flag and, after a short delay, calls showPrivacyDialog.
 * The dialog's agree button runs agree, which writes the flag and then runs initSDKAfterAgree, the
 * update check and a network check. appPolicyAgree reads the same flag that agree writes. A soft
 * reference to the last dialog stops a second one from opening over a visible one.
 */
package com.arcsoft.privarex.utils

import com.arcsoft.closeli.utils.ThemeAlertDialog
import com.arcsoft.closeli.utils.UIApiUtils
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.OEM
import com.arcsoft.privarex.R
import com.arcsoft.privarex.SimpleWebActivity
import com.arcsoft.closeli.push.PushManager
import com.arcsoft.closeli.splash.SplashAdsPresenter
import com.arcsoft.privarex.utils.ex.checkNetworkConnectivity
import com.arcsoft.closeli.widget.CustomLineClickSpan
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import locale.LocaleUtils
import java.lang.ref.SoftReference
import java.util.Locale

object PolicyHelper {

    private val mPreferences by lazy {
        EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo")
    }

    /**
     * Read only to tell whether an earlier dialog is still on screen; once the reference is
     * cleared, a new dialog may open.
     */
    private var privacyPolicyDialogReference: SoftReference<ThemeAlertDialog>? = null

    private const val TAG = "PolicyHelper"
    /***
     * @param onRejected 点击‘不同意’之后的回调
     */
    fun showPrivacyDialog(activity: FragmentActivity, onRejected: () -> Unit) {
        // Returns early while an earlier dialog is showing, so repeated calls never stack dialogs.
        if (privacyPolicyDialogReference != null && privacyPolicyDialogReference?.get()?.isShowing == true) {
            return
        }
        // Puts the policy link text into the content template, then finds that text again to know
        // where to attach the link spans.
        var message = String.format(
            Locale.getDefault(),
            activity.getString(R.string.privacy_policy_content),
            activity.getString(R.string.login_privacy_policy)
        )
        val ssb = SpannableString(message)
        var s = message.indexOf(activity.getString(R.string.login_privacy_policy))
        if(s != -1){
            var e = s+ activity.getString(R.string.login_privacy_policy).length
            // In a zh locale, the clickable and coloured range grows by one character on each
            // side; for example, a link found at 10..16 covers 9..17.
            if(LocaleUtils.getLocale().contains("zh")){
                s -= 1
                e += 1
            }
            // Tapping the link opens the page whose address comes from PrivacyPolicyUrlFactory.
            ssb.setSpan(CustomLineClickSpan{
                val strTitle = activity.resources.getString(R.string.login_privacy_policy)
                activity.startActivity(
                    Intent(activity, SimpleWebActivity::class.java).also {
                        it.putExtra("..title", strTitle)
                        it.putExtra("..url", PrivacyPolicyUrlFactory.getUrl())
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                )
            },s,e,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(ForegroundColorSpan(activity.resources.getColor(R.color.theme_btn)),s,e,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        }
        // The agreement link is added only for zh locales; its clickable span is one character
        // wider on each side than its colour span.
        if(LocaleUtils.getLocale().contains("zh")){
            val eula = activity.getString(R.string.common_eula)
            s = message.indexOf(eula)
            if(s != -1){
                val e = s+ activity.getString(R.string.common_eula).length
                ssb.setSpan(CustomLineClickSpan{
                    val title = if (AppSetting.IS_APP_SECUSCCLOUD) {
                        activity.resources.getString(R.string.register_xr_tip2)
                    } else {
                        activity.resources.getString(R.string.common_eula)
                    }
                    activity.startActivity(
                        Intent(activity, SimpleWebActivity::class.java).also {
                            it.putExtra("..title", title)
                            it.putExtra("..url", "https://webapp.vendor.example/rn/disclaimer/userAgreement")
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    )
                },s -1,e+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.setSpan(ForegroundColorSpan(activity.resources.getColor(R.color.theme_btn)),s,e,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // The agree button dismisses the dialog before calling agree, while the disagree button
        // only calls onRejected.
        privacyPolicyDialogReference = SoftReference(UIApiUtils.createAlertBuilder(activity)
            .setTopTitle(R.string.storage_permission_deny_title)
            .setMessage(ssb)
            .setPositiveButton(
                R.string.privacy_policy_agree,
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    agree(activity)
                }).setNegativeButton(
                R.string.privacy_policy_disagree,
                DialogInterface.OnClickListener { dialog, which ->
                    onRejected()
                }).create().apply {
                    // A zero highlight colour keeps the message text from being tinted when a link
                    // is tapped.
                    messageView.highlightColor = 0
                    show()
                })
    }


    /** Agreeing to the privacy policy (this dialog's agree and the new-version guide's). */
    fun agree(activity: FragmentActivity) {
        // commit writes the flag synchronously, so it is stored before the SDK start that follows.
        mPreferences.putBoolean(
            "SHOW_PRIVACY_POLICY", true
        )
            .commit()
        initSDKAfterAgree(activity)
        SplashAdsPresenter.checkUpdateAsync()
        // Runs in the activity's lifecycle scope, so the check is cancelled if the activity is
        // destroyed first.
        activity.lifecycleScope.launch {
            checkNetworkConnectivity(activity)
        }
    }

    /** The SDK start: on the agree, and on each later start of the app once it was agreed to. */
    fun initSDKAfterAgree(context: Context) {
        SystemUtils.initSDKAfterAcceptPermission()
        // Push authorisation is set only for the IPC OEM build, while the push token is requested
        // for every build.
        if(Constant.oem == OEM.IPC){
            PushManager.getInstance().setAuth(context.applicationContext, true)
        }
        PushManager.getInstance().requestToken()
    }

    val appPolicyAgree: Boolean
        get() = mPreferences
            .getBoolean("SHOW_PRIVACY_POLICY", false)

    fun tryToShowPrivacyDialog(
        activity: FragmentActivity,
        onRejected: () -> Unit
    ) {
        // Does nothing once the flag is stored; otherwise it waits 500 ms before showing the
        // dialog, and the wait is cancelled if the activity is destroyed first.
        if (mPreferences.getBoolean("SHOW_PRIVACY_POLICY", false)) return
        activity.lifecycleScope.launch {
            delay(500)
            showPrivacyDialog(activity, onRejected)
        }
    }

}
