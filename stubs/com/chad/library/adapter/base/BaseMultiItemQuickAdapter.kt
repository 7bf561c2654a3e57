/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library's BaseMultiItemQuickAdapter: the view type
 * of a row is its entity's itemType, and each type has the layout registered with addItemType.
 */
package com.chad.library.adapter.base

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder>(data: MutableList<T>? = null) :
    BaseQuickAdapter<T, VH>(0, data) {

    private val layouts = HashMap<Int, Int>()

    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        layouts[type] = layoutResId
    }

    override fun getDefItemViewType(position: Int): Int = data[position].itemType

    override fun layoutIdOf(viewType: Int): Int =
        layouts[viewType] ?: throw IllegalArgumentException("ViewType: $viewType found layoutResId，please use addItemType() first!")
}
