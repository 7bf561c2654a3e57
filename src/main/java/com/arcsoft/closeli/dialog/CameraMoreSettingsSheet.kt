/*
 * Shows a bottom action sheet of per-camera settings entries, with its layout looked up by name
 * through the theme resource helper and wrapped in theme view bindings. show stores the
 * CameraInfo, and onCreateView inflates the layout. initView then passes the item bindings, a
 * disabled flag and one shared click handler to CameraMoreSettingsUIInitializer. A tap on an item
 * first reaches the caller's listener, and the sheet closes only while the network is connected.
 * onStart docks the window to the bottom at full width.
 */
package com.arcsoft.closeli.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.arcsoft.closeli.R
import com.arcsoft.closeli.adapter.NoDoubleClickListener
import com.arcsoft.closeli.dhmain2.themeviewbinding.CameraMoreSettingThemeViewBinding
import com.arcsoft.closeli.dhmain2.themeviewbinding.PopupWindowMoreSettingThemeViewBinding
import com.arcsoft.closeli.getThemeResourceId
import com.arcsoft.closeli.network.NetworkManager
import com.privarex.devicecomponents.CameraInfo

class CameraMoreSettingsSheet : DialogFragment() {
    private var cameraInfo: CameraInfo? = null
    private var mClickListener: View.OnClickListener? = null  // View更多外部的点击事件。
    /**
     * One handler is shared by every settings item, so the outer listener tells the items apart by
     * the view it receives.
     */
    private val innerClick = object : NoDoubleClickListener() {
        public override fun onNoDoubleClick(v: View) {
            if (mClickListener != null) {// 执行外部的点击事件
                mClickListener!!.onClick(v)
            }
            // With no network, the outer listener has still run, but the sheet stays open.
            if (!NetworkManager.isNetworkConnected()) {
                return
            }
            dismiss()
        }
    }

    companion object {
        fun show(activity: FragmentActivity, cameraInfo: CameraInfo) : CameraMoreSettingsSheet {
            val dialog = CameraMoreSettingsSheet()
            dialog.cameraInfo = cameraInfo
            dialog.show(activity.supportFragmentManager, "MoreActionSheet")
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.MoreActionSheetStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(
            getThemeResourceId("popupwindow_camera_more_settings", "layout"),
            container,
            false
        )
        val binding = PopupWindowMoreSettingThemeViewBinding(view)
        initView(binding)
        return binding.root
    }

    private fun initView(themeview: PopupWindowMoreSettingThemeViewBinding) {
        // The method returns before any wiring, so with no CameraInfo neither the cancel action
        // nor the settings items get a listener.
        val cameraInfo = cameraInfo ?: return
        themeview.cancelAction.setOnClickListener {
            dismiss()
        }
        CameraMoreSettingsUIInitializer.init(cameraInfo,
            CameraMoreSettingThemeViewBinding(themeview.cameraSettingItems),
            isButtomDisabled, innerClick)
    }

    /**
     * This is false when there is no CameraInfo. It is read once, during initView, so a later
     * change to isUpdateStatus does not re-enable the switch.
     */
    private val isButtomDisabled get() = cameraInfo?.run { isUpdateStatus } ?: false

    override fun onStart() {
        super.onStart()
        dialog!!.window!!.apply {
            decorView.setPadding(0, 0, 0, 0)
            val lp = attributes
            lp.gravity = Gravity.BOTTOM
            lp.horizontalMargin = 0f  // Remove default margins
            // No height is set here, so the window keeps the height that the layout and the theme
            // give it.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT  // Ensure full width
            attributes = lp
        }
    }

    fun setClickListener(listener: View.OnClickListener?) {
        mClickListener = listener
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A commit after the state is saved would throw, so the sheet is skipped and the caller
        // still gets the instance back.
        if (manager.isStateSaved) {
            return
        }
        super.show(manager, tag)
    }
}
