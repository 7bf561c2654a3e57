package com.arcsoft.closeli.fragment

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.arcsoft.closeli.utils.EncryptPreference

/**
 * The base of the app's page fragments (those ContentActivity hosts, among others): it keeps the
 * activity and context it is attached to and lets the host ask it about back and key presses.
 */
open class HomeFragment : Fragment() {
    lateinit var mActivity: Activity
    lateinit var mContext: Context

    /** The app's general preferences ("GeneralInfo"), where the pages keep what they remember. */
    val mPreferences: EncryptPreference
        get() = EncryptPreference.getInstance(mContext, "GeneralInfo")

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mActivity = requireActivity()
    }

    /** The tag the host adds this fragment under. */
    open fun getFragmentTag(): String? = javaClass.simpleName

    /** The page title: a string resource id, a CharSequence, or null for none. */
    open fun getTitle(): Any? = null

    /** Returns true when the fragment has handled the back press itself. */
    open fun onBackPressed(): Boolean = false

    /** The host's back press, given to the fragment first: true when it handled it. */
    fun backPressed(): Boolean = onBackPressed()

    /** Returns true when the fragment has handled the key itself. */
    open fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    /** Called when the page is hidden (before its host removes it). */
    open fun onHide() {}

    /** Hides this page: it is told first, then its host, which removes it. */
    fun hide(listener: ContentChangedListener?, animate: Boolean) {
        onHide()
        listener?.onContentHide(this, animate)
    }

    /** The host of the pages, told when one hides itself. */
    interface ContentChangedListener {
        fun onContentHide(fragment: HomeFragment, animate: Boolean)
    }
}
