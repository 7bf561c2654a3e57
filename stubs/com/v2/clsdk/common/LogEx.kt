// Stand-in for the cloud SDK's Kotlin log helpers (com.v2.clsdk.common), which no registry serves:
// they write to android.util.Log through Logger2.
package com.v2.clsdk.common

fun logi(tag: String, msg: String) = Logger2.i(tag, msg)
