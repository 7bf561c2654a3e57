/*
 * Draws a QR code with ZXing into a 300 by 300 bitmap and saves it as a PNG in the cache
 * directory. The file is then fed to ScanShareCodeActivity as the photo-album pick result. The
 * test pumps the main looper until the activity finishes and checks RESULT_OK with the decoded
 * text in codedContent. NATIVE graphics mode gives Bitmap real pixels, so the PNG holds the drawn
 * code.
 */
package com.arcsoft.closeli.adddevice.QRCodeScanner.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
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

/** The share-code scanner hands a read code back to the page that opened it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanShareCodeActivityTest {

    @Test
    fun aShareCodeReadFromAPictureGoesBackToTheOpeningPage() {
        val code = "SHARE-7F3A"
        val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300)
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // BitMatrix is indexed as [x, y]. Each set bit becomes a black pixel and every other one
        // white, giving a plain black-on-white code.
        for (x in 0 until 300) for (y in 0 until 300) {
            bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "share.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val activity = Robolectric.buildActivity(ScanShareCodeActivity::class.java).setup().get()
        // Moves the paused main looper's clock on by a second, so work the activity posted with a
        // delay at start runs before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<android.view.View>(com.arcsoft.closeli.R.id.iv_photo_album).performClick()
        // The album tap must have started an activity for result; its intent is used to send the
        // file's Uri back.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        val end = System.currentTimeMillis() + 30_000
        // Decoding may finish on another thread, so the loop waits up to 30 s of real time, idling
        // the looper each pass.
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(code, shadowOf(activity).resultIntent.getStringExtra("codedContent"))
    }
}
