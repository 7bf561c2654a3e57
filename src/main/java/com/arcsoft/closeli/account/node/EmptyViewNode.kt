/*
 * Runs an account action with no screen of its own, borrowing the view model and coroutine scope
 * of a parent fragment or dialog node. The secondary constructors also keep the parent's activity.
 * show puts up a progress circle on that activity and calls doOnNext, and beforeShowNextViewNode
 * hides the circle before the node chosen by nextViewNodeSwitcher appears.
 */
package com.arcsoft.closeli.account.node

import com.arcsoft.privarex.account.node.BaseFragmentViewNode
import com.arcsoft.privarex.account.node.BaseDialogViewNode

import android.app.Activity
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.AccountViewNode
import com.arcsoft.closeli.account.IViewNode
import com.arcsoft.closeli.utils.SystemUtils
import kotlinx.coroutines.CoroutineScope

class EmptyViewNode(
    val viewModel: AccountViewModel,
    val lifeScope: CoroutineScope,
    override val action: suspend AccountViewModel.() -> Int,
    override val nextViewNodeSwitcher: (EmptyViewNode.(responseCode: Int) -> IViewNode<*, *, *>?)
) : AccountViewNode<EmptyViewNode> {

    constructor(
        parentViewNode: BaseFragmentViewNode<*>,
        action: suspend AccountViewModel.() -> Int,
        nextViewNodeSwitcher: (EmptyViewNode.(responseCode: Int) -> IViewNode<*, *, *>?)
    ) : this(parentViewNode.viewModel, parentViewNode.coroutineScope, action, nextViewNodeSwitcher) {
        // With a fragment parent, the activity comes from its parentActivity.
        parentActivity = parentViewNode.parentActivity
    }

    constructor(
        parentViewNode: BaseDialogViewNode<*>,
        action: suspend AccountViewModel.() -> Int,
        nextViewNodeSwitcher: (EmptyViewNode.(responseCode: Int) -> IViewNode<*, *, *>?)
    ) : this(parentViewNode.viewModel, parentViewNode.coroutineScope, action, nextViewNodeSwitcher) {
        // With a dialog parent, the activity comes from its ownerActivity.
        parentActivity = parentViewNode.ownerActivity
    }

    companion object {
        private const val TAG = "EmptyViewNode"
    }

    /**
     * Stays null when the primary constructor is used, and then show skips the progress circle but
     * still runs the action.
     */
    private var parentActivity: Activity? = null

    override val coroutineScope: CoroutineScope
        get() = lifeScope

    override fun onBack(): Boolean {
        TODO("Not yet implemented")
    }

    /**
     * The response code is whatever the injected action returns when run on viewModel.
     */
    override suspend fun onNext(): Int = action(viewModel)

    override fun show() {
        parentActivity?.let {
            SystemUtils.showProgressCircle(it)
        }
        doOnNext()
    }

    override fun beforeShowNextViewNode() {
        // The progress circle is hidden without an activity argument, so it does not depend on
        // parentActivity being set.
        SystemUtils.hideProgressCircle()
    }
}
