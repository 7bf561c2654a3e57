package com.arcsoft.privarex

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.arcsoft.closeli.R
import com.arcsoft.closeli.utils.BaseFragmentActivity

/**
 * Shows one web page: the address in the extra "..url" under the title in "..title". Links open
 * in the same view; back goes back in the page history first.
 */
class SimpleWebActivity : BaseFragmentActivity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_web)
        findViewById<TextView>(R.id.simple_web_title).text = intent.getStringExtra(EXTRA_TITLE) ?: ""
        webView = findViewById(R.id.simple_web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) } ?: finish()
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_TITLE = "..title"
        const val EXTRA_URL = "..url"
    }
}
