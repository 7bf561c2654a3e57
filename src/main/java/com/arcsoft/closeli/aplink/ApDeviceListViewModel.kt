/*
 * Holds state for the AP device list screen: a mutable device list and the "more" menu labels. The
 * labels are resolved once, at construction.
 */
package com.arcsoft.closeli.aplink

import androidx.lifecycle.ViewModel
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.R

class ApDeviceListViewModel : ViewModel() {

    val mDevices = mutableListOf<ApDeviceItem>()
    /**
     * 更多操作的菜单集合
     */
    val moreListActions: ArrayList<String>

    companion object {
        private const val TAG = "ApDeviceListViewModel"
    }

    init {
        // The labels come from the application context, so a later language change is not seen by
        // an existing instance.
        moreListActions = arrayListOf(
            IPCamApplication.getContext().resources.getString(R.string.setting_remove_camera)
        )

    }
}
