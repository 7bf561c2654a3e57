/*
 * Fetches a device's current setting profile from the server. Two callback-based APIs are each
 * wrapped into a suspending call with suspendCoroutine. The public functions switch to the IO
 * dispatcher and retry the fetch until a non-null profile arrives or the attempts run out, pausing
 * 500 ms after each null. The V2 path also writes a fetched profile back into the cached
 * CameraInfo held by DeviceManager.
 */
package com.arcsoft.closeli.purchase

import com.arcsoft.closeli.Privarex
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.interfaces.CLCallback
import com.v2.clhttpclient.api.model.BaseServiceResponse
import com.v2.clhttpclient.proxy.ApiProxy
import com.v2.clsdk.common.Logger2
import com.v2.settings.bean.Profile
import com.v2.settings.bean.SettingProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object SaveSettingTaskEx {
    private const val TAG = "SaveSettingTaskEx"

    private suspend fun getSettingFromServer(srcId: String, did: String, channelNo: Int): Profile? = suspendCoroutine { con ->
        Privarex.getInstance().getCurrentSetting(
                srcId,
                did,
                channelNo,
                object : com.v2.clhttpclient.api.interfaces.CLCallback {
                    // A null result resumes with null, which the retry loop in getCurrentSetting
                    // treats as a failed attempt.
                    override fun onResponse(obj: Any?) {
                        con.resume(obj as Profile?)
                    }
                })
    }

    private suspend fun getSettingFromServerV2(srcId: String): SettingProfile? = suspendCoroutine { con ->
        Logger2.a(TAG, "SaveSettingTaskEx#getSettingFromServerV2- srcId=$srcId")
        ApiProxy.getInstance().getSetting(srcId, object : CLCallback {
            override fun onResponse(`object`: Any?) {
                val response = `object` as BaseServiceResponse<SettingProfile?>?
                Logger2.a(TAG, "SaveSettingTaskEx#getSettingFromServerV2- response=$response")
                // The cache is updated only when data is present, so a failed fetch leaves the
                // previous cached profile in place.
                response?.data?.let {
                    // update setting profile to cache
                    DeviceManager.getInstance().getCameraInfoOrigin(srcId, Int.MIN_VALUE)?.settingProfile = it
                }
                // Resumes on every callback, including a null response, so the caller never waits
                // past a single answer.
                con.resume(response?.data)
            }
        })
    }

    suspend fun getCurrentSetting(srcId: String, did: String, channelNo: Int, lastTry: Int = 2): Profile? {
        // A lastTry of zero or below is raised to 1, so at least one request is always made.
        var lastTryCount = lastTry.coerceAtLeast(1)

        return withContext(Dispatchers.IO) {
            var profile: Profile? = null
            // Post-decrement tests the old count. With lastTry = 2 and both replies null, the loop
            // makes two requests and waits 500 ms after each, about 1 s in total, then returns
            // null.
            while (lastTryCount-- > 0) {
                profile = getSettingFromServer(srcId, did, channelNo)
                if (profile != null) {
                    break
                }
                delay(500)
            }
            profile
        }
    }

    /**
     * Follows the same retry pattern as getCurrentSetting, but fetches by srcId alone through the
     * V2 API.
     */
    suspend fun getCurrentSettingV2(srcId: String, lastTry: Int = 2): SettingProfile? {
        var lastTryCount = lastTry.coerceAtLeast(1)
        return withContext(Dispatchers.IO) {
            var profile: SettingProfile? = null
            while (lastTryCount-- > 0) {
                profile = getSettingFromServerV2(srcId)
                if (profile != null) {
                    break
                }
                delay(500)
            }
            profile
        }
    }
}
