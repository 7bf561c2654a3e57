/*
 * Bridges the dispatcher's download progress flow to a listener; collectDownloadProgressEvent
 * creates one for each collection.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

// Forwards download progress to the listener on the main thread.
internal class DownloadProgressCollector(private val callBack: DeviceListener): FlowCollector<CameraInfo> {
    /**
     * The block body returns Unit, and the flow's next CameraInfo waits until downloadProgress
     * finishes on Main.
     */
    override suspend fun emit(value: CameraInfo) {
        withContext(Dispatchers.Main){
            callBack.downloadProgress(value)
        }
    }
}
