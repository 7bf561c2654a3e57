package com.arcsoft.privarex.petfeeder

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.arcsoft.closeli.dialog.LifecycleDialog
import com.arcsoft.privarex.R

/**
 * A dialog that slides in at the foot of the screen, as wide as the screen, with its own lifecycle
 * (LifecycleDialog): the base of the pet feeder's and the time album's bottom dialogs.
 */
open class BottomInDialog(context: Context) : LifecycleDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.BottomDialogAnim)
        }
    }
}
