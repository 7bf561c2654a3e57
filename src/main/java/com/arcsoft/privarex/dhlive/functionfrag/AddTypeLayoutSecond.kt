/*
 * Maps every item and position to the one layout given at construction.
 */
package com.arcsoft.privarex.dhlive.functionfrag

class AddTypeLayoutSecond(private val layout: Int) : (Any, Int) -> Int {
    override fun invoke(item: Any, position: Int) = layout
}
