package com.arcsoft.privarex.dhmain

import com.arcsoft.closeli.dhmain.DeviceListViewModel

internal suspend fun DeviceListViewModel.updateRelayIpOnActivated() {
    // Always passes 3; updateRelayIp defines what that argument means.
    updateRelayIp(3)
}
