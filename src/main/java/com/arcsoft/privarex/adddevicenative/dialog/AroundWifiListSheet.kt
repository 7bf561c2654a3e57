/*
 * Shows a bottom sheet of scanned Wi-Fi networks that back presses and outside taps cannot close,
 * and reports the tapped network's name through a listener. The companion show deduplicates the
 * scan results and stores the band and the current network before the sheet is shown. onCreateView
 * needs those values: initData turns them into header, row and divider models, and initView binds
 * those models to the list. When a band is given, networks are split into a 2.4 GHz group and a 5
 * GHz group, with the supported band's group first. Otherwise they form one flat list. Tapping a
 * name calls the listener and then dismisses the sheet.
 */
package com.arcsoft.privarex.adddevicenative.dialog

import android.net.wifi.ScanResult
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.arcsoft.privarex.R
import com.arcsoft.closeli.adddevicenative.AddDeviceNativePresenter.WiFiFrequency
import com.arcsoft.privarex.databinding.PopupwindowAroundWifiListBinding
import com.arcsoft.closeli.utils.SystemUtils
import com.arcsoft.privarex.widget.MaxHeightRecyclerView
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup

class AroundWifiListSheet : DialogFragment() {
    interface OnItemClickListener{
        fun onItemClick(wifiName:String)
    }
    /**
     * Set by the companion show; when it is null, a tap only dismisses the sheet.
     */
    private var mClickListener:OnItemClickListener ?= null
    private val viewBinderList = ArrayList<IWifiItem>()
    private val mWifiList = ArrayList<ScanResult>()
    /**
     * Null means no band restriction, so there are no group headers and every row is enabled.
     */
    private var supportWifi:WiFiFrequency ?= null
    /**
     * Compared with each SSID, ignoring case, to mark the selected row.
     */
    private var currentWifi:String = ""
    private fun initData(){
        val groupViewBinders = ArrayList<IWifiItem>()
        // A group's header and rows are disabled only when the other band is the supported one, so
        // any value other than HZ24 or HZ5 leaves both groups enabled.
        groupViewBinders.add(WifiGroupViewBinder(WiFiFrequency.HZ24.getTitle(context) + " Wi-Fi", supportWifi != WiFiFrequency.HZ5))
        val groupViewBinders5g = ArrayList<IWifiItem>()
        groupViewBinders5g.add(  WifiGroupViewBinder(WiFiFrequency.HZ5.getTitle(context) + " Wi-Fi", supportWifi != WiFiFrequency.HZ24))
        supportWifi ?.apply {
            mWifiList.forEach {
                if(is5G(it.frequency)){
                    groupViewBinders5g.add(WifiItemViewBinder(it, currentWifi.equals(it.SSID,true),supportWifi != WiFiFrequency.HZ24))
                }else{
                    groupViewBinders.add(WifiItemViewBinder(it, currentWifi.equals(it.SSID,true),supportWifi != WiFiFrequency.HZ5))
                }
            }
            // With HZ5 the list becomes: 5 GHz header, its rows, divider, 2.4 GHz header marked
            // unsupported, then its rows.
            if(supportWifi == WiFiFrequency.HZ5){
                viewBinderList.addAll(groupViewBinders5g)
                viewBinderList.add(DividerViewBinder())
                viewBinderList.addAll(groupViewBinders)
            }else{
                viewBinderList.addAll(groupViewBinders)
                viewBinderList.add(DividerViewBinder())
                viewBinderList.addAll(groupViewBinders5g)
            }
        }?: run{
            mWifiList.forEach{
                viewBinderList.add(WifiItemViewBinder(it, currentWifi.equals(it.SSID,true),true))
            }
        }
    }

    private fun initView(binding: PopupwindowAroundWifiListBinding):MaxHeightRecyclerView{
        binding.close.setOnClickListener {
            dismiss()
        }
        val rv = binding.recyclerView
        rv.linear().setup {
            addType<WifiGroupViewBinder>(R.layout.wifi_freq_group)
            addType<WifiItemViewBinder>(R.layout.wifi_item)
            addType<DividerViewBinder>(R.layout.wifi_item_divider)

            onClick(R.id.wifi_name) {
                // Headers and the divider return an empty name, and so does the fallback when no
                // model is found.
                mClickListener ?.onItemClick(getModelOrNull<IWifiItem>()?.getWiFiName() ?: "")
                dismiss()
            }
        }.models = viewBinderList
        // Caps the list at 60% of the device height, so a 2000 px device gives 1200 px and longer
        // lists scroll.
        rv.setMaxHeight ((SystemUtils.getDeviceHeight(rv.context)*0.6).toInt())
        return rv
    }

    /**
     * Uses the scan frequency. For example, 5180 falls in the range and goes to the 5 GHz group,
     * while 2437 does not.
     */
    private fun is5G(frequency:Int) = frequency in 4901 until 5900

    // Keeps one entry per SSID and band, preferring the strongest signal
    fun addWiFiList(wifiList:List<ScanResult>){
        // Each call replaces the previous list, and an entry with a null or empty SSID is never
        // added.
        mWifiList.clear()
        wifiList.forEach { newItem->
            val wifiName = newItem.SSID
            val oldItem = mWifiList.find {
                !it.SSID.isNullOrEmpty() && it.SSID.equals(wifiName, true) && is5G(it.frequency) == is5G(newItem.frequency)
            }
            // A stronger duplicate replaces the older entry and moves to the end of the list,
            // while an equal or weaker one is dropped. For example, readings of -70 and then -50
            // for the same SSID and band keep -50.
            if(oldItem != null && oldItem.level < newItem.level){
                mWifiList.remove(oldItem)
                mWifiList.add(newItem)
            }else if(oldItem == null && !newItem.SSID.isNullOrEmpty()){
                mWifiList.add(newItem)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.MoreActionSheetStyle)
        // One that the system recreates (as on a turn) has neither the networks nor the listener
        // of the companion show, so it closes; the list is opened again from its screen.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = PopupwindowAroundWifiListBinding.inflate(inflater, container, false)
        initData()
        initView(binding)
        isCancelable = false
        return binding.root
    }
    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        // Anchors the window to the bottom at full width with no decor padding.
        dialog.window!!.run{
            decorView.setPadding(0, 0, 0, 0)
            val lp = attributes.apply {
                gravity = Gravity.BOTTOM
                horizontalMargin = 0f
                width = WindowManager.LayoutParams.MATCH_PARENT
            }
            attributes = lp
        }
    }

    fun setOnItemClickListener(listener:OnItemClickListener){
        mClickListener = listener
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // After the state is saved the sheet is not shown.
        if (manager.isStateSaved) {
            return
        }
        super.show(manager, tag)
    }

    companion object{
        fun show(activity: FragmentActivity, currentWifi:String, wifiList:List<ScanResult>,supportWifi:WiFiFrequency ?, clickListener:OnItemClickListener) = AroundWifiListSheet().apply {
            // The fields are filled before show so that initData sees them when the view is
            // created.
            addWiFiList(wifiList)
            this.supportWifi = supportWifi
            this.currentWifi = currentWifi
            this.setOnItemClickListener(clickListener)
            show(activity.supportFragmentManager, "AroundWifiListSheet")
        }
    }
}
