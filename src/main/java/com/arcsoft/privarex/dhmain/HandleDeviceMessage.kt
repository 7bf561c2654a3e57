/*
 * Logs a typed device message with its type, value and data, then forwards these and its bytes to
 * CameraMessageHandler.handleFullRelayMessage with the given activity.
 */
package com.arcsoft.privarex.dhmain

import androidx.fragment.app.FragmentActivity
import com.arcsoft.closeli.dhmain2.main.CameraMessageHandler
import com.v2.clsdk.common.Logger2
import app.devicemodel.TypedMessage

fun handleDeviceMessage(
    activity: FragmentActivity,
    message: TypedMessage
) {
    Logger2.info(
        "DeviceListFragment",
        "DeviceListFragment#bindDeviceMessage-onMessage- type=${message.type}, value=${message.value}, data=${message.data}"
    )
    CameraMessageHandler.handleFullRelayMessage(
        activity, message.type, message.value, message.data, message.bytes
    )
}
