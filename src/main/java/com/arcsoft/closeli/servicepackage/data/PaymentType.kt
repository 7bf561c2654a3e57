/*
 * Buying modes of a package; of matches names ignoring case, and null or unknown names give Free.
 */
package com.arcsoft.closeli.servicepackage.data

/**
 * 购买方式 of a package.
 */
enum class PaymentType {
    Free,
    Trial,
    Paid;

    companion object {
        fun of(name: String?): PaymentType = entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: Free
    }
}
