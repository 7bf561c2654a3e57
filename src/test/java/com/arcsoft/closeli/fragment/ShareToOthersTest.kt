package com.arcsoft.closeli.fragment

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.SharedToOtherActivity
import com.arcsoft.closeli.h5.webview.NormalDeviceSettingProtocol
import com.arcsoft.closeli.h5.webview.ProtocolData
import com.arcsoft.closeli.h5.webview.ProtocolMethods
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Sharing a device: the device's settings page asks for the share page of a link (openQRcodePage),
 * which shows the link as a QR code and hands a picture of it to the app the user picks.
 */
@RunWith(RobolectricTestRunner::class)
class ShareToOthersTest {

    /**
     * A new process starts with no folders known to the file provider; the sandbox keeps its static
     * cache, which would hold the folders of another test's app (before this test and after it).
     */
    @Before
    @After
    fun freshFileProvider() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun theShareLinkOfTheSettingsPageIsShownAsAQrCodeAndSharedAsAPicture() {
        val settings = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val link = "https://share.example/join?code=AB 12"
        NormalDeviceSettingProtocol(settings.get(), null).openQRcodePage(
            ProtocolData(null, JSONObject().put("url", Uri.encode(link)), null, ProtocolMethods(null, null)))
        val open = shadowOf(settings.get()).nextStartedActivity
        assertEquals(SharedToOtherActivity::class.java.name, open.component?.className)

        val share = Robolectric.buildActivity(SharedToOtherActivity::class.java, open).setup()
        val main = shadowOf(Looper.getMainLooper())
        main.idleFor(Duration.ofSeconds(1)) // past the tap guard of onClick
        val qr = (share.get().findViewById<ImageView>(R.id.qr_code).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        assertEquals(link, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text)

        share.get().findViewById<android.view.View>(R.id.btn_share).performClick()
        // the picture is taken on the main thread after a hop through a worker
        var chooser: Intent? = null
        val end = System.currentTimeMillis() + 30_000
        while (chooser == null && System.currentTimeMillis() < end) {
            Thread.sleep(50); main.idleFor(Duration.ofMillis(200))
            chooser = shadowOf(share.get()).nextStartedActivity
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertNotNull(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        share.pause().stop().destroy()
        settings.pause().stop().destroy()
        main.idle()
    }
}
