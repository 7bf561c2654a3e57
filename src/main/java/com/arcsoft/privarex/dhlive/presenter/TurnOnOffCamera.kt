/*
 * Shows the camera turn-off view and marks the camera switch menu item as selected.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import com.arcsoft.privarex.dhlive.controller.LiveFunctionType

internal fun LivePlayerPresent.turnOnOffCamera() {
    mPlayerFunctionController?.showTurnOffView()
    mPlayerFunctionController?.onItemSelected(LiveFunctionType.MENU_CAMERA_SWITCH, true)
}
