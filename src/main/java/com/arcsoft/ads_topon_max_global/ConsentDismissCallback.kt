/*
 * Resumes the consent wait in init when the GDPR consent dialog is dismissed, sharing the done
 * flag with EuConsentCallback so only the first result counts.
 */
package com.arcsoft.ads_topon_max_global

import com.brilano.sdk.core.api.ATGDPRConsentDismissListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class ConsentDismissCallback(
    private val done: Ref.BooleanRef,
    private val continuation: CancellableContinuation<String?>,
) : ATGDPRConsentDismissListener {
    override fun onDismiss(consentDismissInfo: ATGDPRConsentDismissListener.ConsentDismissInfo?) {
        notifyResult(done, continuation, "EU: consentDismissInfo=$consentDismissInfo")
    }
}
