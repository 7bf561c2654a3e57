/*
 * Offers free service packages for the newly added device. initFragViews builds the static parts:
 * a title and gift image that depend on locale, the device name, a list whose "get service" button
 * claims a package, and an underlined link that just closes the activity. onResume fills the
 * shared adapter with packages for the device's srcId, so the list is rebuilt each time the screen
 * returns to the foreground. Claiming a package or declining both finish the activity.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import android.graphics.Paint
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.arcsoft.privarex.R
import com.arcsoft.privarex.adddevicenative.adpter.AddDeviceFreeServiceListAdapter
import com.arcsoft.privarex.adddevicenative.ext.createFreeServiceList
import com.arcsoft.privarex.databinding.FragAddDeviceFreeServicesBinding
import com.arcsoft.closeli.purchase.FreeServicePackage
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.v2.clsdk.common.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import locale.LocaleUtils
import com.drake.brv.utils.linear

class DeviceAddFreeServicesFrag : AddDeviceFragment<FragAddDeviceFreeServicesBinding>() {

    companion object {
        private const val TAG = "DeviceAddFreeServicesFrag"
    }

    /**
     * Lazy so that initFragViews, which attaches the adapter and its click listener, and onResume,
     * which supplies its data, use the same instance.
     */
    private val mAdapter: AddDeviceFreeServiceListAdapter by lazy {
        AddDeviceFreeServiceListAdapter(R.layout.item_free_service, null)
    }

    override fun getTitleRes(): Int = -1

    override fun backToOutAddDevice(): Boolean {
        return true
    }

    override fun initFragViews() {
        Logger2.a(TAG, "$TAG#initFragViews")

        binding.apply {
            // The locale check is a substring match that ignores case; a Chinese locale shows the
            // image title, and every other locale shows the text title.
            val isCn = LocaleUtils.getLocale().contains("zh_cn", true)
            ivFreeServiceTitle.isVisible = isCn
            tvFreeServiceTitle.isVisible = !isCn
            giftIcon.setImageResource(if (isCn) R.drawable.add_device_free_gift_box_cn else R.drawable.add_device_free_gift_box_en)
            deviceName.text = mPresenter?.deviceInfo?.name.orEmpty()

            recycler.linear().apply {
                // Only taps on the tv_get_service child view reach the listener registered below;
                // taps elsewhere on a row do nothing.
                mAdapter.addChildClickViewIds(R.id.tv_get_service)
                mAdapter.setOnItemChildClickListener { adapter, view, position ->
                    this@DeviceAddFreeServicesFrag.context?.let {
                        (mAdapter.data[position] as FreeServicePackage).goToPickUpFreeService(it)
                        activity?.finish()
                    }
                }
                adapter = mAdapter
            }

            // ORing with the existing flags adds the underline without clearing any flags already
            // set on the paint.
            notReceive.paint.flags = notReceive.paint.flags or Paint.UNDERLINE_TEXT_FLAG
            notReceive.setOnClickListener { activity?.finish() }
        }
    }

    override fun onResume() {
        super.onResume()
        // A null or empty srcId leaves the list as it was; otherwise setNewInstance replaces the
        // adapter's data with the list built for that srcId.
        lifecycleScope.launch(Dispatchers.Main) {
            (mPresenter?.deviceInfo?.srcId?.takeIf { it.isNotEmpty() })?.run {
                mAdapter.setNewInstance(
                    createFreeServiceList(
                        this,
                        ServicePackageManager.getFreeServicePackages(this)
                    )
                )
            }
        }
    }
}
