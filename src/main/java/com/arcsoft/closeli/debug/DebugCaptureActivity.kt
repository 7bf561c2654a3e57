package com.arcsoft.closeli.debug

import android.content.Intent
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adddevice.QRCodeScanner.android.BaseCaptureActivity
import com.arcsoft.closeli.adddevice.QRCodeScanner.android.CaptureViewBinder
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.privarex.adddevice.QRCodeScanner.view.ViewfinderView
import com.arcsoft.privarex.databinding.ActivityCaptureDeviceSerialBinding
import com.arcsoft.privarex.utils.ex.ActivityBinderLazy

/**
 * The tool box's scanner ("scanTarget" scanTargetOpenWeb): a read code is opened as a web page,
 * with the tool box's "..OnResumeNeedUpdate" passed on to it. Started from the tool box service,
 * so the page opens from here rather than through an activity result.
 */
class DebugCaptureActivity : BaseCaptureActivity() {
    private val viewBinding by ActivityBinderLazy(ActivityCaptureDeviceSerialBinding::class.java, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNeedExitDialog(false)
    }

    override fun onPause() {
        val code = intent.getStringExtra("codedContent")
        if (isFinishing && !code.isNullOrEmpty() && intent.getStringExtra("scanTarget") == "scanTargetOpenWeb") {
            startActivity(Intent(this, DHWebActivity::class.java).apply {
                putExtra("..url", code)
                putExtra("..title", code)
                putExtra("..OnResumeNeedUpdate", intent.getBooleanExtra("..OnResumeNeedUpdate", false))
            })
        }
        super.onPause()
    }

    override fun getViewBinder(): CaptureViewBinder = object : CaptureViewBinder {
        override fun getHeadLayout(): View = viewBinding.header.rlTitle
        override fun getLeftAction(): ImageView = viewBinding.header.leftActionIv
        override fun getPreviewView(): SurfaceView = viewBinding.previewView
        override fun getViewfinderView(): ViewfinderView = viewBinding.viewfinderView
        override fun getNotFindCodeView(): View? = null
        override fun getPhotoAlbum(): View = viewBinding.ivPhotoAlbum
        override fun getTitleView(): TextView = viewBinding.header.centerTitleTv
        override fun getFlashLight(): ImageView = viewBinding.ivFlashLight
        override fun getRootView(): View = viewBinding.root
        override fun getBlueToothView(): View? = null
        override fun getGuidelineTop(): Guideline = viewBinding.guidelineTop
        override fun getGuidelineBottom(): Guideline = viewBinding.guidelineBottom
    }

    override fun notFindClickable(): Boolean = false

    override fun isHeadTrans(): Boolean = true

    override fun getTitileRes(): Int = R.string.scan_qr_code

    override fun getScanHintRes(): Int = R.string.scan_qr_code

    override fun getViewFinderBorderColor(): Int = R.color.transparent

    override fun getViewFinderCornerColor(): Int = R.color.clr_white
}
