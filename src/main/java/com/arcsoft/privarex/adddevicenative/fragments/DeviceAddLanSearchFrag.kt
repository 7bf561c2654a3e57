/*
 * Shows the LAN search step of the add-device flow: a search image, status text and a list of
 * devices found on the wired network. initFragViews sets up the list, buttons and click handlers,
 * waits 1.5 seconds, then starts the presenter's LAN search. Each search callback stores the
 * result flag and adds a device or clears the list. updateViews then rebuilds the image, text,
 * visibility and background from isSearchResult and whether the adapter holds data.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import com.bumptech.glide.load.resource.gif.GifDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.adpter.AddDeviceLanDeviceListAdapter
import com.arcsoft.privarex.adddevicenative.ext.showSearchNoResultTipsDialog
import com.arcsoft.privarex.databinding.FragAddDeviceLanSearchBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.delay
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddProgressFrag

class DeviceAddLanSearchFrag : AddDeviceFragment<FragAddDeviceLanSearchBinding>() {

    /**
     * Overwritten on every search callback; true selects the failed image, the no-result text and
     * the visible tips link.
     */
    var isSearchResult = false

    private val mAdapter by lazy { AddDeviceLanDeviceListAdapter(R.layout.item_lan_search_device, null) }

    /**
     * Rebuilds the whole screen from current state, so it can be called after any change. With
     * isSearchResult false and an empty list, the searching panel shows on white; after one device
     * is added, the list replaces it and the background color changes.
     */
    private fun updateViews() {
        binding.apply {
            Glide.with(mContext)
                .load(if (isSearchResult) R.drawable.add_device_lan_search_failed else R.drawable.gif_search)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        ivSearch.setImageDrawable(resource)
                        (resource as? GifDrawable)?.start()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) = Unit
                })

            tvSearch.setText(if (isSearchResult) R.string.add_device_lan_search_no_result else R.string.add_device_lan_in_search)
            searchNoResultTips.visibility = if (isSearchResult) View.VISIBLE else View.INVISIBLE
            // The searching panel and the list are exclusive: exactly one is visible, decided by
            // whether the adapter holds any device.
            inSearching.visibility = if (mAdapter.data.isEmpty()) View.VISIBLE else View.GONE
            recycler.visibility = if (mAdapter.data.isEmpty()) View.GONE else View.VISIBLE
            root.setBackgroundColor(mContext.getColor(if (mAdapter.data.isEmpty()) R.color.clr_white else R.color.complete_task_score_font_color))
        }
    }

    override fun getTitleRes(): Int = R.string.add_device_lan_search_title

    override fun initFragViews() {
        binding.apply {
            recycler.layoutManager = LinearLayoutManager(mContext)
            mAdapter.addChildClickViewIds(R.id.btn_add)
            // Position indexes mAdapter.data, so the mac sent is the value stored when the search
            // callback added the device.
            mAdapter.setOnItemChildClickListener { _, view, position ->
                mPresenter?.addDeviceByWire(mAdapter.data[position].mac)
                toNext(DeviceAddProgressFrag())
            }
            recycler.adapter = mAdapter
            addDeviceManually.setOnClickListener {
                mPresenter?.qrcodeScan("wire")
            }
            searchNoResultTips.setOnClickListener {
                context?.showSearchNoResultTipsDialog()
            }
            updateViews()

            lifecycleScope.launchWhenStarted {
                delay(1500)
                // The list changes only while isResult is false.
                mPresenter?.startSearchLanDevice { device, isResult ->
                    isSearchResult = isResult
                    if (!isResult) {
                        // A null device empties the list and brings back the searching panel.
                        if (device == null) {
                            mAdapter.data.clear()
                            mAdapter.notifyDataSetChanged()
                        } else {
                            // Devices added by mac keep their mac; others are identified by serial number
                            device.mac = if (device.addmode.equals("mac", true)) device.mac else device.sn
                            mAdapter.addData(device)
                        }
                    }
                    updateViews()
                }
            }
        }
    }

    override fun backToOutAddDevice(): Boolean = false
}
