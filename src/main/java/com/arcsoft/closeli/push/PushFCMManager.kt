/*
 * Firebase push manager whose only real work is fetching the registration token; init, setAuth and
 * uninit do nothing.
 */
package com.arcsoft.closeli.push

import android.content.Context
import com.arcsoft.privarex.upns.IPushManager
import com.google.firebase.messaging.FirebaseMessaging

class PushFCMManager : IPushManager {

    private var mToken: String? = null

    override fun getOsType(): Int {
        return 26
    }

    override fun init() {
    }

    override fun setAuth(context: Context, auth: Boolean) {
        // DO Nothing
    }

    override fun getToken(): String? {
        return mToken
    }

    override fun requestToken() {
        // The task finishes asynchronously, so getToken returns null until the success listener
        // runs, and a failed task leaves the earlier value in place.
        val token = FirebaseMessaging.getInstance().token
        token.addOnSuccessListener {
            mToken = it
        }
    }

    override fun uninit() {
    }
}
