/*
 * Collects Bluetooth connect states and reports the first final state through the callback. It
 * then cancels both the timeout job and its own scope, so no later state or timeout fires.
 */
package com.arcsoft.privarex.adddevicenative

import com.arcsoft.privarex.adddevicenative.usecase.AddDeviceByBluetoothUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

class WaitForConnectCollector<T : AddDeviceByBluetoothUseCase.ConnectState>(
    private val timeoutJob: Job,
    private val scope: CoroutineScope,
    private val callback: (Boolean) -> Unit
) : FlowCollector<T> {

    override suspend fun emit(connectState: T) {
        // Once the timeout job has finished or been cancelled, the state is not reported and the
        // scope is cancelled to end collection.
        if (!timeoutJob.isActive) {
            scope.cancel()
            return
        }
        when (connectState) {
            AddDeviceByBluetoothUseCase.ConnectState.WaitForConnect -> {
            }

            AddDeviceByBluetoothUseCase.ConnectState.BluetoothDisconnected -> {
                callback(false)
                timeoutJob.cancel()
                scope.cancel()

            }

            AddDeviceByBluetoothUseCase.ConnectState.DeviceConnected -> {
                callback(true)
                timeoutJob.cancel()
                scope.cancel()
            }
        }
    }
}
