package com.arcsoft.closeli.adddevicenative

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.arcsoft.closeli.R
import com.arcsoft.closeli.adddevicenative.fragments.DeviceAddProgressFrag
import com.arcsoft.closeli.adddevicenative.fragments.DeviceTypeListFrag
import com.arcsoft.privarex.adddevicenative.fragments.DeviceAddTipsFrag
import com.arcsoft.closeli.adddevicenative.fragments.DeviceTypeListFragNew
import com.arcsoft.privarex.adddevicenative.fragments.AddDeviceFragment
import com.arcsoft.closeli.aplink.APAddDevicePresenter
import com.arcsoft.privarex.aplink.fragments.APDeviceAddConnectingFrag
import com.arcsoft.privarex.aplink.fragments.APDeviceTypeListFrag

/**
 * The add-device screen: a title bar over the steps of the flow, which share one presenter. It
 * opens on the device type list; EXTRA_DEVICE_TYPE (".DEVICE_TYPE") goes straight to that type's
 * ways, "mac" carries a wired device's MAC, ".src" the device being set up again, and
 * EXTRA_NEW_TYPE_LIST the type list with nearby Bluetooth devices, EXTRA_AP_LINK the types that are
 * set up over their own hot spot (that flow's steps use the hot-spot presenter).
 */
class AddDeviceActivity : AddDeviceBaseActivity() {

    private lateinit var titleView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = AddDeviceNativePresenter(this, lifecycleScope, intent.getStringExtra(EXTRA_SRC_ID))
        mAPPresenter = APAddDevicePresenter(this)
        setContentView(R.layout.activity_add_device_native)
        titleView = findViewById(R.id.add_device_title)
        findViewById<View>(R.id.add_device_back).setOnClickListener {
            mCurrentFragment?.onBackBtnClick() ?: finish()
        }
        if (savedInstanceState == null) {
            val first: AddDeviceFragment<*> = when {
                // A camera known by srcId whose hot spot the phone is on goes on at its search.
                intent.getBooleanExtra(EXTRA_AP_LINK, false) && intent.hasExtra(EXTRA_SRC_ID) -> APDeviceAddConnectingFrag()
                intent.getBooleanExtra(EXTRA_AP_LINK, false) -> APDeviceTypeListFrag()
                intent.getBooleanExtra(EXTRA_NEW_TYPE_LIST, false) -> DeviceTypeListFragNew()
                else -> DeviceTypeListFrag()
            }
            first.arguments = Bundle().apply {
                intent.getStringExtra(EXTRA_DEVICE_TYPE)?.let { putString(EXTRA_DEVICE_TYPE, it) }
                if (intent.hasExtra("mac")) putString("mac", intent.getStringExtra("mac"))
            }
            showStep(first)
        }
    }

    /** Leaving the screen stops what the flow still runs (the camera list poll, pairing). */
    override fun onDestroy() {
        mPresenter?.onDestroy()
        super.onDestroy()
    }

    override fun showStep(fragment: AddDeviceFragment<*>) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.add_device_container, fragment)
            .addToBackStack(fragment.javaClass.toString())
            .commit()
    }

    /**
     * The scanner's answer (AddDeviceNativePresenter.qrcodeScan): a Bluetooth device it connected
     * to goes on with the Bluetooth steps; a wired device's code (its MAC) is bound as the MAC
     * step does.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) return
        val step: AddDeviceFragment<*> = if (data.getStringExtra("mode") == "bluetooth") {
            DeviceAddTipsFrag().apply { arguments = Bundle().apply { putString("mode", "bluetooth") } }
        } else {
            val mac = data.getStringExtra("codedContent")?.trim()
            if (mac.isNullOrEmpty()) return
            mPresenter?.addDeviceByWire(mac)
            DeviceAddProgressFrag().apply { arguments = Bundle().apply { putString("mode", "wire") } }
        }
        (mCurrentFragment ?: return).toNext(step)
    }

    override fun showTitle(titleRes: Int) {
        if (titleRes > 0) titleView.setText(titleRes) else titleView.text = ""
    }

    companion object {
        const val EXTRA_DEVICE_TYPE = ".DEVICE_TYPE"
        const val EXTRA_SRC_ID = ".src"
        const val EXTRA_NEW_TYPE_LIST = ".NEW_TYPE_LIST"
        const val EXTRA_AP_LINK = ".AP_LINK"
    }
}
