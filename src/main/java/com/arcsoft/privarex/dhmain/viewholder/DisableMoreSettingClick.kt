package com.arcsoft.privarex.dhmain.viewholder

import android.view.View
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

/**
 * Coroutine body run from handleMoreSettingClick: makes the clicked view non-clickable.
 */
fun DeviceCommonViewBinder.disableMoreSettingClick(v: View) {
        // Until enableMoreSettingClick runs, further taps on v are ignored.
        v.isClickable = false
    }
