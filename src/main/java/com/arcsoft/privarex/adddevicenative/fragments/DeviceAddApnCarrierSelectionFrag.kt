/*
 * Lets the user pick a mobile carrier for the country passed in the arguments and returns the
 * choice to the previous screen. initFragViews attaches the list adapter first, then requests
 * carriers from the Privarex service while a progress spinner is shown; a successful reply fills
 * the adapter. Tapping a row posts the carrier name as a fragment result under "carrier_result"
 * and pops the back stack.
 */
package com.arcsoft.privarex.adddevicenative.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arcsoft.closeli.Privarex
import com.arcsoft.privarex.R
import com.arcsoft.privarex.databinding.FragAddDeviceApnCarrierSelectionBinding
import com.arcsoft.privarex.databinding.ItemCarrierBinding
import com.arcsoft.closeli.utils.SystemUtils
import com.blankj.utilcode.util.ToastUtils
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.CarrierQueryResult
import com.v2.clsdk.common.Logger2

class DeviceAddApnCarrierSelectionFrag : AddDeviceFragment<FragAddDeviceApnCarrierSelectionBinding>() {

    companion object {
        private const val TAG = "DeviceAddApnCarrierSelectionFrag"
    }

    private val carrierAdapter by lazy { CarrierAdapter() }
    private var allCarriers = listOf<String>()

    private var countryName: String? = null
    private var countryCode: String? = null

    override fun initFragViews() {
        // Arguments that are missing stay null here and are sent as empty strings in the carrier
        // request.
        countryName = arguments?.getString("country_name")
        countryCode = arguments?.getString("country_code")

        setupRecyclerView()

        loadCarrierList()
    }

    override fun backToOutAddDevice(): Boolean {
        return false
    }

    override fun getTitleRes(): Int {
        return 0
    }

    private fun loadCarrierList() {
        // 显示加载动画
        SystemUtils.showProgressCircle(activity)

        // 从API获取运营商列表
        Privarex.getInstance().getCarrierByCountry(
            countryCode.orEmpty(),
            countryName.orEmpty(),
            object : CLCallback {
                // The spinner is hidden whatever the outcome. Only code "200" with non-null data
                // updates the list; any other reply, including a null result, shows a generic
                // error toast and leaves the list as it was.
                override fun onResponse(obj: Any?) {
                    val result = obj as CarrierQueryResult?
                    // 关闭Loading
                    SystemUtils.hideProgressCircle()
                    Logger2.d("DeviceAddApnCarrierSelectionFrag", "getCarrierByCountry result: code=${result?.code}, data size=${result?.data?.size}")
                    if (result?.code == "200" && result.data != null) {
                        allCarriers = result.data?.toList() ?: listOf()
                        carrierAdapter.submitList(allCarriers)
                    }
                    else {
                        Logger2.v("DeviceAddApnCarrierSelectionFrag", "getCarrierByCountry failed")
                        ToastUtils.showLong(R.string.account_unknown_error_ed)
                    }
                }
            })
    }

    private fun setupRecyclerView() {
        binding.rvCarrierList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = carrierAdapter
        }
        // Assigning the handler after the adapter is attached still works, because each row reads
        // onItemClick when it is clicked, not when it is bound.
        carrierAdapter.onItemClick = { carrier ->
            returnCarrierResult(carrier)
        }
    }

    /**
     * 返回运营商结果到上一个界面
     */
    private fun returnCarrierResult(carrier: String) {
        // 设置Fragment结果
        setFragmentResult("carrier_result", bundleOf("carrier_data" to carrier))
        // 返回上一个界面
        activity?.supportFragmentManager?.popBackStack()
    }

    // 简单的运营商列表适配器
    inner class CarrierAdapter : RecyclerView.Adapter<CarrierAdapter.CarrierViewHolder>() {
        private var carriers = listOf<String>()
        var onItemClick: ((String) -> Unit)? = null

        /**
         * Replaces the whole list and redraws every row with no diffing, so the order and any
         * duplicates appear exactly as received.
         */
        fun submitList(list: List<String>) {
            carriers = list
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: CarrierViewHolder, position: Int) {
            val carrier = carriers[position]
            holder.bind(carrier)
        }

        override fun getItemCount(): Int = carriers.size

        inner class CarrierViewHolder(private val binding: ItemCarrierBinding) :
            RecyclerView.ViewHolder(binding.root) {

            /**
             * The listener is set on every bind because recycled holders are reused for other
             * positions and must report the carrier they now show.
             */
            fun bind(carrier: String) {
                binding.tvCarrierName.text = carrier

                // 设置点击事件
                binding.root.setOnClickListener {
                    onItemClick?.invoke(carrier)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarrierViewHolder {
            val binding = ItemCarrierBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return CarrierViewHolder(binding)
        }
    }

}
