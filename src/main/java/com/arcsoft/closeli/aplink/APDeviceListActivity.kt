package com.arcsoft.closeli.aplink

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.arcsoft.closeli.R
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.utils.BaseFragmentActivity

/**
 * The saved access-point (direct-connect) cameras: hosts APDeviceListFrag, with the intent's extras
 * as its arguments. The Mine page, the add-device type list, the AP add flow and the live pages open
 * it.
 */
class APDeviceListActivity : BaseFragmentActivity() {

    private var fragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        fragment = supportFragmentManager.findFragmentById(R.id.content_container)
        if (fragment != null) return
        val page = APDeviceListFrag()
        page.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(R.id.content_container, page).commit()
        fragment = page
    }

    override fun onBackPressed() {
        if ((fragment as? HomeFragment)?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

}
