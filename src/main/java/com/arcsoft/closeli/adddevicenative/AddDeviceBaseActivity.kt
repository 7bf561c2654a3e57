/*
 * Base activity for the add-device flow. It holds the current step fragment and the presenters,
 * and subclasses override showStep and showTitle. It routes the back key to the keyboard, the
 * activity or the current fragment.
 */
package com.arcsoft.closeli.adddevicenative

import android.view.KeyEvent
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.closeli.aplink.APAddDevicePresenter
import com.arcsoft.closeli.devicecomponents.CLDeviceBaseActivity
import com.arcsoft.closeli.utils.SoftKeyBoardListener

open class AddDeviceBaseActivity : CLDeviceBaseActivity() {
    var mCurrentFragment: AddDeviceFragment<*>? = null
    var mPresenter: AddDeviceNativePresenter? = null
    var mAPPresenter: APAddDevicePresenter? = null

    /** Shows a step of the flow; the host activity owns the container. */
    open fun showStep(fragment: AddDeviceFragment<*>) {}

    open fun showTitle(titleRes: Int) {}

    override fun getSrcId(): String? {
        return null
    }

    private val softKeyBoardListener by lazy { SoftKeyBoardListener(this) }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            when {
                // Back is consumed while the soft keyboard is showing, so it does not leave the
                // step.
                softKeyBoardListener.isShow() -> return true
                // With at most one back-stack entry, the activity finishes instead of popping.
                supportFragmentManager.backStackEntryCount <= 1 -> {
                    finish()
                    return true
                }

                // Otherwise the current fragment decides. With no fragment, the call falls through
                // to super.
                mCurrentFragment != null -> return mCurrentFragment!!.onKeyDown(keyCode, event)
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
