/*
 * Shows a centered password dialog with an optional account field, a show/hide toggle for the
 * password, and confirm and cancel buttons. The constructor's lambda fills in the nested Builder,
 * and onCreate later copies those settings into the bound views and wires the listeners. Confirm
 * hands the account and password to the caller's listener and then closes the dialog.
 */
package com.arcsoft.closeli.adddevicenative.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.DialogInputPwdBinding
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.privarex.utils.ex.setGravityCenter

class InputPwdAlertDialog(
    context: Context,
    val needAccount: Boolean = false,
    build: Builder.() -> Unit
) : LifecycleDialog(context, R.style.LifecycleDialogStyle) {

    /**
     * The layout binding is created lazily through DialogBinderLazy, with this dialog as the
     * owner.
     */
    val viewBinding: DialogInputPwdBinding by DialogBinderLazy(
        DialogInputPwdBinding::class.java, this
    )

    val builder = Builder(context)

    /**
     * The dialog is linked to the builder before build() runs, so the configuration lambda can
     * keep a handle for builder.cancel() or builder.dismiss().
     */
    init {
        builder.dialog = this
        builder.build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context.resources
        setGravityCenter(builder.width, builder.height)

        viewBinding.tvTitle.text = builder.title
        viewBinding.tvTitle.gravity = builder.titleGravity
        viewBinding.btConfirm.text = builder.positiveButtonText
        viewBinding.btCancel.text = builder.negativeButtonText
        // The account row is shown only when needAccount is true. When it is hidden, its text
        // still reaches the confirm listener.
        viewBinding.etInputAccountLayout.visibility = if (needAccount) View.VISIBLE else View.GONE
        // The account is trimmed but the password is passed as typed, so surrounding spaces in a
        // password are kept. The dialog closes after the listener runs, even when no listener was
        // set.
        viewBinding.btConfirm.setOnClickListener {
            builder.onPositiveClickListener?.invoke(
                it,
                viewBinding.etInputAccount.text.toString().trim(),
                viewBinding.etInputPassword.text.toString(),
            )
            dismiss()
        }
        // A caller-supplied negative listener replaces the default dismiss. In that case the
        // dialog stays open unless the listener closes it, for example through builder.dismiss().
        viewBinding.btCancel.setOnClickListener(builder.onNegativeClickListener ?: {
            dismiss()
        })
        // When checked, the password is shown as plain text. When unchecked, it is masked again.
        viewBinding.ivShowPassword.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewBinding.etInputPassword.transformationMethod =
                    HideReturnsTransformationMethod.getInstance();
            } else {
                viewBinding.etInputPassword.transformationMethod =
                    PasswordTransformationMethod.getInstance();
            }
            // 将光标移到末尾
            viewBinding.etInputPassword.setSelection(viewBinding.etInputPassword.text?.toString()?.length ?: 0);
        }

    }

    class Builder(val context: Context) {

        // 设置宽度, 默认是固定的大小值
        var width = context.resources.getDimension(R.dimen.dialog_device_list_network_invalid_width).toInt()

        // 设置高度, 默认自适应
        var height = ViewGroup.LayoutParams.WRAP_CONTENT

        // 构造的对话框实例
        var dialog: Dialog? = null

        // 标题相关
        var title: String? = null // 对话框标题
        var titleGravity = Gravity.CENTER

        // 提示或者引导语
        var message: String? = null // 对话框提示
        var messageGravity = Gravity.CENTER

        // 确认按钮
        var positiveButtonText: String? = context.resources.getString(R.string.share_address_list_add_confirm_ed)
        var onPositiveClickListener: ((view: View, account: String, pwd: String) -> Unit)? = null

        // 取消按钮
        var negativeButtonText: String? = context.resources.getString(R.string.motion_region_cancel)
        var onNegativeClickListener: ((view: View) -> Unit)? = null

        /**
         * Both helpers do nothing while no dialog has been attached.
         */
        fun cancel() {
            dialog?.cancel()
        }

        fun dismiss() {
            dialog?.dismiss()
        }

        fun setTitle(id: Int) {
            title = context.resources.getString(id)
        }

        fun setMessage(id: Int) {
            message = context.resources.getString(id)
        }
        fun setMessageString(message: String) {
            this.message = message
        }

        fun setPositiveButtonText(id: Int) {
            positiveButtonText = context.resources.getString(id)
        }

        fun setNegativeButtonText(id: Int) {
            negativeButtonText = context.resources.getString(id)
        }
    }
}
