package com.arcsoft.closeli.adddevice.QRCodeScanner.android

import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import com.arcsoft.closeli.R
import com.arcsoft.privarex.adddevice.QRCodeScanner.view.ViewfinderView
import com.arcsoft.privarex.databinding.ActivityCaptureDeviceSerialBinding
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy

/**
 * The scanner of a share code (the device list's "scan share code", PageJumpEx.toSharePage): a read
 * code goes back to the page that started it as "codedContent" (RESULT_OK, request code 2), which
 * accepts the share.
 */
class ScanShareCodeActivity : BaseCaptureActivity() {
    private val viewBinding by ActivityBinderLazy(ActivityCaptureDeviceSerialBinding::class.java, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedExitDialog(false)
    }

    override fun getViewBinder(): CaptureViewBinder = viewBinding.codeOnlyCaptureViewBinder()

    override fun notFindClickable(): Boolean = false

    override fun isHeadTrans(): Boolean = true

    override fun getTitileRes(): Int = R.string.devicelist_scan_share_code

    override fun getScanHintRes(): Int = R.string.scan_qr_code

    override fun getViewFinderBorderColor(): Int = R.color.transparent

    override fun getViewFinderCornerColor(): Int = R.color.clr_white
}

/** The views of the capture page for a scanner that only reads a code: no "can't find the code" hint, no Bluetooth entry. */
fun ActivityCaptureDeviceSerialBinding.codeOnlyCaptureViewBinder(): CaptureViewBinder = let { binding ->
    object : CaptureViewBinder {
        override fun getHeadLayout(): View = binding.header.rlTitle
        override fun getLeftAction(): ImageView = binding.header.leftActionIv
        override fun getPreviewView(): SurfaceView = binding.previewView
        override fun getViewfinderView(): ViewfinderView = binding.viewfinderView
        override fun getNotFindCodeView(): View? = null
        override fun getPhotoAlbum(): View = binding.ivPhotoAlbum
        override fun getTitleView(): TextView = binding.header.centerTitleTv
        override fun getFlashLight(): ImageView = binding.ivFlashLight
        override fun getRootView(): View = binding.root
        override fun getBlueToothView(): View? = null
        override fun getGuidelineTop(): Guideline = binding.guidelineTop
        override fun getGuidelineBottom(): Guideline = binding.guidelineBottom
    }
}
