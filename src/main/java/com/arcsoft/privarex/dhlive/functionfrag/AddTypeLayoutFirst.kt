/*
 * Returns the same layout for every item and position it receives.
 */
package com.arcsoft.privarex.dhlive.functionfrag

class AddTypeLayoutFirst(private val layout: Int) : (Any, Int) -> Int {
    override fun invoke(item: Any, position: Int) = layout
}
