package com.arcsoft.privarex.utils.ex

import callback.CLRCallback
import com.v2.clhttpclient.api.interfaces.CLCallback

inline fun <reified T> clCallBack(noinline callback: (T?) -> Unit): CLCallback<T> {
    return object : CLCallback<T> {
        override fun onResponse(t: T?) {
            callback(t)
        }
    }
}

/**
 * Errors reach the callback as null and drop the error code, so null can mean either no data or a
 * failure.
 */
inline fun <reified T> clrCallBack(noinline callback: (T?) -> Unit): CLRCallback<T?> {
    return object : CLRCallback<T?> {
        /**
         * The page size is fixed at 100, and paging always continues.
         */
        override fun getPageSize(): Int {
            return 100
        }

        override fun isContinue(): Boolean {
            return true
        }

        override fun onDataChanged(data: T?) {
            callback(data)
        }

        override fun onDataComplete(first: Long, second: Long) {}

        override fun onDataError(errorCode: Int) {
            callback(null)
        }
    }
}
