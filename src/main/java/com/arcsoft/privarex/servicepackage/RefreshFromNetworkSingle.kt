/*
 * Runs the full network refresh for one camera and discards its Boolean result.
 */
package com.arcsoft.privarex.servicepackage

import com.privarex.devicecomponents.CameraInfo

private suspend fun ServicePackageManager.refreshFromNetwork(camera: CameraInfo, useJuhuiyan: Boolean) {
    refreshFromNetwork(mutableListOf(camera), useJuhuiyan)
}
