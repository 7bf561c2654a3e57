package com.arcsoft.closeli.account

import com.arcsoft.closeli.widget.ResizeConstraintLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A step of the sign-in, register and password flows. doOnNext runs the node's action in its scope,
 * gives the result code to nextViewNodeSwitcher and shows the node it returns (none when null).
 */
interface AccountViewNode<E : AccountViewNode<E>> : IViewNode<E, AccountViewModel, Int>,
    ResizeConstraintLayout.OnResizeListener {
    val action: suspend (AccountViewModel) -> Int
    val nextViewNodeSwitcher: E.(Int) -> IViewNode<*, *, *>?
    val coroutineScope: CoroutineScope
        get() = CoroutineScope(Dispatchers.Main)

    fun beforeShowNextViewNode() {}

    fun afterShowNextViewNode() {}

    fun doOnNext() {
        coroutineScope.launch {
            val result = onNext() ?: -1
            @Suppress("UNCHECKED_CAST")
            val next = nextViewNodeSwitcher(this@AccountViewNode as E, result)
            beforeShowNextViewNode()
            next?.show()
            afterShowNextViewNode()
        }
    }
}
