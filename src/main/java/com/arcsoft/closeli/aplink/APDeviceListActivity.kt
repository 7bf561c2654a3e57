package com.arcsoft.closeli.aplink

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.arcsoft.closeli.R
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.v2.clsdk.common.Logger2

/**
 * The saved access-point (direct-connect) cameras: hosts APDeviceListFrag, with the intent's extras
 * as its arguments. The Mine page, the add-device type list, the AP add flow and the live pages open
 * it. The list page is named by its class name until it is in the build; without it the screen
 * closes.
 */
class APDeviceListActivity : BaseFragmentActivity() {

    private var fragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        fragment = supportFragmentManager.findFragmentById(R.id.content_container)
        if (fragment != null) return
        val page = try {
            supportFragmentManager.fragmentFactory.instantiate(classLoader, LIST_PAGE)
        } catch (e: Fragment.InstantiationException) {
            Logger2.info(TAG, "onCreate- no device list page: ${e.message}")
            finish()
            return
        }
        page.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.content_container, page).commit()
        fragment = page
    }

    override fun onBackPressed() {
        if ((fragment as? HomeFragment)?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    companion object {
        private const val TAG = "APDeviceListActivity"
        private const val LIST_PAGE = "com.arcsoft.closeli.aplink.APDeviceListFrag"
    }
}
