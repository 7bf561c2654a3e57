/*
 * Collects a password into the shared viewModel and continues through doOnNext. Every edit copies
 * the field into viewModel.password and enables Next only while that value is non-empty. A
 * checkbox switches the field between masked and plain display. Next checks the network first,
 * then hides the keyboard, stores the field text again and calls doOnNext.
 */
package com.arcsoft.privarex.account.node

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.arcsoft.privarex.databinding.FragmentLoginInputPasswordBinding
import com.arcsoft.closeli.network.NetworkManager
import com.arcsoft.closeli.utils.SystemUtils

class InputPasswordViewNode : BaseFragmentViewNode<InputPasswordViewNode>() {
    companion object {
        fun setup(
            parentActivity: FragmentActivity,
            containerId: Int,
            nodeTag: String,
            setup: BaseFragmentViewNode<InputPasswordViewNode>.Setter.() -> Unit
        ): InputPasswordViewNode {
            return InputPasswordViewNode().apply {
                setup(Setter(parentActivity, containerId, nodeTag))
            }
        }

        private const val TAG = "InputDoublePasswordViewNode"
    }

    private lateinit var viewBinding: FragmentLoginInputPasswordBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentLoginInputPasswordBinding.inflate(inflater, container, false)
        initViews()
        return viewBinding.root
    }

    private fun initViews(){
        // The listeners below read the binding through this local value.
        val binding = viewBinding
        viewBinding.etInputPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The password is written on every keystroke, so viewModel.password tracks the
                // field before Next is pressed. Next is enabled only when that value is non-empty.
                viewModel.password = s.toString()
                binding.btnNext.isEnabled = TextUtils.isEmpty(viewModel.password).not()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        viewBinding.ivBack.setOnClickListener {
            SystemUtils.hideSoftKeyboard(
                mActivity,
                binding.etInputPassword
            )
            onBack()
        }
        // When checked, the password is shown as plain text. When unchecked, it is masked again.
        viewBinding.ivShowPassword.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.etInputPassword.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                binding.etInputPassword.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor at the end of the text after the display swap, or at 0 when there is
            // no text.
            binding.etInputPassword.setSelection(binding.etInputPassword.text?.toString()?.length ?: 0)
        }

        viewBinding.btnNext.setOnClickListener {
            // The network is checked before anything else, so when offline the keyboard stays open
            // and nothing is stored.
            if (!NetworkManager.isNetworkConnected()) {
                dialogHelper.showNetInvalidDialog()
                return@setOnClickListener
            }
            SystemUtils.hideSoftKeyboard(
                mActivity,
                binding.etInputPassword
            )
            val password = binding.etInputPassword.text.toString()
            // Stores the text again from the field itself, so the value passed on matches what the
            // field holds when Next is pressed.
            viewModel.password = password
            doOnNext()
        }
    }
}
