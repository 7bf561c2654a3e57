/*
 * Sets up the fragment's float dialog from its userVisibleHint, then launches a coroutine that
 * shows the daily polling ad once resumed, cancels itself, and returns its Job.
 */
package com.arcsoft.privarex.dhmain

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import com.arcsoft.closeli.dhmain.DeviceListFragment
import com.arcsoft.closeli.dhmain.HomePageDailyPollingAdManager

fun bindAds(
    toDeviceListFragment: DeviceListFragment
): Job {
    toDeviceListFragment.setupFloatDialog(toDeviceListFragment.userVisibleHint)
    return toDeviceListFragment.lifecycleScope.launchWhenResumed {
        HomePageDailyPollingAdManager.showAd(toDeviceListFragment)
        cancel()
    }
}
