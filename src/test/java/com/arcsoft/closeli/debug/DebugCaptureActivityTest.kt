/*
 * Draws a QR code into a PNG file, feeds it to DebugCaptureActivity through the album picker and
 * checks that the decoded URL opens DHWebActivity. NATIVE graphics mode makes Bitmap pixels and
 * PNG encoding real, so the scanner decodes actual image data. The steps run in order: encode and
 * save, start the scanner in open-web mode, tap the album button, answer the picker with the
 * file's Uri, wait for the scanner to finish, then search the started intents for the web page.
 */
package com.arcsoft.closeli.debug

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import com.arcsoft.closeli.h5.DHWebActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The tool box's scanner reads a code from a picture of the album and opens it as a web page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DebugCaptureActivityTest {

    @Test
    fun aCodeReadFromAnAlbumPictureOpensAsAWebPage() {
        val url = "https://debug.example/page?id=7"
        // A 300×300 matrix in which true marks a dark module.
        val matrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 300, 300)
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // Copies the matrix into the bitmap, one pixel per cell: black for true, white for false.
        for (x in 0 until 300) for (y in 0 until 300) {
            bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "code.png")
        // PNG is lossless, so the quality value of 100 has no effect on the pixels written.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The "scanTarget" extra puts the scanner in open-web mode.
        val controller = Robolectric.buildActivity(
            DebugCaptureActivity::class.java,
            Intent().putExtra("scanTarget", "scanTargetOpenWeb")
        ).setup()
        val activity = controller.get()
        // Advances the clock by 1 s so the album tap is not dropped by the activity's tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the tap guard of onClick
        activity.findViewById<android.view.View>(com.arcsoft.closeli.R.id.iv_photo_album).performClick()
        // The picker request is answered through receiveResult with the same intent and RESULT_OK,
        // carrying the file Uri as data.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        // The picture is decoded off the main thread; a read code closes the scanner.
        val end = System.currentTimeMillis() + 30_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue("the scanner read no code", activity.isFinishing)
        controller.pause()
        // Pops started intents until none are left and keeps the first aimed at DHWebActivity.
        val web = generateSequence { shadowOf(activity).nextStartedActivity }
            .firstOrNull { it.component?.className == DHWebActivity::class.java.name }
        assertNotNull("no page opened", web)
        // The decoded text reaches the web page unchanged, under the "..url" extra.
        assertEquals(url, web!!.getStringExtra("..url"))
    }
}
