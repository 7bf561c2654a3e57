/* Stand-in for the BaseRecyclerViewAdapterHelper library's MultiItemEntity: a row that names its view type. */
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
