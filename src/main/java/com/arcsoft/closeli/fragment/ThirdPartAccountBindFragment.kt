/*
 * Shows bind/unbind radio toggles for WeChat, Facebook and Google and keeps them in step with the
 * linked accounts that ThirdPartyAccountManager reports. refreshStatus sets every toggle to
 * unbound and then checks bound for each provider in the returned list. setSwitchEvent wires each
 * RadioGroup so that only a press by the user starts a bind flow or a confirm-then-unbind dialog.
 * The three requestAuthorization flags stay true while a bind is running, so onResume does not
 * refresh and overwrite the toggle when the user comes back from the provider's sign-in. Activity
 * results are passed to the login SDK, which completes those sign-ins.
 */
package com.arcsoft.closeli.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.core.view.children

import com.arcsoft.closeli.R
import com.arcsoft.privarex.account.ThirdPartyAccountManager
import com.arcsoft.closeli.databinding.FragmentThirdPartAccountBindBinding
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBindThirdPartyProperty
import com.arcsoft.privarex.utils.CommonAlertDialog
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils
import com.v2.clsdk.common.Logger2

import login.LoginEnvironment

import thirdparty.ThirdPartyLoginHelper

class ThirdPartAccountBindFragment : HomeFragment() {
    companion object {
        private const val TAG = "ThirdPartAccountBindFragment"
    }

    /**
     * True from the start of a WeChat bind until its callback clears it; while any of the three
     * flags is true, onResume skips refreshStatus.
     */
    private var requestAuthorizationWeixin = false
    private var requestAuthorizationFacebook = false
    private var requestAuthorizationGoogle = false
    /**
     * Assigned in onCreateView; initView and refreshStatus read it and must run only after that.
     */
    private lateinit var viewBinding: FragmentThirdPartAccountBindBinding

    /**
     * Listeners are installed before refreshStatus calls check(), so those calls also reach the
     * listeners, which treat them as not pressed and start no request.
     */
    private fun initView() {
        // 0: WeChat, 1: Facebook, 2: Google
        setSwitchEvent(
            0,
            false,
            viewBinding.bindStatusWeixin,
            R.id.third_account_bind_weixin,
            R.id.third_account_unbind_weixin
        )
        // Facebook and Google pass bindWebPortal true, so a bind first checks that the app is
        // installed; WeChat passes false, so its installed value is always false.
        setSwitchEvent(
            1,
            true,
            viewBinding.bindStatusFacebook,
            R.id.third_account_bind_facebook,
            R.id.third_account_unbind_facebook
        )
        setSwitchEvent(
            2,
            true,
            viewBinding.bindStatusGoogle,
            R.id.third_account_bind_google,
            R.id.third_account_unbind_google
        )
    }

    private fun refreshStatus() {
        viewBinding.llWeixin.visibility = View.GONE // 屏蔽微信授权
        viewBinding.llFacebook.visibility = View.VISIBLE
        viewBinding.llGoogle.visibility = View.VISIBLE

        // The callback first forces all three toggles to unbound, so a null list or a provider
        // missing from it ends up unbound; a matching idp then moves that toggle back to bound.
        ThirdPartyAccountManager.getAccountStatus { accountList ->
            viewBinding.bindStatusWeixin.check(R.id.third_account_unbind_weixin)
            viewBinding.bindStatusFacebook.check(R.id.third_account_unbind_facebook)
            viewBinding.bindStatusGoogle.check(R.id.third_account_unbind_google)
            // idp is compared with exact lowercase strings; a repeated entry only checks the same
            // button again.
            accountList?.forEach {
                if ("wechat" == it?.idp) {
                    viewBinding.bindStatusWeixin.check(R.id.third_account_bind_weixin)
                }
                if ("facebook" == it?.idp) {
                    viewBinding.bindStatusFacebook.check(R.id.third_account_bind_facebook)
                }
                if ("google" == it?.idp) {
                    viewBinding.bindStatusGoogle.check(R.id.third_account_bind_google)
                }
            }
        }
    }

