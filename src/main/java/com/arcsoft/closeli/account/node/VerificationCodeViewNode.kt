/*
 * Runs the screen where the user types the verification code sent to `viewModel.account`, and lets
 * them request a new code. Next stays disabled until the code input reports a complete entry.
 * Pressing Next then stores the code in `viewModel.checkCode` and launches `doOnNext`; `onNext`
 * returns `action(viewModel)`. The resend link is driven by the countdown `LiveData` from
 * `AccountCountdownManager`. A resend first passes a picture-verification dialog, then runs
 * `resendCheckCodeAction` on the IO dispatcher. The companion `setup` builds the node and applies
 * `inputMode` and the resend action through `VerificationCodeViewNodeSetter` before the caller's
 * own setup block runs.
 */
package com.arcsoft.closeli.account.node

import com.arcsoft.privarex.account.node.BaseFragmentViewNode

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.R
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.databinding.FragmentRegisterGetVerificationCodeBinding
import com.arcsoft.closeli.login.verification.AccountCountdownManager
import com.arcsoft.closeli.login.verification.local.PictureVerificationDialog
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VerificationCodeViewNode : BaseFragmentViewNode<VerificationCodeViewNode>() {
    lateinit var viewBinding : FragmentRegisterGetVerificationCodeBinding
    /**
     * Passed to `PictureVerificationDialog` on every resend; it stays empty unless the setter
     * assigns it.
     */
    var inputMode : String = ""
    /**
     * Runs with the view model as receiver and returns a result code, where 0 means success. If it
     * is left null, a resend yields null, which is reported as error 100007.
     */
    var resendCheckCodeAction : (suspend AccountViewModel.() -> Int?)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentRegisterGetVerificationCodeBinding.inflate(inflater,container,false)
        initView()
        // The keyboard is raised asynchronously, so `viewBinding.root` is returned before focus is
        // requested.
        showSoftInputForVerificationInput()
        return viewBinding.root
    }

    private fun initView() {
        viewBinding.rclRoot.setPadding(0,ScreenUtils.getStatusBarHeight(activity),0,0)

        viewBinding.rclRoot.setOnResizeListener(this)

        // When `account` is null, the message is still formatted, but the `apply` block below is
        // skipped and no span is set.
        val message = String.format(getString(R.string.register_already_send_verification_code),viewModel.account)
        val spannable = SpannableString(message)
        viewModel.account?.apply {
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.theme_btn
                    )
                ),
                message.indexOf(this, 0, false),
                message.indexOf(this, 0, false) + this.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
            viewBinding.tvRegisterInputPasswordTip.text = spannable

        viewBinding.ivBack.setOnClickListener {
            SystemUtils.hideSoftKeyboard(mActivity, viewBinding.civVerification)
            onBack()
        }
        viewBinding.civVerification.requestFocusAtFirst()
        viewBinding.civVerification.setOnInputListener(object : InputCompleteListener() {
            override fun inputComplete() {
                // Next is enabled only while the input reports complete content, so a partial code
                // cannot be submitted.
                viewBinding.btnNext.isEnabled = true
            }

            override fun invalidContent() {
                viewBinding.btnNext.isEnabled = false
            }
        })
        viewBinding.tvGetCaptcha.setOnClickListener {
            resendCheckCode()
        }

        viewBinding.btnNext.setOnClickListener {
            SystemUtils.hideSoftKeyboard(mActivity, viewBinding.civVerification)
            // The typed code is what the register, bind or reset step that follows sends.
            viewModel.checkCode = viewBinding.civVerification.content
            // A coroutine is needed because `doOnNext` suspends; it is tied to the fragment's
            // lifecycle.
            lifecycleScope.launch {
                doOnNext()
            }
        }
        listenToCountDown()
    }

    override suspend fun onNext(): Int {
        return action(viewModel)
    }

    fun listenToCountDown(){
         // A null listener means no countdown exists for this account, so the resend link is
         // enabled at once.
         val countdown = AccountCountdownManager.listener(viewModel)
        Logger2.log(TAG, "VerificationCodeViewNode#listenToCountDown ${viewModel.account}- $countdown")
        if(countdown==null){
            notifyCountDown(0)
        }else{
            countdown
                .observe(viewLifecycleOwner) { counting ->
                    notifyCountDown(counting)
                }
        }
    }

    private fun notifyCountDown(counting:Int){
        // A value of 0 or less enables the link with its normal text. A value such as 42 disables
        // it and formats 42 into the "resend after" string.
        if(counting <= 0 ){
            viewBinding.tvGetCaptcha.isEnabled = true
            viewBinding.tvGetCaptcha.setText(R.string.login_obtain_captcha)
        }else{
            viewBinding.tvGetCaptcha.isEnabled = false
            viewBinding.tvGetCaptcha.text =  String.format(getString(R.string.ios_resend_after), counting)
        }
    }

    private fun resendCheckCode() {
        // The resend request is sent only after the picture verification succeeds and its callback
        // runs. The callback first cancels the dialog, then shows a progress circle.
        PictureVerificationDialog(requireContext(), inputMode) { dialog ->
            dialog.cancel()
            SystemUtils.showProgressCircle(mActivity,getString(R.string.common_connecting_msg))
            // The action runs on the IO dispatcher, and the progress circle and the result
            // handling switch back to the Main dispatcher.
            lifecycleScope.launch(Dispatchers.IO){
                val result = resendCheckCodeAction?.invoke(viewModel)
                withContext(Dispatchers.Main){
                    SystemUtils.hideProgressCircle()
                    // A null result is not equal to 0, so it takes the error branch along with any
                    // non-zero code.
                    if(result != 0 ){
                        // a missing result is reported with the generic error code 100007
                        responseProcessor.processGetVerificationResult(result?:100007)
                    }else{
                        // On success the countdown is observed again, so the link disables and
                        // shows the remaining seconds.
                        listenToCountDown()
                    }
                }
            }
        }.show()
    }

    private fun showSoftInputForVerificationInput() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Focus and the keyboard are requested 500 ms after launch. The `activity` null check
            // skips both if the fragment has no activity by then.
            delay(500)
            activity?.apply {
                viewBinding.civVerification.requestFocusAtFirst()
                val edit = viewBinding.civVerification.getChildAt(0)
                // The keyboard is shown only when the input's first child is an `EditText`;
                // otherwise nothing happens.
                if(edit is EditText){
                    edit.apply {
                        isFocusable = true
                        isFocusableInTouchMode = true
                        requestFocus()
                    }
                    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(edit, 0)
                }
            }
        }
    }

    /**
     * Called through the root layout's resize listener when the keyboard takes space; it hides the
     * back button and the title.
     */
    override fun hideAreaForSoftInput() {
        viewBinding.ivBack.visibility = View.GONE
        viewBinding.tvRegisterInputVerificationCodeTitle.visibility = View.GONE
    }

    /**
     * Restores the back button and the title once the keyboard is gone.
     */
    override fun showAreaWhenSoftInputHide() {
        viewBinding.ivBack.visibility = View.VISIBLE
        viewBinding.tvRegisterInputVerificationCodeTitle.visibility = View.VISIBLE
    }

    companion object {
        private const val TAG = "VerificationCodeViewNode"
        fun setup(
            parentActivity: FragmentActivity,
            container: Int,
            nodeTag: String,
            inputMode:String,
            resendCheckCodeAction:suspend AccountViewModel.() -> Int?,
            setup: VerificationCodeViewNodeSetter.() -> Unit,

        ): VerificationCodeViewNode {
            val fragment = VerificationCodeViewNode()
            val setter =
                fragment.VerificationCodeViewNodeSetter(parentActivity, container, nodeTag, inputMode,resendCheckCodeAction)
            // The setter's `init` block has already stored `inputMode` and the resend action, so
            // calls in `setup` can replace them.
            setter.setup()
            return fragment
        }
    }
    inner class VerificationCodeViewNodeSetter(
        parentActivity: FragmentActivity,
        container: Int,
        nodeTag: String,
        inputMode:String,
        resendCheckCodeAction:suspend AccountViewModel.() -> Int?
    ) : Setter(parentActivity, container, nodeTag) {
        init {
            setInputMethod(inputMode)
            setResendCheckCodeAction(resendCheckCodeAction)
        }
        fun setInputMethod(inputMode:String) {
            this@VerificationCodeViewNode.inputMode = inputMode
        }

        fun setResendCheckCodeAction(resendCheckCodeAction:suspend AccountViewModel.() -> Int?) {
            this@VerificationCodeViewNode.resendCheckCodeAction = resendCheckCodeAction
        }
    }
}
