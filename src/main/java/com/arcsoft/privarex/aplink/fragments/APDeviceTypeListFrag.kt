/*
 * Lists the device types that can be added over AP mode. The adapter is filled with
 * APAddDeviceList, and tapping a row builds an APDeviceAddTipsFrag carrying that row's type under
 * the "type" key, then hands it to toNext. Back on this first screen closes the whole activity.
 */
package com.arcsoft.privarex.aplink.fragments

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.adpter.AddDeviceTypeListAdapter
import com.arcsoft.privarex.adddevicenative.ext.APAddDeviceList
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.closeli.databinding.FragAddDeviceCommonListBinding

class APDeviceTypeListFrag : AddDeviceFragment<FragAddDeviceCommonListBinding>() {
    /**
     * Created without data. The list is supplied later by setNewInstance in initFragViews.
     */
    private val mAdapter: AddDeviceTypeListAdapter by lazy { AddDeviceTypeListAdapter(R.layout.item_add_device, null) }

    override fun getTitleRes(): Int = R.string.add_device

    override fun backToOutAddDevice(): Boolean = false

    override fun initFragViews() {
        binding.run {
            mRecyclerView.run {
                layoutManager = LinearLayoutManager(mContext)
                mAdapter.also {
                    it.setNewInstance(APAddDeviceList)
                    it.setOnItemClickListener { _, _, position ->
                        APDeviceAddTipsFrag().apply {
                            arguments = Bundle().apply {
                                // The type is read from the adapter's current data at the tapped
                                // position, so it matches what the row shows.
                                putString("type", it.data.get(position).type)
                            }
                        }.apply {
                            this@APDeviceTypeListFrag.toNext(this)
                        }
                    }
                }
                adapter = mAdapter
            }
        }
    }

    /**
     * Finishes the host activity instead of stepping back, since this screen starts the AP flow.
     */
    override fun onBackBtnClick() {
        activity?.finish()
    }
}
