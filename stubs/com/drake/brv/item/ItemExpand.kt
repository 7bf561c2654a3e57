// Stand-in for BRV's com.drake.brv.item.ItemExpand: a model that folds out into its sublist.
package com.drake.brv.item

interface ItemExpand {
    var itemExpand: Boolean
    var itemGroupPosition: Int
    val itemSublist: List<Any?>?
}
