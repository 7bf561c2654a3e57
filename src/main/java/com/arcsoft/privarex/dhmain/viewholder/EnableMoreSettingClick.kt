package com.arcsoft.privarex.dhmain.viewholder

import android.view.View
import com.arcsoft.closeli.dhmain.viewholder.DeviceCommonViewBinder

/**
 * Coroutine body run from handleMoreSettingClick: makes the clicked view clickable again.
 */
fun DeviceCommonViewBinder.enableMoreSettingClick(v: View) {
        // Without this, v stays unclickable after disableMoreSettingClick.
        v.isClickable = true
    }
