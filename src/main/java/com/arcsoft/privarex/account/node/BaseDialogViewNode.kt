/*
 * An abstract dialog that acts as an account view node, holding a view model, a suspend action run
 * against it, and a switcher that maps the action's integer result to the next node. The activity
 * constructor looks up the view model scoped to that activity and passes it to the main
 * constructor, which stores all three values. Before the next node is shown the progress circle is
 * hidden, and after the next step the dialog dismisses itself. Back always dismisses the dialog
 * and reports the event as handled.
 */
package com.arcsoft.privarex.account.node

import android.content.Context

import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.CoroutineScope

import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.AccountViewNode
import com.arcsoft.closeli.account.IViewNode
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.closeli.utils.SystemUtils

abstract class BaseDialogViewNode<E : BaseDialogViewNode<E>> : LifecycleDialog, AccountViewNode<E> {

    companion object {
        private const val TAG = "BaseViewNode"
    }

    val viewModel: AccountViewModel
    /**
     * Final and set once in the constructor, so a subclass can choose the action only through its
     * constructor call.
     */
    final override val action: suspend (AccountViewModel) -> Int

    final override val nextViewNodeSwitcher: E.(Int) -> IViewNode<*, *, *>?

    override val coroutineScope: CoroutineScope
        get() = lifecycleScope

    constructor(
        parentActivity: FragmentActivity,
        themeResId: Int,
        action: suspend (AccountViewModel) -> Int,
        nextViewNodeSwitcher: E.(Int) -> IViewNode<*, *, *>?,
    ) : this(
        parentActivity,
        parentActivity.viewModels<AccountViewModel>().value,
        themeResId,
        action,
        nextViewNodeSwitcher
    )

    constructor(
        context: Context,
        viewModel: AccountViewModel,
        themeResId: Int,
        action: suspend (AccountViewModel) -> Int,
        nextViewNodeSwitcher: E.(Int) -> IViewNode<*, *, *>?,
    ) : super(context, themeResId) {
        this.viewModel = viewModel
        this.action = action
        this.nextViewNodeSwitcher = nextViewNodeSwitcher
    }

    /**
     * The unchecked cast holds only if each subclass passes its own type as E.
     */
    @Suppress("UNCHECKED_CAST", "unused")
    private fun getThis(): E = this as E

    override fun beforeShowNextViewNode() {
        SystemUtils.hideProgressCircle()
    }

    override fun afterShowNextViewNode() {
        super<AccountViewNode>.afterShowNextViewNode()
    }

    override fun doOnNext() {
        super<AccountViewNode>.doOnNext()
        // Dismissal comes after the inherited step, so that step runs while the dialog is still
        // showing.
        dismiss()
    }

    override fun onBackPressed() {
        // The base onBack always returns true, so the platform back handling runs only if a
        // subclass makes onBack return false.
        if (!onBack()) {
            super.onBackPressed()
        }
    }

    override fun onBack(): Boolean {
        dismiss()
        return true
    }
}
