package com.arcsoft.closeli.rn.pages

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.rn.utils.JSBundleFileManager
import java.lang.ref.WeakReference

/**
 * The React Native sign-in pages of the Login bundle (JSBundleFileManager finds its newest copy),
 * opened on one page ("selectLoginWay", "forgetPassword", "linkAccount", "selectRegion", ...) with
 * the source that opened it ("from"). The extras are the initial props that the bundle reads
 * (RNActionModule.getRnInitParams); [activity] is the page showing, for the bridge. React Native's
 * engine is native code that loads on no JVM, so here the page only names its page and bundle.
 */
class RnLoginActivity : AppCompatActivity() {
    var initialProps: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = WeakReference(this)
        initialProps = Bundle(intent.extras ?: Bundle())
        val bundle = runCatching {
            JSBundleFileManager.getJsBundlePath(this, JSBundleFileManager.RnLogin_Component_Name, JSBundleFileManager.RnLogin_Meta_Json)
        }.getOrDefault("")
        setContentView(TextView(this).apply { text = "${intent.getStringExtra("page") ?: ""}\n$bundle" })
    }

    override fun onDestroy() {
        if (activity?.get() === this) {
            activity = null
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        var activity: WeakReference<Activity>? = null

        /** Opens the sign-in page [page], with the extra props that [props] gives. */
        @JvmStatic
        fun openPage(context: Context?, page: String, from: String, props: (() -> Bundle)? = null) {
            val ctx = context ?: IPCamApplication.getContext()
            val intent = Intent(ctx, RnLoginActivity::class.java)
                .putExtra("page", page)
                .putExtra("from", from)
            props?.invoke()?.let { intent.putExtras(it) }
            if (ctx !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
        }
    }
}
