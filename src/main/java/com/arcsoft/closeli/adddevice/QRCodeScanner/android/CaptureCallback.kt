package com.arcsoft.closeli.adddevice.QRCodeScanner.android

import android.os.Handler
import com.arcsoft.closeli.adddevice.QRCodeScanner.camera.CameraManager
import com.google.zxing.Result

/** What the decoding loop needs from the scanning screen, and where it reports a read code. */
interface CaptureCallback {
    fun getHandler(): Handler?

    fun getCameraManager(): CameraManager

    fun drawViewfinder()

    fun handleDecode(rawResult: Result?)
}
