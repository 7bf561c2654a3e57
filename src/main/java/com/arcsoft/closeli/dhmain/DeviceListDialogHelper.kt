package com.arcsoft.closeli.dhmain

import android.content.Context
import com.arcsoft.closeli.R
import com.arcsoft.privarex.utils.CommonAlertDialog

/**
 * The dialogs that the device cards open.
 */
object DeviceListDialogHelper {

    /** Tells that the action needs the network, which is not available. */
    fun showNetworkInvalidDialog(context: Context) {
        CommonAlertDialog(context) {
            setMessage(R.string.devicelist_network_error)
        }.show()
    }
}
