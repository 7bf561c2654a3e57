package com.arcsoft.closeli.adddevice.QRCodeScanner.android

import android.app.Activity
import android.content.DialogInterface

/** Closes the scanning screen when its error dialog is confirmed or cancelled. */
class FinishListener(private val activityToFinish: Activity) :
    DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    override fun onCancel(dialogInterface: DialogInterface?) {
        activityToFinish.finish()
    }

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        activityToFinish.finish()
    }
}
