/*
 * Reacts to a visibility change. When shown, it refreshes the adapter in business builds and later
 * sends a home-page event log. When hidden, it sets the dialog-ads flag to true. In both cases it
 * updates the float dialog in between.
 */
package com.arcsoft.closeli.dhmain

import com.arcsoft.closeli.AppSetting
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty

internal fun DeviceListFragment.applyUserVisibility(isVisibleToUser: Boolean) {
    if (AppSetting.IS_BUSINESS_VERSION && isVisibleToUser) {
        notifyAdapter()
    }
    if (!isVisibleToUser) {
        HomePageDailyPollingAdManager.showDialogAds = true
    }
    setupFloatDialog(isVisibleToUser)
    if (isVisibleToUser) {
        CLGPManager.getInstance()
            .send("eventLog", CLGPBaseProperty(), "HomePage", "DeviceList", "Event")
    }
}
