/*
 * Returns the constructor's layout for any pair of arguments passed in.
 */
package com.arcsoft.closeli.timealbum

class AddTypeLambda2(private val layout: Int) : Function2<Any, Int, Int> {
    override fun invoke(p1: Any, p2: Int): Int {
        return layout
    }
}
