package com.arcsoft.closeli.dhmain2

import android.os.Bundle
import android.view.KeyEvent
import com.arcsoft.closeli.R
import com.arcsoft.closeli.aplink.APSettingPir
import com.arcsoft.closeli.fragment.AboutFragment
import com.arcsoft.closeli.fragment.AccountFragment
import com.arcsoft.closeli.fragment.CancellationAccountFragment
import com.arcsoft.closeli.fragment.HomeFragment
import com.arcsoft.closeli.fragment.ThirdPartAccountBindFragment
import com.arcsoft.closeli.utils.BaseFragmentActivity

/**
 * Shows one page fragment, chosen by the int extra ".fragmentType"; the intent's extras become the
 * fragment's arguments. Back and key presses go to the fragment first.
 *
 * The types the callers start: 3 about, 4 account (personal centre), 5 cloud care of a device,
 * 7 AP-mode device settings, 12 "more" list, 13 language, 16 delete account, 17 third-party
 * account binding, 21 weather. A type whose page is not here closes the activity.
 */
class ContentActivity : BaseFragmentActivity(), HomeFragment.ContentChangedListener {

    private var fragment: HomeFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        val current = supportFragmentManager.findFragmentById(R.id.content_container) as? HomeFragment
        if (current != null) {
            fragment = current
            return
        }
        val page = createFragment(intent.getIntExtra(EXTRA_FRAGMENT_TYPE, -1))
        if (page == null) {
            finish()
            return
        }
        page.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_container, page, page.getFragmentTag())
            .commit()
        fragment = page
        when (val title = page.getTitle()) {
            is Int -> setTitle(title)
            is CharSequence -> setTitle(title)
        }
    }

    private fun createFragment(type: Int): HomeFragment? = when (type) {
        3 -> AboutFragment()
        4 -> AccountFragment()
        7 -> APSettingPir()
        16 -> CancellationAccountFragment()
        17 -> ThirdPartAccountBindFragment()
        else -> null
    }

    override fun onBackPressed() {
        if (fragment?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    /** A page that hides itself closes this host, which shows it alone. */
    override fun onContentHide(fragment: HomeFragment, animate: Boolean) {
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return fragment?.onKeyDown(keyCode, event) == true || super.onKeyDown(keyCode, event)
    }

    companion object {
        const val EXTRA_FRAGMENT_TYPE = ".fragmentType"
    }
}
