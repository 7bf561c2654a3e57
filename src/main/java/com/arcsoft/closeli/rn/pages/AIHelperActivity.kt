package com.arcsoft.closeli.rn.pages

import android.os.Bundle
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.closeli.utils.JumpUitl

/**
 * The AI helper (the main screen's Assistant tab, the AI button of the message pages): it hands on
 * to the AI assistant page, of the device in ".KEY_AI_HELPER_SELECT_DEVICEID" or, when that is
 * empty, of all devices.
 */
class AIHelperActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val srcId = intent.getStringExtra(KEY_SELECT_DEVICE_ID)?.takeIf { it.isNotEmpty() }
        startActivity(JumpUitl.createAIPageIntent(this, srcId))
        finish()
    }

    companion object {
        const val KEY_SELECT_DEVICE_ID = ".KEY_AI_HELPER_SELECT_DEVICEID"
    }
}
