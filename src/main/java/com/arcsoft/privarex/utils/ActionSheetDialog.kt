/*
 * Shows a menu dialog anchored to the bottom of the screen. Its menus, size, cancel text and click
 * handlers are collected in a Builder by the lambda passed to the constructor. The constructor
 * links the Builder to the dialog and runs that lambda straight away, so the configuration is
 * complete before onCreate reads it. onCreate binds the sorted menu list to the recycler view and
 * wires the cancel button, and each Menu item passes its click to the Builder's menu listener.
 */
package com.arcsoft.privarex.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.DialogActionSheetBinding
import com.arcsoft.privarex.databinding.ItemDialogActionSheetBinding
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.privarex.utils.ex.DialogBinderLazy
import com.arcsoft.privarex.utils.ex.setGravity
import com.drake.brv.BindingAdapter
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.item.ItemBind
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup

/**
 * 从底部弹出的菜单对话框。
 */
class ActionSheetDialog(context: Context, build: Builder.() -> Unit) :
    LifecycleDialog(context, R.style.LifecycleDialogStyle) {

    val viewBinding by DialogBinderLazy(DialogActionSheetBinding::class.java, this)

    val builder = Builder(context)

    /**
     * Setting dialog before build runs lets the configuration lambda keep the Builder and call its
     * cancel or dismiss later from click handlers.
     */
    init {
        builder.dialog = this
        build(builder)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        context.resources
        // With the Builder defaults of MATCH_PARENT and WRAP_CONTENT, this gives a full-width
        // sheet sized to its content.
        setGravity(builder.width, builder.height, Gravity.BOTTOM)

        // 菜单列表: 纵向布局 + 分割线, 按接口类型或普通类型注册菜单项布局
        viewBinding.rvMenu.linear().divider(R.drawable.shape_dialog_action_sheet_menu_divider, DividerOrientation.HORIZONTAL).setup {
            addType<Menu>(R.layout.item_dialog_action_sheet)
        }.models = builder.menuList

        viewBinding.tvCancel.text = builder.cancelText
        viewBinding.tvCancel.setOnClickListener {
            // invoke returns Unit, never null, so dismiss runs only when no cancel listener is
            // set; a custom listener must close the dialog itself.
            builder.onCancelClickListener?.invoke(it) ?: dismiss()
        }
    }

    class Builder(val context: Context) {
        var dialog: Dialog? = null
        var width = ViewGroup.LayoutParams.MATCH_PARENT
        var height = ViewGroup.LayoutParams.WRAP_CONTENT

        var cancelText = context.resources.getString(R.string.motion_region_cancel)
        internal var onCancelClickListener: ((View) -> Unit)? = null
        internal var onMenuClickListener: ((Int, String, View) -> Unit)? = null
        internal var menuList = mutableListOf<Menu>()

        fun addMenu(index: Int, menu: String) {
            menuList.add(Menu(index, menu, this))
            // Sorting after every add keeps the list ordered by index whatever the call order:
            // adding 2 then 0 gives [0, 2].
            menuList.sortWith { menu1, menu2 -> menu1.index - menu2.index }
        }

        fun setCancelText(resId: Int) {
            this.cancelText = context.resources.getString(resId)
        }

        fun onCancelClick(listener:((View) -> Unit)?) {
            this.onCancelClickListener = listener
        }

        fun onMenuClick(listener: ((Int, String, View) -> Unit)?) {
            this.onMenuClickListener = listener
        }

        fun cancel() {
            dialog?.cancel()
        }

        fun dismiss() {
            dialog?.dismiss()
        }
    }

    data class Menu(val index: Int, val menu: String, val builder: Builder): ItemBind {

        override fun onBind(holder: BindingAdapter.BindingViewHolder) {
            val binding = ItemDialogActionSheetBinding.bind(holder.itemView)
            binding.tvSheetMenu.text = menu
            // A menu click does not close the dialog; the listener gets the index, the text and
            // the item root and must dismiss through the Builder if needed.
            binding.tvSheetMenu.setOnClickListener {
                builder.onMenuClickListener?.invoke(index, menu, binding.root)
            }
        }
    }
}
