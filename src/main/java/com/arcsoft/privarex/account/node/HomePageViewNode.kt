/*
 * Ends the account flow by opening NewMainActivity and closing the current activity. show passes
 * the view model's startup bundle to the new activity, with its splash flag set to false. It then
 * starts the activity and posts finish to the main looper. By default, action returns 0 and the
 * switcher names no next node.
 */
package com.arcsoft.privarex.account.node

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.closeli.account.AccountViewNode
import com.arcsoft.closeli.account.IViewNode
import com.arcsoft.closeli.dhmain2.main.NewMainActivity

class HomePageViewNode(
    val activity: FragmentActivity,
    override val action: suspend (AccountViewModel) -> Int = { 0 },
    override val nextViewNodeSwitcher: HomePageViewNode.(result: Int) -> IViewNode<*, *, *>? = { null }
) : AccountViewNode<HomePageViewNode> {
    // Scoped to the activity, so it is the same AccountViewModel that other nodes in this activity
    // share.
    val viewModel: AccountViewModel by activity.viewModels()
    override fun onBack(): Boolean {
        TODO("Not yet implemented")
    }

    override suspend fun onNext(): Int {
        TODO("Not yet implemented")
    }

    override fun show() {
        Intent().apply {
            // The flag is written into the view model's own bundle, not a copy; with no bundle the
            // intent carries no extras.
            viewModel.startUpBundle?.let {
                it.putBoolean(".IS_FROM_SPLASH", false)
                putExtras(it)
            }
            setClass(activity, NewMainActivity::class.java)
        }.also {
            activity.startActivity(it)
        }
        // finish runs in a later main-thread message rather than inline, so the current call
        // completes first.
        Handler(Looper.getMainLooper()).post {
            activity.finish()
        }
    }

    companion object {
        private const val TAG = "HomePageViewNode"
    }
}
