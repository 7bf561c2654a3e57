package com.arcsoft.closeli.rn.pages

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.rn.utils.JSBundleFileManager

/**
 * The React Native feeding-record page of a pet feeder (the "petfeeder" bundle, whose newest copy
 * JSBundleFileManager finds), opened for one device ("srcId", an initial prop the bundle reads).
 * React Native's engine is native code that loads on no JVM, so here the page only names its
 * device and bundle.
 */
class RnFeedingRecordActivity : AppCompatActivity() {
    var initialProps: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialProps = Bundle(intent.extras ?: Bundle())
        val bundle = runCatching {
            JSBundleFileManager.getJsBundlePath(
                this,
                JSBundleFileManager.RnFeedingRecord_Component_Name,
                JSBundleFileManager.RnFeedingRecord_Meta_Json
            )
        }.getOrDefault("")
        setContentView(TextView(this).apply { text = "${intent.getStringExtra("srcId") ?: ""}\n$bundle" })
    }

    companion object {
        /** Opens the feeding records of the device [srcId]. */
        @JvmStatic
        fun openPage(context: Context?, srcId: String) {
            val ctx = context ?: IPCamApplication.getContext()
            val intent = Intent(ctx, RnFeedingRecordActivity::class.java).putExtra("srcId", srcId)
            if (ctx !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
        }
    }
}
