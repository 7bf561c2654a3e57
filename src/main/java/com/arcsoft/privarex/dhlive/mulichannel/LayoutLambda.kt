/*
 * Maps any item and position to one fixed layout value.
 */
package com.arcsoft.privarex.dhlive.mulichannel

private class LayoutLambda(private val layout: Int) : Function2<Any, Int, Int> {
    override fun invoke(item: Any, position: Int) = layout
}
