package com.arcsoft.closeli.push.hwpush

/** Told each HMS push token as it arrives (null when HMS gave none). */
interface ITokenCallback {
    fun onToken(token: String?)
}
