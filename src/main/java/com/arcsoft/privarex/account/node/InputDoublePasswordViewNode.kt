/*
 * onCreate moves the initializer set before attachment into the view model. onCreateView inflates
 * the binding, wires the fields and then runs that initializer. Edits to either field hide the
 * error and enable Next once both are filled. Next checks, in this order, that the fields match,
 * that the length is within the cloud's bounds and that a network is up. Only then is the password
 * stored and doOnNext called, with the progress circle showing.
 */
package com.arcsoft.privarex.account.node

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.UserPasswordUtils
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragmentInputDoublePasswordBinding
import com.arcsoft.closeli.utils.SystemUtils

/**
 * A new password typed twice, for a new account or a reset. Next goes on only when both fields
 * match and the length is one the cloud takes; the password is then in viewModel.password.
 * viewInitializer sets the screen up for its flow (initRegisterView, initResetPasswordView); it is
 * kept in a view model so that a recreated screen gets it again.
 */
class InputDoublePasswordViewNode : BaseFragmentViewNode<InputDoublePasswordViewNode>() {
    companion object {
        private const val TAG = "InputDoublePasswordViewNode"
    }

    lateinit var viewBinding: FragmentInputDoublePasswordBinding

    private val initializerHolder: InputDoublePasswordViewModel by viewModels()
    /**
     * Holds a value set before the fragment is created; onCreate copies it into the view model.
     */
    private var pendingInitializer: (InputDoublePasswordViewNode.() -> Unit)? = null

    /**
     * Before attachment this reads back the pending value; afterwards it reads the view model's.
     */
    var viewInitializer: (InputDoublePasswordViewNode.() -> Unit)?
        get() = if (isAdded) initializerHolder.viewInitializer else pendingInitializer
        set(value) {
            pendingInitializer = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copied only when non-null, so a recreated fragment, whose pending value is null, keeps
        // the one the view model already holds.
        pendingInitializer?.let { initializerHolder.viewInitializer = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentInputDoublePasswordBinding.inflate(inflater, container, false)
        initViews()
        // Runs after the binding is inflated and initViews has run, because the initializers write
        // to viewBinding.
        initializerHolder.viewInitializer?.invoke(this)
        return viewBinding.root
    }

    fun initRegisterView() {
        viewBinding.tvInputPasswordTitle.setText(R.string.account_set_password)
    }

    fun initResetPasswordView() {
        viewBinding.tvInputPasswordTitle.setText(R.string.account_reset_password)
    }

    private fun initViews() {
        viewBinding.apply {
            rclRoot.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0)
            rclRoot.setOnResizeListener(this@InputDoublePasswordViewNode)
            ivBack.setOnClickListener {
                SystemUtils.hideSoftKeyboard(mActivity, etInputPassword)
                onBack()
            }
            // Shared by both fields: typing "abc" while the confirm field is empty keeps Next
            // disabled.
            val watcher: (Any?) -> Unit = {
                tvErrorMessage.visibility = View.GONE
                btnNext.isEnabled = !etInputPassword.text.isNullOrEmpty() && !etConfirmPassword.text.isNullOrEmpty()
            }
            etInputPassword.addTextChangedListener(afterTextChanged = watcher)
            etConfirmPassword.addTextChangedListener(afterTextChanged = watcher)
            // Disabled until both fields have text, since the watcher only runs on edits.
            btnNext.isEnabled = false
            // One switch shows or hides both fields together.
            ivShowPassword.setOnCheckedChangeListener { _, isChecked ->
                val method = if (isChecked) HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
                etInputPassword.transformationMethod = method
                etConfirmPassword.transformationMethod = method
            }
            btnNext.setOnClickListener { checkAndGoOn() }
        }
    }

    private fun checkAndGoOn() {
        val password = viewBinding.etInputPassword.text?.toString() ?: ""
        val again = viewBinding.etConfirmPassword.text?.toString() ?: ""
        // Matching is checked first, so two different passwords that are also too short show the
        // mismatch message.
        if (password != again) {
            viewBinding.tvErrorMessage.setText(R.string.account_password_not_match)
            viewBinding.tvErrorMessage.visibility = View.VISIBLE
            return
        }
        // Both bounds are inclusive: with a minimum of 6 and a maximum of 20, lengths 6 and 20
        // pass and 5 or 21 fail.
        if (password.length < UserPasswordUtils.getMinPasswordLength()
            || password.length > UserPasswordUtils.getMaxPasswordLength()
        ) {
            viewBinding.tvErrorMessage.text = getString(
                R.string.register_wrong_pw_length_ed,
                UserPasswordUtils.getMinPasswordLength(),
                UserPasswordUtils.getMaxPasswordLength()
            )
            viewBinding.tvErrorMessage.visibility = View.VISIBLE
            return
        }
        if (!NetworkManager.isNetworkConnected()) {
            dialogHelper.showNetInvalidDialog()
            return
        }
        SystemUtils.hideSoftKeyboard(mActivity, viewBinding.etInputPassword)
        // Stored before doOnNext so that the next step finds it in the view model.
        viewModel.password = password
        SystemUtils.showProgressCircle(mActivity, getString(R.string.common_connecting_msg))
        doOnNext()
    }

    inner class InputDoublePasswordViewNodeSetter(
        parentActivity: FragmentActivity,
        container: Int,
        nodeTag: String
    ) : Setter(parentActivity, container, nodeTag)
}
