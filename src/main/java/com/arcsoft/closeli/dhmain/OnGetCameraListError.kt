/*
 * Responds to a failed camera list fetch by checking network connectivity for the activity.
 */
package com.arcsoft.closeli.dhmain

import androidx.fragment.app.FragmentActivity
import com.arcsoft.privarex.utils.ex.checkNetworkConnectivity

suspend fun DeviceListViewModel.onGetCameraListError(activity: FragmentActivity) {
    //判断是否是网络问题
    checkNetworkConnectivity(activity)
}
