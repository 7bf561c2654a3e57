package com.arcsoft.privarex.utils.ex

import com.v2.cldevicedata.protocol.DataCallback as CLRCallback
import com.v2.clhttpclient.api.interfaces.CLCallback

/**
 * The cloud client's callback answers with a plain object: an answer of another type than T
 * reaches the callback as null.
 */
inline fun <reified T> clCallBack(noinline callback: (T?) -> Unit): CLCallback {
    return object : CLCallback {
        override fun onResponse(response: Any?) {
            callback(response as? T)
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
