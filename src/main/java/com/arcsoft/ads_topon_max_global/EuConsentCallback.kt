/*
 * Handles the EU traffic check started in init. It either shows the GDPR consent dialog and leaves
 * resuming to ConsentDismissCallback, or resumes the wait at once with a text result. Both paths
 * go through notifyResult and share one done flag.
 */
package com.arcsoft.ads_topon_max_global

import android.app.Activity
import android.util.Log
import com.brilano.sdk.core.api.ATSDK
import com.brilano.sdk.core.api.NetTrafficeCallback
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

// Resumes the continuation only once, and only while it is still active.
internal fun notifyResult(done: Ref.BooleanRef, continuation: CancellableContinuation<String?>, result: String) {
    // Stops a second resume, for example an error after a result, and stops a resume after the
    // timeout in init has cancelled the wait.
    if (done.element || !continuation.isActive) return
    done.element = true
    continuation.resume(result)
}

class EuConsentCallback(
    private val activity: Activity,
    private val done: Ref.BooleanRef,
    private val continuation: CancellableContinuation<String?>,
) : NetTrafficeCallback {
    override fun onResultCallback(b: Boolean) {
        Log.d("AdTopOnGlobalManager", "init: UMP checkIsEuTraffic: $b")
        Log.d("AdTopOnGlobalManager","init: UMP ATSDK.getGDPRDataLevel is: ${ATSDK.getGDPRDataLevel(activity)}")
        // The dialog is shown only for EU traffic when the data level equals 2; every other case
        // resumes at once with the check's result.
        if (b && ATSDK.getGDPRDataLevel(activity) == 2) {
            ATSDK.showGDPRConsentDialog(activity, ConsentDismissCallback(done, continuation))
        } else {
            notifyResult(done, continuation, "EU: isEU=$b")
        }
    }

    override fun onErrorCallback(s: String?) {
        Log.d("AdTopOnGlobalManager", "init: UMP onErrorCallback: $s")
        notifyResult(done, continuation, "EU: error $s")
    }
}
