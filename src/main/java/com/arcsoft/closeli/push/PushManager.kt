/*
 * Singleton facade over IPushManager that forwards each call to a proxy built by PushProxyHandler.
 * The proxy is created when the companion loads, dropped by uninit and rebuilt by the next init.
 * While no proxy exists, getOsType returns 0, getToken returns null, and requestToken and uninit
 * do nothing.
 */
package com.arcsoft.closeli.push

import android.content.Context
import com.arcsoft.privarex.upns.IPushManager
import com.v2.clsdk.common.CLLog

class PushManager private constructor() : IPushManager {

    companion object {
        private val instance = PushManager()

        @JvmStatic
        fun getInstance(): PushManager = instance

        private var delegate: IPushManager? = PushProxyHandler.init(PushManager::class.java)
    }

    override fun getOsType(): Int {
        CLLog.debug("IPushManager", "PushManager#getOsType- delegate is ${delegate?.javaClass?.simpleName}")
        return delegate?.getOsType() ?: 0
    }

    override fun init() {
        if (delegate == null) {
            delegate = PushProxyHandler.init(PushManager::class.java)
        }
        CLLog.debug("IPushManager", "PushManager#init delegate is ${delegate?.javaClass?.simpleName}")
        delegate?.init()
    }

    /**
     * setAuth is never forwarded to the delegate.
     */
    override fun setAuth(context: Context, auth: Boolean) {
        // DO Nothing
    }

    override fun getToken(): String? {
        CLLog.debug("IPushManager", "PushManager#getToken- delegate is ${delegate?.javaClass?.simpleName}")
        return delegate?.getToken()
    }

    override fun requestToken() {
        delegate?.requestToken()
    }

    override fun uninit() {
        delegate?.uninit()
        delegate = null
    }
}
