package com.arcsoft.closeli.dhsetting

import android.app.Activity
import android.os.Bundle
import app.cloud.CloudManager
import com.arcsoft.closeli.utils.JumpUitl

/**
 * The settings of one device (the ".src" extra; ".CHANNEL_NO" for one channel of a recorder), as
 * the device list and the live view open it for low-power devices: it hands on to the device's
 * settings page and closes, so back returns to the screen that opened it.
 */
class DHSettingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val srcId = intent.getStringExtra(".src")
        if (srcId != null) {
            val channelNo = intent.getIntExtra(".CHANNEL_NO", Int.MIN_VALUE)
            startActivity(JumpUitl.createSettingIntent(this, srcId, CloudManager.getInstance().token, channelNo))
        }
        finish()
    }
}
