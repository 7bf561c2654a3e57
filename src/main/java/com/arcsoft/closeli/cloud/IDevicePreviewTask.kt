package com.arcsoft.closeli.cloud

import kotlinx.coroutines.CoroutineScope

/**
 * A task that keeps the preview picture of one device fresh while it runs.
 */
interface IDevicePreviewTask {
    val srcId: String

    fun start(scope: CoroutineScope)

    fun stop()
}
