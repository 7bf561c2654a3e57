/*
 * Shows a drop-down menu under a clicked view with two choices: open the add-device screen, or
 * scan a share code once camera permission is granted. The trigger view is disabled while the
 * popup exists and re-enabled when it is dismissed. Each menu entry uses the same click helpers
 * that can be attached to any view. The popup is passed to those helpers so it closes once
 * navigation starts. Item alignment and label size change when the locale is Chinese, Japanese or
 * Korean.
 */
package com.arcsoft.closeli.utils.ex

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.arcsoft.closeli.Permissions
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adddevice.QRCodeScanner.android.BaseCaptureActivity
import com.arcsoft.closeli.adddevice.QRCodeScanner.android.ScanShareCodeActivity
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.fulllink.model.CLGPDSetupMessage
import com.arcsoft.closeli.permission.RequestPermissionDialog
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.JumpUitl
import com.blankj.utilcode.util.ActivityUtils
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.elk.ProtoLogManager

fun View.setClickToAddDeviceMode() = this.setOnClickListener {
    // Disabled so repeated taps cannot stack several popups; the dismiss listener below turns it
    // back on.
    it.isEnabled = false
    val popupWindow = PopupWindow(context)
    //获取焦点
    popupWindow.isFocusable = true
    //设置背景
    popupWindow.setBackgroundDrawable(
        BitmapDrawable(
            context.resources, null as Bitmap?
        )
    )
    //触摸消失
    popupWindow.isOutsideTouchable = true
    //设置大小
    popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
    popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
    val contentV = LayoutInflater.from(context).inflate(R.layout.popupwindow_add_device_mode, null)
    // Both items' layout params are cast to LinearLayout.LayoutParams, so each item must sit
    // directly in a LinearLayout or the cast throws. CJK locales centre items vertically, and
    // other locales align them to the top.
    contentV.findViewById<View>(R.id.add_device).apply {
        setClickToAddDevicePage(popupWindow)
        layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
            gravity =
                if (isChineseCharacters())Gravity.START or Gravity.CENTER_VERTICAL else Gravity.START or Gravity.TOP
        }
    }
    // CJK labels use 14sp and other languages use 12sp; the scan label below follows the same
    // rule.
    contentV.findViewById<TextView>(R.id.tv_add_device).setTextSize(
        TypedValue.COMPLEX_UNIT_SP, if (isChineseCharacters()) 14f else 12f
    )
    contentV.findViewById<View>(R.id.scan_share_code).apply {
        setClickToSharePage(popupWindow)
        layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
            gravity =
                if (isChineseCharacters())Gravity.START or Gravity.CENTER_VERTICAL else Gravity.START or Gravity.TOP
        }
    }
    contentV.findViewById<TextView>(R.id.tv_scan_code).setTextSize(
        TypedValue.COMPLEX_UNIT_SP, if (isChineseCharacters()) 14f else 12f
    )
    popupWindow.contentView = contentV
    // Here it is the trigger view from the outer click listener. If the popup is never dismissed,
    // that view stays disabled.
    popupWindow.setOnDismissListener { it.isEnabled = true }
    (ActivityUtils.getActivityByContext(context) as? LifecycleOwner)?.lifecycleScope?.launch {
        popupWindow.showAsDropDown(it)
    }
}

/**
     *  click to add device page
     */
    fun View.setClickToAddDevicePage(popupWindow: PopupWindow? = null) {
        setOnClickListener {
            it.toAddDevicePage(popupWindow)
        }
    }

    /**
     *  click to scan share code page
     */
    fun View.setClickToSharePage(popupWindow: PopupWindow? = null) = setOnClickListener {
        it.toSharePage(popupWindow)
    }

    /**
     *  go to add device page
     */
    fun View.toAddDevicePage(popupWindow: PopupWindow? = null) {
        val addDeviceIntent = JumpUitl.createAddDeviceIntent(context)
        context.startActivity(addDeviceIntent)
        // The same generated id is stored under CLGPDSetupMessage.requestId in the "GeneralInfo"
        // preference and sent with the AddDeviceButton event. This lets later steps that read that
        // key match this event.
        val requestId = ProtoLogManager.generateRequestId()
        val encryptPreference = EncryptPreference.getInstance(context, "GeneralInfo")
        encryptPreference.putString(CLGPDSetupMessage.requestId, requestId).commit()
        CLGPManager.getInstance().send(
            "eventLog",
            CLGPBaseProperty(),
            "AddDevice",
            "AddDeviceButton",
            "Event",
            requestId)
        // Dismissed only after navigation and logging. When the helper is attached to a plain
        // view, popupWindow is null and nothing is closed.
        popupWindow?.dismiss()
    }

    /**
     *  go to scan share code page
     */
    fun View.toSharePage(popupWindow: PopupWindow? = null) = RequestPermissionDialog.checkAndRequest(
        context,
        Permissions.CameraPermissionForScanQRCode.title(),
        Permissions.CameraPermissionForScanQRCode.hint(),
        *Permissions.CameraPermissionForScanQRCode.permission
    ) { onGranted, _ ->
        if (onGranted) {
            // On grant, the view's context must be an Activity for the cast on the next line. The
            // scanner's result comes back with request code 2, and the popup then closes.
            Logger2.a("setClickToAddDeviceMode", "CaptureActivity2#initCamera-check permission onGranted")
            (context as Activity).startActivityForResult(Intent(context, ScanShareCodeActivity::class.java), BaseCaptureActivity.REQUEST_CODE_SCAN_SHARE_CODE)
            popupWindow?.dismiss()
        } else {
            // On denial the result is only logged, so the popup stays open and the user can choose
            // again.
            Logger2.a("setClickToAddDeviceMode", "CaptureActivity2#initCamera-check permission onDenied")
        }
    }
