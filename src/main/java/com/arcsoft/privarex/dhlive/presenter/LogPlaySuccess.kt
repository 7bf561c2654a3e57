/*
 * Writes one fixed log line under the presenter's TAG and does nothing else.
 */
package com.arcsoft.privarex.dhlive.presenter

import com.arcsoft.closeli.dhlive.presenter.LivePlayerPresent
import com.v2.clsdk.common.Logger2

internal fun LivePlayerPresent.logPlaySuccess() {
    Logger2.log(TAG, "LivePlayerPresent#onPlaySuccess executeWithRealtimeStatus")
}
