package com.arcsoft.closeli.h5.webview

import android.webkit.WebView
import org.json.JSONObject

/**
 * One message that an H5 page sent to the app: the web view it came from, its parameters
 * ([jsonObject]), the raw text of its "data" part ([subData]) and the [protocolMethods] that
 * answer it on the same page.
 */
class ProtocolData(
    val jsclBridgeWebView: WebView?,
    val jsonObject: JSONObject,
    val subData: String?,
    val protocolMethods: ProtocolMethods
)
