package com.arcsoft.closeli.operation

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaActionSound
import android.os.Handler
import android.os.Looper
import com.privarex.devicecomponents.CameraInfo
import com.v2.clsdk.common.Logger2
import com.v2.clsdk.player.CLXPlayerController
import java.io.File
import java.util.concurrent.Executors

/**
 * 截屏: takes the current frame of a player, plays the shutter sound and saves the frame as a JPEG
 * file; the listener hears the result on the main thread. Code [CODE_OK] with the file's path, or
 * [CODE_NO_FRAME] when the player had no frame, [CODE_SAVE_FAILED] when the file was not written.
 */
class SnapshotManager private constructor() {

    data class CaptureResult(val code: Int, val path: String?)

    fun interface ISnapshotListener {
        fun onEnd(result: CaptureResult)
    }

    private val worker = Executors.newSingleThreadExecutor { r -> Thread(r, "snapshot").apply { isDaemon = true } }
    private val mainHandler = Handler(Looper.getMainLooper())
    private var sound: MediaActionSound? = null

    fun snapInMain(context: Context, playerController: CLXPlayerController?, saveTo: String, listener: ISnapshotListener) {
        val bitmap = playerController?.captureFrame()
        if (bitmap != null) ring(context)
        doSave(context, saveTo, bitmap) { result -> mainHandler.post { listener.onEnd(result) } }
    }

    fun snapInMain(
        context: Context,
        cameraInfo: CameraInfo?,
        playerController: CLXPlayerController?,
        saveTo: String,
        listener: ISnapshotListener
    ) {
        Logger2.d(TAG, "snapInMain- ${cameraInfo?.srcId}")
        snapInMain(context, playerController, saveTo, listener)
    }

    /** Both pictures of a gun-ball camera, the ball's file with "_ball" and the gun's with "_gun" before ".jpg". */
    fun screenshotGunBall(
        context: Context,
        ballController: CLXPlayerController?,
        gunController: CLXPlayerController?,
        saveTo: String,
        listener: (ArrayList<CaptureResult>) -> Unit
    ) {
        val frames = listOf("ball" to ballController?.captureFrame(), "gun" to gunController?.captureFrame())
        if (frames.any { it.second != null }) ring(context)
        worker.execute {
            val results = ArrayList(frames.map { (suffix, bitmap) -> save(saveTo.replace(".jpg", "_$suffix.jpg"), bitmap) })
            mainHandler.post { listener(results) }
        }
    }

    /** Saves the bitmap on the worker thread and tells the listener there. */
    fun doSave(context: Context, saveTo: String, bitmap: Bitmap?, listener: ISnapshotListener) {
        worker.execute { listener.onEnd(save(saveTo, bitmap)) }
    }

    private fun save(saveTo: String, bitmap: Bitmap?): CaptureResult {
        if (bitmap == null) return CaptureResult(CODE_NO_FRAME, null)
        return try {
            val file = File(saveTo)
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            CaptureResult(CODE_OK, file.path)
        } catch (e: Exception) {
            Logger2.d(TAG, "save- $saveTo failed: ${e.message}")
            CaptureResult(CODE_SAVE_FAILED, null)
        }
    }

    /** The shutter sound. */
    fun ring(context: Context) {
        runCatching {
            val s = sound ?: MediaActionSound().also { sound = it }
            s.play(MediaActionSound.SHUTTER_CLICK)
        }
    }

    fun close() {
        sound?.release()
        sound = null
    }

    companion object {
        private const val TAG = "SnapshotManager"
        const val CODE_OK = 0
        const val CODE_NO_FRAME = -1
        const val CODE_SAVE_FAILED = -2

        private val sInstance by lazy { SnapshotManager() }

        @JvmStatic
        fun getInstance(): SnapshotManager = sInstance
    }
}
