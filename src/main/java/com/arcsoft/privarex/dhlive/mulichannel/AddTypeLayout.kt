package com.arcsoft.privarex.dhlive.mulichannel

/**
 * Returns the same layout for every item of the added type.
 */
class AddTypeLayout(
    private val layout: Int
) : (Any, Int) -> Int {
    /**
     * The item and the position never change the returned value.
     */
    override fun invoke(item: Any, position: Int): Int {
        return layout
    }
}
