/*
 * Bridges a yes/no connect check into a suspended coroutine. On true, it starts a Bluetooth
 * connection to the scanned device and resumes with the presenter's wait result. On false, it
 * resumes with false straight away.
 */
package com.arcsoft.privarex.adddevicenative

import com.arcsoft.closeli.adddevicenative.AddDeviceNativePresenter
import android.bluetooth.le.ScanResult
import com.v2.clsdk.common.Logger2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ConnectToDeviceCallback(
    private val continuation: Continuation<Boolean>,
    private val presenter: AddDeviceNativePresenter,
    private val bluetoothDevice: ScanResult
) : (Boolean) -> Unit {

    override fun invoke(canConnect: Boolean) {
        if (canConnect) {
            Logger2.debug(
                "AddDeviceNativePresenter",
                "AddDeviceNativePresenter#connectToDevice- start connect"
            )
            // If the presenter has no use case, connect is skipped but the wait still runs, so the
            // outcome then comes from waitForConnect alone.
            presenter.addDeviceByBluetoothUseCase?.connect(bluetoothDevice.device)
            presenter.waitForConnect { connectResult ->
                Logger2.debug(
                    "AddDeviceNativePresenter",
                    "AddDeviceNativePresenter#connectToDevice- connectResult=$connectResult"
                )
                continuation.resume(connectResult)
            }
        } else {
            continuation.resume(false)
        }

    }
}
