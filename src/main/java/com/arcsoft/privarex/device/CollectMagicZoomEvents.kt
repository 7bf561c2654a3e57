/*
 * Collects the dispatcher's magic-zoom flow through a MagicZoomEventCollector bound to the given
 * listener.
 */
package com.arcsoft.privarex.device

import com.privarex.devicecomponents.DeviceListener

private suspend fun collectMagicZoomEvents(callBack: DeviceListener) {
    DeviceEventDispatcher.magicZoomEvent.collect(MagicZoomEventCollector(callBack))
}
