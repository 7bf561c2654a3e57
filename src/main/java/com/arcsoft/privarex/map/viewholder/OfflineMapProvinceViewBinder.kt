/*
 * Represents an expandable province header in the offline-map list, whose sublist is childList,
 * the province's city rows, exposed through itemSublist. onBind caches the view binding, so
 * onExpandOrCollapse can later swap the fold icon without a rebind.
 */
package com.arcsoft.privarex.map.viewholder

import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.ItemOfflineMapProvinceBinding
import com.v2.clsdk.common.Logger2
import com.privarex.map.offline.CityEntity
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemExpand
import java.util.ArrayList

/**
 * 第一级：省份
 *
 */
internal class OfflineMapProvinceViewBinder(
    /**省份*/
    val cityEntity: CityEntity,
    /**是否是展开状态*/
    override var itemExpand: Boolean = false
) : IOfflineMapItem, ItemExpand {

    companion object {
        private const val TAG = "OfflineMapProvinceViewBinder"
    }

    /**
     * Required by ItemExpand; it starts at 0 and this class never changes it.
     */
    override var itemGroupPosition: Int = 0

    override val itemSublist: List<Any>
        get() = childList

    var childList: MutableList<OfflineMapCityViewBinder> = ArrayList()

    /**
     * Holds the binding from the latest onBind. It is null before the first bind, and then
     * onExpandOrCollapse changes nothing.
     */
    var viewBinding: ItemOfflineMapProvinceBinding? = null

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        Logger2.a(TAG, "OfflineMapProvinceViewBinder#onBind- ${cityEntity.name} - itemExpand=${itemExpand}")
        val view = holder.itemView
        val viewBinding = ItemOfflineMapProvinceBinding.bind(view)
        this.viewBinding = viewBinding
        initView(viewBinding)
    }

    /**
     * Picks the icon from the expand argument, not from itemExpand, so the caller decides which
     * state is shown. The log prints itemExpand as it stands.
     */
    fun onExpandOrCollapse(expand: Boolean) {
        Logger2.a(TAG, "OfflineMapProvinceViewBinder#onExpandOrCollapse- ${cityEntity.name} - itemExpand=${itemExpand}")
        if(expand) {
            viewBinding?.ivIconFold?.setImageResource(R.mipmap.map_icn_fold)
        }else {
            viewBinding?.ivIconFold?.setImageResource(R.mipmap.map_icn_unfold)
        }
    }

    private fun initView(viewBinding: ItemOfflineMapProvinceBinding) {
        viewBinding.run {
            tvName.text = cityEntity.name
            // On bind the icon follows itemExpand: map_icn_fold when expanded, map_icn_unfold when
            // collapsed, the same mapping as onExpandOrCollapse.
            if(itemExpand) {
                viewBinding.ivIconFold.setImageResource(R.mipmap.map_icn_fold)
            }else {
                viewBinding.ivIconFold.setImageResource(R.mipmap.map_icn_unfold)
            }
        }
    }

}
