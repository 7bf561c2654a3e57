// Stand-in for BRV's com.drake.brv.item.ItemDrag: a model that tells in which directions its item
// may be dragged (ItemTouchHelper direction flags).
package com.drake.brv.item

interface ItemDrag {
    var itemOrientationDrag: Int
}
