package login

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

/**
 * Where a third-party sign-in runs: the screen (a fragment, or an activity) whose context starts
 * the sign-in SDK and whose lifecycle bounds the wait for its answer.
 */
class LoginEnvironment private constructor(
    val fragment: Fragment?,
    val activity: FragmentActivity?
) {
    constructor(fragment: Fragment) : this(fragment, null)

    constructor(activity: FragmentActivity) : this(null, activity)

    val context: Context
        get() = fragment?.requireContext() ?: activity!!

    val lifecycleOwner: LifecycleOwner
        get() = fragment ?: activity!!
}
