package com.arcsoft.closeli.purchase

import android.content.Context
import androidx.annotation.StringRes
import com.arcsoft.closeli.R

/** The text of a cloud error: the given fallback text with the error code. */
object LeCamErrorParser {
    @JvmStatic
    fun errorCodeParse(context: Context, code: Int, @StringRes fallback: Int): String =
        context.getString(fallback) + "\r" + context.getString(R.string.login_error_code_ed, code)
}
