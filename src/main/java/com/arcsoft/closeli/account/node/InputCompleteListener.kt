package com.arcsoft.closeli.account.node

/** Hears a verification code field: all digits typed, or a digit taken out again. */
abstract class InputCompleteListener {
    abstract fun inputComplete()

    abstract fun invalidContent()
}
