/*
 * Bridges the dispatcher's updating status flow to a listener; collectUpdatingStatusChangeEvent
 * creates one for each collection.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

// Forwards each status change to the listener on the main thread.
internal class UpdatingStatusCollector(private val callBack: DeviceListener): FlowCollector<Pair<CameraInfo, Int>> {
    /**
     * The pair is split into its CameraInfo and Int, and the next pair waits until updatingStatus
     * returns on Main.
     */
    override suspend fun emit(value: Pair<CameraInfo, Int>) =
        withContext(Dispatchers.Main){
            callBack.updatingStatus(value.first, value.second)
        }
}
