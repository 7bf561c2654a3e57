package com.arcsoft.closeli.adddevice.QRCodeScanner.android

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.arcsoft.closeli.adddevice.QRCodeScanner.camera.CameraManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.ResultPointCallback
import com.google.zxing.common.HybridBinarizer

/**
 * The decoding loop of a scanning screen: starts the camera preview, asks for one frame, decodes it
 * with zxing on a worker thread (QR codes unless other formats are given) inside the viewfinder's
 * rectangle, and either reports the code through the callback or asks for the next frame.
 */
class CaptureActivityHandler(
    private val activity: Activity,
    private val capture: CaptureCallback,
    decodeFormats: Collection<BarcodeFormat>?,
    baseHints: Map<DecodeHintType, Any>?,
    characterSet: String?,
    private val cameraManager: CameraManager
) : Handler(Looper.getMainLooper()) {

    private enum class State { PREVIEW, SUCCESS, DONE }

    private val reader = MultiFormatReader().apply {
        val hints = HashMap<DecodeHintType, Any>()
        baseHints?.let { hints.putAll(it) }
        hints[DecodeHintType.POSSIBLE_FORMATS] = decodeFormats?.takeIf { it.isNotEmpty() } ?: listOf(BarcodeFormat.QR_CODE)
        characterSet?.let { hints[DecodeHintType.CHARACTER_SET] = it }
        hints[DecodeHintType.NEED_RESULT_POINT_CALLBACK] = ResultPointCallback { }
        setHints(hints)
    }
    private val decodeThread = HandlerThread("CaptureDecode").apply { start() }
    private val decodeHandler = object : Handler(decodeThread.looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_DECODE -> decode(msg.obj as ByteArray, msg.arg1, msg.arg2)
                MSG_QUIT -> Looper.myLooper()?.quit()
            }
        }
    }
    private var state = State.SUCCESS

    init {
        cameraManager.startPreview()
        restartPreviewAndDecode()
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_DECODE_SUCCEEDED -> {
                state = State.SUCCESS
                capture.handleDecode(msg.obj as Result)
            }
            MSG_DECODE_FAILED -> {
                state = State.PREVIEW
                cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE)
            }
        }
    }

    /** The frame's bytes are the camera's YUV preview of width x height. */
    private fun decode(data: ByteArray, width: Int, height: Int) {
        // The camera delivers a landscape frame; turned to portrait it matches the viewfinder.
        val rotated = ByteArray(data.size)
        for (y in 0 until height) {
            for (x in 0 until width) {
                rotated[x * height + height - y - 1] = data[x + y * width]
            }
        }
        val source = cameraManager.buildLuminanceSource(rotated, height, width)
        var result: Result? = null
        if (source != null) {
            try {
                result = reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
            } catch (e: ReaderException) {
                // no code in this frame
            } finally {
                reader.reset()
            }
        }
        if (result != null) {
            obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget()
        } else {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget()
        }
    }

    /** Reads frames again, after a code was reported or refused. */
    fun restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW
            cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE)
            capture.drawViewfinder()
        }
    }

    fun quitSynchronously() {
        state = State.DONE
        cameraManager.stopPreview()
        decodeHandler.obtainMessage(MSG_QUIT).sendToTarget()
        try {
            decodeThread.join(500L)
        } catch (e: InterruptedException) {
            // continue
        }
        removeMessages(MSG_DECODE_SUCCEEDED)
        removeMessages(MSG_DECODE_FAILED)
    }

    companion object {
        private const val MSG_DECODE = 1
        private const val MSG_QUIT = 2
        private const val MSG_DECODE_SUCCEEDED = 3
        private const val MSG_DECODE_FAILED = 4
    }
}
