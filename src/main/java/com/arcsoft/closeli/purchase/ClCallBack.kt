package com.arcsoft.closeli.purchase

import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.EsdRequestResult

/** The callback of a setting save: the cloud's EsdRequestResult, or null for any other answer. */
fun clCallBack(callback: (EsdRequestResult?) -> Unit): CLCallback =
    com.arcsoft.privarex.utils.ex.clCallBack<EsdRequestResult>(callback)
