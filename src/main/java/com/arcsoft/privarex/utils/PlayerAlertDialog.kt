/*
 * Configures an alert dialog with an optional title, top image, text or custom content, confirm
 * checkbox and up to two buttons. Callers fill a Builder through its constructor lambda and
 * chainable setters, then call create. create picks a theme, builds the dialog and passes each
 * Builder value to the dialog's private setters. Those setters only change visibility, text,
 * colors and backgrounds on views reached through viewBinding, so the order of calls in create
 * decides which value wins. The dialog is returned without being shown.
 */
package com.arcsoft.privarex.utils

import com.arcsoft.closeli.utils.SystemUtils
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.DialogPlayerAlertBinding
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.privarex.utils.ex.setGravity

/**
 * Every setter below writes straight to the bound views, so the dialog keeps no state of its own
 * beyond the binding.
 */
class PlayerAlertDialog : LifecycleDialog {
    companion object {
        private const val TAG = "PlayerAlertDialog"
    }

    /**
     * This constructor uses the LifecycleDialogStyle theme; Builder.create uses the themed
     * constructor with dialogNoBg or dialogNoBgWithSoftInput instead.
     */
    constructor(context: Context) : super(context, R.style.LifecycleDialogStyle)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(
        context,
        cancelable,
        cancelListener
    )

