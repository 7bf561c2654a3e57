/*
 * Shows a bottom sheet that lists Bluetooth LE scan results by their advertised device name and
 * passes a tapped result to a caller-supplied callback. The companion show stores the first list
 * before showing. onCreateView inflates the binding and binds a BRV RecyclerView to that list, and
 * updateData later replaces the rows through the kept binding. onStart docks the window to the
 * bottom at full width and a fixed height.
 */
package com.arcsoft.closeli.dialog

import android.annotation.SuppressLint
import android.bluetooth.le.ScanResult
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.arcsoft.closeli.R
import com.arcsoft.closeli.databinding.ItemAddDeviceCaptureBluetoothDeviceBinding
import com.arcsoft.closeli.databinding.PopupwindowCameraBleSheetBinding
import com.arcsoft.privarex.utils.ex.onClick
import com.arcsoft.closeli.utils.ex.toPx

import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup

class CameraBLESheet : DialogFragment() {
    /**
     * Assigned in onCreateView and null until then, so updateData called before the view exists
     * changes nothing.
     */
    var viewBinding: PopupwindowCameraBleSheetBinding? = null
    private var list: List<ScanResult>? = null
    private var itemClick: ((ScanResult) -> Unit)? = null

    companion object {
        fun show(activity: FragmentActivity, list : List<ScanResult>?) : CameraBLESheet {
            val dialog = CameraBLESheet()
            // The list must be set before show because initView reads it later, in onCreateView;
            // it is kept only in this field, so a recreated fragment binds null models.
            dialog.list = list
            dialog.show(activity.supportFragmentManager, "CameraBLESheet")
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.MoreActionSheetStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = PopupwindowCameraBleSheetBinding.inflate(inflater, container, false)
        initView(viewBinding!!)
        return viewBinding!!.root
    }

    @SuppressLint("MissingPermission")
    private fun initView(binding: PopupwindowCameraBleSheetBinding){
        binding.btnCancel.onClick {
            dismiss()
        }

        binding.recyclerView.linear().setup {
            addType<ScanResult>(R.layout.item_add_device_capture_bluetooth_device)
            onBind {
                val binding =
                    getBinding<ItemAddDeviceCaptureBluetoothDeviceBinding>()
                // A result without a scan record, or without a name in it, gives the row null
                // text.
                binding.tvTypeTitle.text = getModel<ScanResult>().scanRecord?.deviceName
            }

            onClick(R.id.layItem){
                // itemClick is read at tap time, so a listener set after show still receives taps;
                // with none set, a tap does nothing.
                itemClick?.invoke(getModel())
            }
        }.models = list
    }

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.apply {
            decorView.setPadding(0, 0, 0, 0)
            val lp = attributes
            lp.gravity = Gravity.BOTTOM
            lp.horizontalMargin = 0f // Remove default margins
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT // Ensure full width
            lp.height = 340.toPx().toInt()
            attributes = lp
        }
    }

    fun setItemClickListener(clickListener: (ScanResult) -> Unit){
        itemClick = clickListener
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Committing after the manager has saved its state would throw, so the sheet is silently
        // not shown, while the companion show still returns the instance.
        if (manager.isStateSaved) {
            return
        }
        super.show(manager, tag)
    }


    fun updateData(list: List<ScanResult>) {
        // Replaces every row of an already created sheet, for example when a later scan finds more
        // devices.
        viewBinding?.recyclerView?.models = list
    }

}
