/*
 * A Fragment that acts as an account view node, set up through the inner Setter with its parent
 * activity, container view id and tag, and optionally its action, next-node switcher and back
 * interceptor. show() adds the fragment to the parent activity's fragment manager using those
 * values, so the Setter or direct assignment has to run before show(). onNext runs the action
 * against the view model scoped to the activity. Back first asks the interceptor and otherwise
 * pops the back stack.
 */
package com.arcsoft.privarex.account.node

import android.app.Activity

import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.CoroutineScope

import com.arcsoft.privarex.account.AccountDialogHelper
import com.arcsoft.closeli.account.AccountResponseProcessor
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.AccountViewNode
import com.arcsoft.closeli.account.IViewNode
import com.arcsoft.closeli.account.action.ConfirmAction
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.login.FragmentUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.v2.clsdk.common.Logger2

abstract class BaseFragmentViewNode<E : BaseFragmentViewNode<E>> : HomeFragment(), AccountViewNode<E> {

    companion object {
        private const val TAG = "BaseViewNode"
    }

    /**
     * The view model is resolved on first access; requireActivity throws if that access happens
     * before the fragment is attached.
     */
    val viewModel: AccountViewModel by lazy { requireActivity().viewModels<AccountViewModel>().value }

    val dialogHelper by lazy { AccountDialogHelper(this) }
    /**
     * The processor is given the same dialogHelper instance, so both use one helper.
     */
    val responseProcessor by lazy { AccountResponseProcessor(this, dialogHelper) }
    /**
     * show() reads this value, so calling show() before it is set throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var nodeTag: String
    /**
     * Passed to show() as the container view id; it stays 0 until the Setter or a caller assigns
     * it.
     */
    var parentViewId = 0
    lateinit var parentActivity: FragmentActivity

    override var action: suspend (AccountViewModel) -> Int =
        ConfirmAction::confirm

    /**
     * By default every result maps to null, meaning no next node.
     */
    override var nextViewNodeSwitcher: E.(Int) -> IViewNode<*, *, *>? = { null }
    /**
     * If the interceptor returns true, back handling stops before the fragment manager is touched.
     */
    var backInterceptor: (E.() -> Boolean)? = null

    override val coroutineScope: CoroutineScope
        get() = this.lifecycleScope

    @Suppress("UNCHECKED_CAST")
    private fun getThis(): E = this as E

    override fun beforeShowNextViewNode() {
        SystemUtils.hideProgressCircle()
    }

    override fun afterShowNextViewNode() {
        super<AccountViewNode>.afterShowNextViewNode()
    }

    override fun doOnNext() {
        super<AccountViewNode>.doOnNext()
    }

    override suspend fun onNext(): Int? = action.invoke(viewModel)

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A non-FragmentActivity leaves whatever value the Setter already assigned.
        if (activity is FragmentActivity) {
            parentActivity = activity
        }
    }

    override fun onBack(): Boolean {
        // A null interceptor gives null, which is not equal to true, so back pops the stack the
        // same way that false does.
        if (backInterceptor?.invoke(getThis()) == true) {
            return true
        }
        (activity?.supportFragmentManager)?.popBackStack()
        // Returns true even when the fragment has no activity and nothing was popped.
        return true
    }

    override fun onBackPressed(): Boolean {
        return onBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the progress circle when the node is destroyed during a request, so it is not left
        // showing.
        SystemUtils.hideProgressCircle()
    }

    override fun show() {
        Logger2.log(TAG, "BaseFragmentViewNode#show- ${this::class.java.name}")
        // Any Throwable from adding the fragment is printed and not rethrown, so show() returns
        // normally even if the node never appears.
        try {
            FragmentUtils.addFragmentToActivity(
                parentActivity.supportFragmentManager,
                this,
                parentViewId,
                nodeTag
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Because it is an inner class, it needs an existing node, as in node.Setter(activity, id,
     * "tag"). Its init block assigns the three required fields before any optional setter can be
     * called.
     */
    open inner class Setter(parentActivity: FragmentActivity, parentViewId: Int, nodeTag: String) {
        init {
            setParentActivity(parentActivity)
            setParentViewId(parentViewId)
            setNodeTag(nodeTag)
        }

        fun setAction(action: suspend (AccountViewModel) -> Int) {
            this@BaseFragmentViewNode.action = action
        }

        fun setNextViewNodeSwitcher(nextViewNodeSwitcher: E.(Int) -> IViewNode<*, *, *>?) {
            this@BaseFragmentViewNode.nextViewNodeSwitcher = nextViewNodeSwitcher
        }

        fun setBackInterceptor(backInterceptor: (E.() -> Boolean)?) {
            this@BaseFragmentViewNode.backInterceptor = backInterceptor
        }

        fun setParentActivity(parentActivity: FragmentActivity) {
            this@BaseFragmentViewNode.parentActivity = parentActivity
        }

        fun setParentViewId(parentViewId: Int) {
            this@BaseFragmentViewNode.parentViewId = parentViewId
        }

        fun setNodeTag(nodeTag: String) {
            this@BaseFragmentViewNode.nodeTag = nodeTag
        }
    }
}