    /**
     * create reaches the bound views through the private setters before the dialog is shown.
     */
    private val viewBinding by DialogBinderLazy(DialogPlayerAlertBinding::class.java, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the window to 288dp wide, content height and centered; at density 3 that width is
        // 864px.
        setGravity(SystemUtils.dp2px(context, 288f), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
    }

    /**
     * A title of only spaces stays visible, because TextUtils.isEmpty only checks length, unlike
     * the isNullOrBlank test in setContent(String?).
     */
    fun setTitle(title: String?) {
        viewBinding.title.text = title
        viewBinding.title.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
    }

    /**
     * Blank or null text hides the content area and leaves the old message text in place. No
     * movement method is set here, but on a dialog from create, LinkMovementMethod is already set
     * on message.
     */
    fun setContent(text: String?) {
        if (text.isNullOrBlank()) {
            viewBinding.content.visibility = View.GONE
        } else {
            viewBinding.content.visibility = View.VISIBLE
            viewBinding.message.text = text
        }
    }

    /**
     * create calls this only when the Builder's messageGravity is above -1.
     */
    private fun setMessageGravity(gravity: Int) {
        viewBinding.message.gravity = gravity
    }

    /**
     * Text takes priority, so a custom view passed together with text is ignored. The custom view
     * replaces any children already in the container and is added with width -1 (match_parent) and
     * height -2 (wrap_content).
     */
    private fun setContent(customLayout: View?, text: CharSequence?) {
        if (!TextUtils.isEmpty(text)) {
            viewBinding.content.visibility = View.VISIBLE
            viewBinding.message.text = text
        } else if (customLayout != null) {
            viewBinding.content.visibility = View.VISIBLE
            viewBinding.content.removeAllViews()
            viewBinding.content.addView(customLayout, ViewGroup.LayoutParams(-1, -2))
        } else {
            viewBinding.content.visibility = View.GONE
        }
        // Set in every branch, so link spans in the message respond to taps.
        viewBinding.message.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * This does not clear the container first, so each call adds another child next to the
     * existing ones.
     */
    fun setContent(customLayout: View?) {
        if (customLayout == null) {
            viewBinding.content.visibility = View.GONE
        } else {
            viewBinding.content.visibility = View.VISIBLE
            viewBinding.content.addView(customLayout, ViewGroup.LayoutParams(-1, -2))
        }
    }


    /**
     * When on, the positive button follows the checkbox and is enabled only while the box is
     * checked. When off, the listener is removed so later checks have no effect, and the button is
     * forced enabled.
     */
    private fun needConfirm(needConfirm: Boolean) {
        val view: ViewGroup = viewBinding.confirmContent
        if (needConfirm) {
            view.visibility = View.VISIBLE
            viewBinding.cbConfirm.setOnCheckedChangeListener { compoundButton, b ->
                viewBinding.positiveButton.isEnabled = b
            }
            // The listener only fires on later changes, so the current checkbox state is copied
            // now.
            viewBinding.positiveButton.isEnabled = viewBinding.cbConfirm.isChecked
        } else {
            view.visibility = View.GONE
            viewBinding.cbConfirm.setOnCheckedChangeListener(null)
            viewBinding.positiveButton.isEnabled = true
        }
    }

    /**
     * The bottom bar is hidden only when both texts are empty, and each button is hidden when its
     * own text is empty. Each click runs its listener with this dialog as receiver; a null
     * listener makes that call do nothing.
     */
    private fun setButton(
        positiveButtonText: String?,
        negativeButtonText: String?,
        positiveButtonTextColor: Int,
        negativeButtonTextColor: Int,
        positiveButtonClickListener: (LifecycleDialog.() -> Unit)?,
        negativeButtonClickListener: (LifecycleDialog.() -> Unit)?
    ) {
        viewBinding.bottom.visibility = if (TextUtils.isEmpty(positiveButtonText) && TextUtils.isEmpty(
                negativeButtonText
            )
        ) View.GONE else View.VISIBLE
        viewBinding.positiveButton.visibility = if (TextUtils.isEmpty(positiveButtonText)) View.GONE else View.VISIBLE
        viewBinding.positiveButton.text = positiveButtonText
        viewBinding.positiveButton.setTextColor(positiveButtonTextColor)
        viewBinding.positiveButton.onClick {
            positiveButtonClickListener?.invoke(this@PlayerAlertDialog)
        }
        viewBinding.negativeButton.visibility = if (TextUtils.isEmpty(negativeButtonText)) View.GONE else View.VISIBLE
        viewBinding.negativeButton.text = negativeButtonText
        viewBinding.negativeButton.setTextColor(negativeButtonTextColor)
        viewBinding.negativeButton.onClick {
            negativeButtonClickListener?.invoke(this@PlayerAlertDialog)
        }
    }

    /**
     * SMALL passes 5 and NORMAL 20 to Util.dpToPx; the result becomes the root view's corner
     * radius.
     */
    private fun setRadiusStyle(radiusStyle: RadiusStyle) {
        val smallSize = when (radiusStyle) {
            RadiusStyle.SMALL -> Util.dpToPx(context.resources, 5)
            RadiusStyle.NORMAL -> Util.dpToPx(context.resources, 20)
        }
        viewBinding.root.radius = smallSize.toFloat()

    }

    /**
     * Replaces the backgrounds and text colors of both buttons. StyleTwo gives the positive button
     * a color state list, so its text color can follow its state, such as being disabled by
     * needConfirm.
     */
    private fun setButtonStyle(buttonStyle: ButtonStyle) {
        when (buttonStyle) {
            ButtonStyle.StyleOne -> {
                viewBinding.positiveButton.background = ResourcesCompat.getDrawable(
                    context.resources, R.drawable.login_button_bg_new, null
                )
                viewBinding.positiveButton.setTextColor(
                    viewBinding.positiveButton.resources.getColor(
                        R.color.clr_white, null
                    )
                )

                viewBinding.negativeButton.background = ResourcesCompat.getDrawable(
                    context.resources, R.drawable.login_button_bg_stroke, null
                )
                viewBinding.negativeButton.setTextColor(
                    viewBinding.negativeButton.resources.getColor(
                        R.color.theme_btn, null
                    )
                )
            }

            ButtonStyle.StyleTwo -> {
                viewBinding.positiveButton.background = ResourcesCompat.getDrawable(
                    context.resources, R.drawable.login_button_enable_bg_new, null
                )
                viewBinding.positiveButton.setTextColor(
                    AppCompatResources.getColorStateList(
                        context, R.color.dialog_positive_buttom_style
                    )
                )

                viewBinding.negativeButton.background = ResourcesCompat.getDrawable(
                    context.resources, R.drawable.negative_button_bg, null
                )
                viewBinding.negativeButton.setTextColor(
                    viewBinding.negativeButton.resources.getColor(
                        R.color.app_base, null
                    )
                )
            }
        }

    }

    /**
     * create calls this only when topImageRes is non-null; otherwise the image keeps the
     * visibility set in the layout.
     */
    private fun setTopImage(resId: Int) {
        viewBinding.ivTopImage.visibility = View.VISIBLE
        viewBinding.ivTopImage.setImageResource(resId)
    }

    /**
     * init runs after every property initializer above it, so values assigned in block replace the
     * defaults. If init were placed above the properties, their initializers would reset those
     * values.
     */
    class Builder(val context: Context, block: Builder.() -> Unit) {
        var title: String? = null
            set(value) {
                field = value
            }
            get() = field

        /**
         * The string is resolved into title at once, so whichever of title and titleRes is
         * assigned last wins. Assigning null leaves title unchanged.
         */
        var titleRes: Int? = null
            set(value) {
                field = value
                value?.let {
                    title = context.resources?.getString(it)
                }
            }

        var message: String? = null
            set(value) {
                field = value
            }
            get() = field

        /**
         * Works like titleRes: the string is resolved into message when assigned, and null leaves
         * message unchanged.
         */
        var messageRes: Int? = null
            set(value) {
                field = value
                value?.let {
                    message = context.resources?.getString(it)
                }
            }

        /**
         * If both contentView and message are set, create shows only the message.
         */
        var contentView: View? = null

        private var positiveButtonText: String? = null

        private var positiveButtonClickListener: (LifecycleDialog.() -> Unit)? = null

        private var negativeButtonText: String? = null

        private var negativeButtonClickListener: (LifecycleDialog.() -> Unit)? = null

        var cancelable = false
        /**
         * Makes create use the dialogNoBgWithSoftInput theme instead of dialogNoBg.
         */
        var needSoftInput = false

        var topImageRes: Int? = null

        private var positiveColorSet = false
        private var negativeColorSet = false

        /**
         * A property initializer does not go through the custom setter, so positiveColorSet stays
         * false by default. Only an explicit assignment makes create apply this color again after
         * setButtonStyle.
         */
        @ColorInt
        var positiveButtonTextColor = context.resources.getColor(R.color.clr_white, null)//指定弹框的确定按钮文本颜色
            set(value) {
                field = value
                positiveColorSet = true
            }

        /**
         * Uses the same flag scheme as positiveButtonTextColor, through negativeColorSet.
         */
        @ColorInt
        var negativeButtonTextColor = context.resources.getColor(R.color.theme_btn, null)
            set(value) {
                field = value
                negativeColorSet = true
            }

        // 取值参考常量 Gravity.FILL、Gravity.TOP、Gravity.END 等
        var messageGravity: Int = -1

        var radiusStyle: RadiusStyle = RadiusStyle.SMALL// 指定弹框圆角程度

        var buttonStyle: ButtonStyle = ButtonStyle.StyleOne//按钮样式

        /**
         * Can only be set through setNeedConfirm; create applies it last.
         */
        private var bNeedConfirm = false

        init {
            block()
        }

        /**
         * 设置确定按钮的点击回调
         *
         * @param positiveButtonText          按钮文本
         * @param positiveButtonClickListener 按钮的点击回调
         */
        fun setPositiveButton(
            positiveButtonText: String?,
            positiveButtonClickListener: (LifecycleDialog.() -> Unit)?
        ): Builder {
            this.positiveButtonText = positiveButtonText
            this.positiveButtonClickListener = positiveButtonClickListener
            return this
        }

        /**
         * 设置取消按钮的点击回调
         *
         * @param negativeButtonText          按钮文本
         * @param negativeButtonClickListener 按钮的点击回调
         */
        fun setNegativeButton(
            negativeButtonText: String?,
            negativeButtonClickListener: (LifecycleDialog.() -> Unit)?
        ): Builder {
            this.negativeButtonText = negativeButtonText
            this.negativeButtonClickListener = negativeButtonClickListener
            return this
        }

        /**
         * 设置取消按钮的点击回调
         *
         * @param negativeButtonTextRes       按钮文本Res
         * @param negativeButtonClickListener 按钮的点击回调
         */
        fun setNegativeButton(
            negativeButtonTextRes: Int,
            negativeButtonClickListener: (LifecycleDialog.() -> Unit)?
        ): Builder {
            // If resources is null, a single space is used. A space is not empty, so the negative
            // button and the bottom bar still show.
            return this.setNegativeButton(
                context.resources?.getString(negativeButtonTextRes) ?: " ",
                negativeButtonClickListener
            )
        }

        /**
         * 设置确定按钮的点击回调
         *
         * @param positiveButtonTextRes       按钮文本Res
         * @param positiveButtonClickListener 按钮的点击回调
         */
        fun setPositiveButton(
            positiveButtonTextRes: Int,
            positiveButtonClickListener: (LifecycleDialog.() -> Unit)?
        ): Builder {
            // Unlike the negative variant, this has no fallback when resources is null.
            return this.setPositiveButton(
                context.resources.getString(positiveButtonTextRes),
                positiveButtonClickListener
            )
        }

        fun setNeedConfirm(bNeedConfirm: Boolean): Builder {
            this.bNeedConfirm = bNeedConfirm
            return this
        }

        /**
         * Each call builds a new dialog and does not show it.
         */
        fun create(): PlayerAlertDialog {
            val alertDialog =
                if (needSoftInput) PlayerAlertDialog(
                    context,
                    R.style.dialogNoBgWithSoftInput
                ) else PlayerAlertDialog(
                    context,
                    R.style.dialogNoBg
                )
            alertDialog.setCancelable(cancelable)
            alertDialog.setTitle(title)
            // Both values are passed so the private setter can choose: message text first, then
            // contentView, otherwise the content area is hidden.
            alertDialog.setContent(contentView, message)
            if (messageGravity > -1) {
                alertDialog.setMessageGravity(messageGravity)
            }
            topImageRes?.let { id ->
                alertDialog.setTopImage(id)
            }
            alertDialog.setButton(
                positiveButtonText,
                negativeButtonText,
                positiveButtonTextColor,
                negativeButtonTextColor,
                positiveButtonClickListener,
                negativeButtonClickListener
            )
            alertDialog.setRadiusStyle(radiusStyle)
            // Runs after setButton, and both style branches set text colors, so
            // positiveButtonTextColor and negativeButtonTextColor assigned in the Builder block
            // are applied again afterwards.
            alertDialog.setButtonStyle(buttonStyle)
            if (positiveColorSet) alertDialog.viewBinding.positiveButton.setTextColor(positiveButtonTextColor)
            if (negativeColorSet) alertDialog.viewBinding.negativeButton.setTextColor(negativeButtonTextColor)
            // Nothing after this changes isEnabled, so the enabled state it gives the positive
            // button is the final one.
            alertDialog.needConfirm(bNeedConfirm)
            return alertDialog
        }

    }
}
