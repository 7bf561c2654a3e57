/*
 * Shows the registration step that waits for the user to confirm their email. The resend button is
 * enabled or disabled by a countdown LiveData from AccountCountdownManager. A resend goes through
 * a picture-verification dialog that runs SendActiveEmailAction, and a success re-subscribes to
 * the countdown. The receive button shows a progress circle and advances through doOnNext, which
 * ends in onNext running the injected action on the shared viewModel. Back presses are intercepted
 * by a confirmation dialog, and only its OK button calls onBack.
 */
package com.arcsoft.closeli.account.node

import com.arcsoft.privarex.account.node.BaseFragmentViewNode

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.R
import com.arcsoft.closeli.account.action.SendActiveEmailAction
import com.arcsoft.closeli.account.node.dialog.PictureVerificationViewNode
import com.arcsoft.closeli.databinding.FragmentRegisterConfirmEmailBinding
import com.arcsoft.closeli.login.verification.AccountCountdownManager
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.closeli.utils.UIApiUtils

class ConfirmEmailViewNode : BaseFragmentViewNode<ConfirmEmailViewNode>() {

    companion object {
        private const val TAG = "ConfirmEmailViewNode"

        fun setup(
            parentActivity: FragmentActivity,
            containerId: Int,
            nodeTag: String,
            setup: BaseFragmentViewNode<ConfirmEmailViewNode>.Setter.() -> Unit
        ): ConfirmEmailViewNode {
            val node = ConfirmEmailViewNode()
            node.Setter(parentActivity, containerId, nodeTag).setup()
            return node
        }
    }

    /**
     * Assigned in onCreateView before initView, which reads it.
     */
    lateinit var viewBinding: FragmentRegisterConfirmEmailBinding

    /**
     * Holds at most one back-confirmation dialog and is reset to null whenever that dialog is
     * dismissed or replaced.
     */
    var hintDialog: Dialog? = null

    //视图初始化
    private fun initView() {
        viewBinding.rclRoot.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0)
        listenToCountDown()
        viewBinding.ivBack.setOnClickListener {
            showBackHintDialog()
        }
        viewBinding.btnResendEmail.setOnClickListener {
            resendEmail()
        }
        viewBinding.btnReceiveEmail.setOnClickListener {
            // With no network, only the no-network dialog appears. Otherwise the progress circle
            // is shown only while the fragment is attached, because getString needs that, and
            // doOnNext runs either way.
            if (!NetworkManager.isNetworkConnected()) {
                dialogHelper.showNetInvalidDialog()
            } else {
                if (isAdded) {
                    SystemUtils.showProgressCircle(
                        activity,
                        getString(R.string.common_connecting_msg)
                    )
                }
                doOnNext()
            }
        }
    }

    private fun listenToCountDown() {
        // A null result is treated as a finished countdown, so the button starts enabled.
        val countDownData = AccountCountdownManager.listener(viewModel)
        if (countDownData == null) {
            notifyCountDown(0)
        } else {
            // Observing with viewLifecycleOwner stops the updates once the fragment's view is
            // destroyed.
            countDownData.observe(viewLifecycleOwner) {
                notifyCountDown(it)
            }
        }
    }

    /**
     * For example, a count of 30 disables the button and formats 30 into the resend_after text,
     * while a count of 0 or below re-enables it with the plain resend label.
     */
    private fun notifyCountDown(count: Int) {
        if (count <= 0) {
            viewBinding.btnResendEmail.isEnabled = true
            viewBinding.btnResendEmail.setText(R.string.resend_email)
        } else {
            viewBinding.btnResendEmail.isEnabled = false
            viewBinding.btnResendEmail.text = String.format(getString(R.string.ios_resend_after), count)
        }
    }

    //重新发送邮件
    private fun resendEmail() {
        //如果没有网络环境
        if (!NetworkManager.isNetworkConnected()) {
            dialogHelper.showNetInvalidDialog()
            return
        }
        // The success branch of the callback calls getString, which needs an attached fragment.
        if (!isAdded) {
            return
        }
        activity?.let {
            // The verification node gets the activity, the shared viewModel, the tag "Register"
            // and sendActiveEmail as its action, and the trailing lambda receives the resulting
            // response code.
            val verificationNode = PictureVerificationViewNode(
                it, viewModel, "Register",
                SendActiveEmailAction::sendActiveEmail
            ) { responseCode ->
                if (responseCode == 0) {
                    // A response code of 0 counts as success: a toast is shown and the countdown
                    // is observed again so that the button shows the new wait.
                    UIApiUtils.showNewStyleToast(
                        mActivity,
                        getString(R.string.resend_email_success),
                        Toast.LENGTH_SHORT
                    )
                    listenToCountDown()
                } else {
                    // Any non-zero code is passed to the response processor for resend-specific
                    // handling.
                    responseProcessor.processResendEmailResult(responseCode)
                }
                null
            }

            verificationNode.show()
        }
    }

    private fun showBackHintDialog() {
        activity?.let {
            // No dialog is built while the activity is finishing.
            if (!it.isFinishing) {
                // Any earlier hint dialog is dismissed first, so two never stack.
                hintDialog?.let {
                    it.dismiss()
                    hintDialog = null
                }
                hintDialog =
                    UIApiUtils.createAlertBuilder(activity).setTitle("")
                        .setMessage(R.string.return_will_interrupt_registration_process_hint)
                        .setPositiveButton(R.string.common_btn_ok) { dialog, _ ->
                            dialog.dismiss()
                            hintDialog = null
                            onBack()
                        }.setNegativeButton(R.string.motion_region_cancel) { dialog, _ ->
                            dialog.dismiss()
                            hintDialog = null
                        }.create()
                // The non-null assertion holds because hintDialog was assigned on the line above.
                hintDialog!!.show()
            }
        }
    }

    /**
     * Returning true consumes the back press, so leaving the screen happens only through the
     * dialog's OK button.
     */
    override fun onBackPressed(): Boolean {
        showBackHintDialog()
        return true
    }

    //账号业务逻辑处理
    override suspend fun onNext(): Int = action(viewModel)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentRegisterConfirmEmailBinding.inflate(inflater, container, false)
        initView()
        return viewBinding.root
    }
}
