package com.arcsoft.closeli.utils

import android.content.Context
import android.widget.Toast
import com.arcsoft.closeli.R

/** The app's ways of telling the user something: alerts and toasts. */
object UIApiUtils {

    @JvmStatic
    fun createAlertBuilder(context: Context?): ThemeAlertDialog.Builder = ThemeAlertDialog.Builder(context!!)

    /** An alert with the message and an OK button; nothing when there is no context. */
    @JvmStatic
    fun showPositiveAlertDialog(context: Context?, message: String?) {
        context ?: return
        createAlertBuilder(context)
            .setMessage(message)
            .setPositiveButton(R.string.common_btn_ok, null)
            .create()
            .show()
    }

    @JvmStatic
    fun showNewStyleToast(context: Context?, message: String?, duration: Int) {
        context ?: return
        Toast.makeText(context, message, duration).show()
    }
}
