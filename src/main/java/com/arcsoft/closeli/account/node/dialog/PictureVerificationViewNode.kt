package com.arcsoft.closeli.account.node.dialog

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.R
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.IViewNode
import com.arcsoft.closeli.login.verification.local.PictureVerificationDialog
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.account.node.BaseDialogViewNode
import kotlinx.coroutines.CoroutineScope

/**
 * The picture check as a step of an account flow: once it passes, the action (send a code, register,
 * reset) runs and its result picks the next step. statusCode names the flow, as the check dialog's
 * inputMode.
 */
class PictureVerificationViewNode(
    private val parentActivity: FragmentActivity,
    viewModel: AccountViewModel,
    val statusCode: String,
    action: suspend (AccountViewModel) -> Int,
    nextViewNodeSwitcher: PictureVerificationViewNode.(Int) -> IViewNode<*, *, *>?
) : BaseDialogViewNode<PictureVerificationViewNode>(parentActivity, viewModel, 0, action, nextViewNodeSwitcher) {

    private val check = PictureVerificationDialog(parentActivity, statusCode) { dialog ->
        dialog.cancel()
        SystemUtils.showProgressCircle(parentActivity, parentActivity.getString(R.string.common_connecting_msg))
        doOnNext()
    }

    /** The action outlives this node, which closes as soon as the check has passed. */
    override val coroutineScope: CoroutineScope
        get() = parentActivity.lifecycleScope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ownerActivity = parentActivity
    }

    override suspend fun onNext(): Int = action(viewModel)

    override fun show() {
        check.show()
    }

    /** The node shows the check dialog, not itself, so only what is showing is closed. */
    override fun dismiss() {
        if (check.isShowing) check.dismiss()
        if (isShowing) super.dismiss()
    }
}
