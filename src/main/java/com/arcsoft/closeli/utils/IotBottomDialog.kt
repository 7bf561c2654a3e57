package com.arcsoft.closeli.utils

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dialog.LifecycleDialog

/**
 * A chooser shown at the bottom of the screen, as wide as it: its layout (getDialogLayoutId) is
 * set up by initViews, and onComplete hands the choice to the listener.
 */
abstract class IotBottomDialog(
    context: Context,
    listener: FinishChooseClickListener
) : LifecycleDialog(context, R.style.LifecycleDialogStyle) {

    /** Gets the choice: its text and, where the chooser has one, a second value. */
    interface FinishChooseClickListener {
        fun finishClick(value: String, extra: String)
    }

    abstract fun getDialogLayoutId(): Int

    abstract fun initViews()

    abstract fun onComplete(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getDialogLayoutId())
        initViews()
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
