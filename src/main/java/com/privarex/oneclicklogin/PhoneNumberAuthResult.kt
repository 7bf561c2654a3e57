/*
 * Holds one phone-number authentication result; every field except requestCode may be null.
 */
package com.privarex.oneclicklogin

import androidx.annotation.Keep

@Keep
data class PhoneNumberAuthResult(
    val carrierFailedResultData: String?,
    val code: String?,
    val msg: String?,
    val requestCode: Int,
    val requestId: String?,
    val token: String?,
    val vendorName: String?
)
