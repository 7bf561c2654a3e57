/*
 * Sets the Siren tab's selected flag from the camera's siren state, then redraws the tab list.
 */
package com.arcsoft.privarex.dhlive.mulichannel

import com.arcsoft.closeli.dhlive.mulichannel.MultiChannelLiveFragment
import com.arcsoft.privarex.dhlive.common.BottomTabMenu
import com.arcsoft.closeli.utils.ex.isSirenOn
import com.privarex.devicecomponents.CameraInfo

internal fun MultiChannelLiveFragment.refreshSirenTab(cameraInfo: CameraInfo) {
    BottomTabMenu.Siren.isSelected = cameraInfo.isSirenOn()
    // The adapter must rebind before the new flag shows.
    viewBinding.functionTabs.adapter?.notifyDataSetChanged()
}