    private fun sendCLGPMessage(bindAccount: Boolean) {
        // A bind maps to status 0 and an unbind to 1; the property is always sent with type "2".
        val status = if (bindAccount) 0 else 1
        Logger2.log(
            TAG, "$TAG#sendCLGPMessage- type=2, status=$status"
        )
        CLGPManager.getInstance().send(
            "eventLog", CLGPBindThirdPartyProperty("2", status.toString()),
            "PersonalCenter", "PersonalCenterThirdBindClick",
            "Event"
        )
    }

    /**
     * Returns the Facebook name resource, which is inserted as the provider name in the unbind
     * confirmation text.
     */
    private fun getThirdPartyTypeRes(): Int {
        return R.string.facebook
    }

    /**
     * type (0, 1, 2) selects the provider for the install check, the toast text, the in-flight
     * flag and the bind call; bindCheckId and unbindCheckId must be the two buttons inside
     * switchView.
     */
    private fun setSwitchEvent(
        type: Int,
        bindWebPortal: Boolean,
        switchView: RadioGroup,
        @IdRes bindCheckId: Int,
        @IdRes unbindCheckId: Int
    ) {
        // Runs for taps and also for programmatic check() calls, including the reverts posted
        // below.
        switchView.setOnCheckedChangeListener { group, _ ->
            var wasChecked = group.isPressed
            // A change counts as user-driven only if the group or one of its children is pressed
            // at that moment; otherwise the branches below only set isSelected and start no
            // request.
            if (!wasChecked) {
                // 判断子组件的状态
                for (view in group.children) {
                    wasChecked = wasChecked || view.isPressed
                    if (wasChecked) {
                        break
                    }
                }
            }
            when (group.checkedRadioButtonId) {
                bindCheckId -> {
                    // isSelected follows the checked state whether or not the change came from the
                    // user.
                    switchView.isSelected = true
                    if (wasChecked) {
                        Logger2.log(TAG, "bindThirdAccount")
                        // The progress circle is shown before the install check, so the
                        // not-installed branch and the bind callback each hide it.
                        SystemUtils.showProgressCircle(activity)
                        activity?.let {
                            if (it.isFinishing || it.isDestroyed) {
                                return@let
                            }
                            // Example: a bind on the Facebook row (type 1, bindWebPortal true)
                            // asks isFaceBookInstalled; for WeChat (bindWebPortal false) the value
                            // is false and the not-installed path runs.
                            val thirdPartAppInstalled =
                                if (bindWebPortal) {
                                    val environment = LoginEnvironment(this)
                                    when (type) {
                                        0 -> ThirdPartyLoginHelper.instance.isWeChatInstalled(
                                            environment
                                        )
                                        1 -> ThirdPartyLoginHelper.instance.isFaceBookInstalled(
                                            environment
                                        )
                                        2 -> ThirdPartyLoginHelper.instance.isGoogleInstalled(
                                            environment
                                        )
                                        else -> false
                                    }
                                } else {
                                    false
                                }
                            if (!thirdPartAppInstalled) {
                                val toast =
                                    when (type) {
                                        0 -> R.string.wechat_is_not_installed
                                        1 -> R.string.face_book_is_not_installed
                                        2 -> R.string.google_is_not_installed
                                        else -> 0
                                    }
                                SystemUtils.hideProgressCircle()
                                SystemUtils.showShortToast(context, toast)
                                // Posting delays the revert until this listener call has returned,
                                // so the check change is not nested inside the listener.
                                switchView.post {
                                    switchView.check(unbindCheckId)
                                }
                                // Leaves the whole listener, so no analytics event is sent and no
                                // bind request is made.
                                return@setOnCheckedChangeListener
                            }
                        }
                        sendCLGPMessage(true)
                        // The flag is raised before bindThirdAccount starts the provider sign-in,
                        // which can leave the app; onResume then keeps the toggle as it is.
                        when (type) {
                            0 -> requestAuthorizationWeixin = true
                            1 -> requestAuthorizationFacebook = true
                            2 -> requestAuthorizationGoogle = true
                        }
                        ThirdPartyAccountManager.bindThirdAccount(this, account = type) { status, errorCode ->
                            if (activity?.isFinishing == true || !isAdded) {
                                return@bindThirdAccount
                            }
                            when (type) {
                                // Clearing the flag allows onResume to refresh again.
                                0 -> requestAuthorizationWeixin = false
                                1 -> requestAuthorizationFacebook = false
                                2 -> requestAuthorizationGoogle = false
                            }
                            SystemUtils.hideProgressCircle()
                            // Only a failed bind moves the toggle back; a successful one leaves it
                            // on bound.
                            if (!status) {
                                switchView.post {
                                    switchView.check(unbindCheckId)
                                }
                            }
                            UIApiUtils.showNewStyleToast(
                                activity,
                                when (errorCode) {
                                    // The message depends on errorCode, not status: 0 gives
                                    // success, 11704 the bound-by-another-user text, and any other
                                    // code the generic failure.
                                    0 -> getString(R.string.third_party_account_bind_success)
                                    11704 -> getString(R.string.third_party_account_bound_by_another_user)
                                    else -> getString(R.string.third_party_account_bind_failed)
                                }, Toast.LENGTH_SHORT
                            )
                        }
                    }
                }
                unbindCheckId -> {
                    switchView.isSelected = false
                    if (wasChecked) {
                        Logger2.log(TAG, "unbindThirdAccount")
                        // The unbind event is sent as soon as the toggle is tapped, before the
                        // user answers the dialog.
                        sendCLGPMessage(false)
                        context?.let {
                            CommonAlertDialog(it) {
                                setTitle(R.string.common_uh_oh)
                                setMessageString(getString(R.string.confirm_unbind_third_party, getString(getThirdPartyTypeRes())))
                                setPositiveButtonText(R.string.common_btn_ok)
                                setNegativeButtonText(R.string.motion_region_cancel)
                                onPositiveClickListener = {
                                    dismiss()
                                    SystemUtils.showProgressCircle(activity)
                                    // On failure the toggle is moved back to bound; the toast text
                                    // follows status.
                                    ThirdPartyAccountManager.unBindThirdAccount { status ->
                                        if (activity?.isFinishing == true || !isAdded) {
                                            return@unBindThirdAccount
                                        }
                                        SystemUtils.hideProgressCircle()
                                        if (!status) {
                                            switchView.post {
                                                switchView.check(bindCheckId)
                                            }
                                        }
                                        UIApiUtils.showNewStyleToast(
                                            activity, if (status) getString(R.string.third_party_account_unbind_success)
                                            else getString(R.string.third_party_account_unbind_failed),
                                            Toast.LENGTH_SHORT
                                        )
                                    }
                                }
                                onNegativeClickListener = {
                                    dismiss()
                                    // Cancel restores the bound check after the dialog click has
                                    // been handled.
                                    switchView.post {
                                        switchView.check(bindCheckId)
                                    }
                                }
                            }.apply {
                                // Back or an outside tap therefore cannot close the dialog without
                                // one of the two listeners running, which would leave the toggle
                                // on unbound.
                                setCancelable(false)
                            }.show()
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // super runs first; the SDK then receives the result it needs to finish a sign-in started
        // from this fragment.
        ThirdPartyLoginHelper.instance.processActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding must exist before initView and refreshStatus, which both use it.
        viewBinding = FragmentThirdPartAccountBindBinding.inflate(inflater, container, false)
        initView()
        refreshStatus()
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // While a bind is running, refreshStatus would reset the toggle from the account list
        // before the bind callback had run.
        if (!(requestAuthorizationWeixin || requestAuthorizationGoogle || requestAuthorizationFacebook)) {
            refreshStatus()
        }
    }
}
