/*
 * Holds an optional setup block run on an InputDoublePasswordViewNode receiver.
 */
package com.arcsoft.privarex.account.node

import androidx.lifecycle.ViewModel

class InputDoublePasswordViewModel : ViewModel() {
    var viewInitializer: (InputDoublePasswordViewNode.() -> Unit)? = null
}
