package com.arcsoft.closeli.debug

import android.content.Intent
import android.os.Bundle
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adddevice.QRCodeScanner.android.BaseCaptureActivity
import com.arcsoft.closeli.adddevice.QRCodeScanner.android.CaptureViewBinder
import com.arcsoft.closeli.adddevice.QRCodeScanner.android.codeOnlyCaptureViewBinder
import com.arcsoft.closeli.h5.DHWebActivity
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

    override fun getViewBinder(): CaptureViewBinder = viewBinding.codeOnlyCaptureViewBinder()

    override fun notFindClickable(): Boolean = false

    override fun isHeadTrans(): Boolean = true

    override fun getTitileRes(): Int = R.string.scan_qr_code

    override fun getScanHintRes(): Int = R.string.scan_qr_code

    override fun getViewFinderBorderColor(): Int = R.color.transparent

    override fun getViewFinderCornerColor(): Int = R.color.clr_white
}
