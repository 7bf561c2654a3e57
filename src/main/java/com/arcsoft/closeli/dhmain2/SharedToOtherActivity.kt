package com.arcsoft.closeli.dhmain2

import android.os.Bundle
import com.arcsoft.closeli.R
import com.arcsoft.closeli.fragment.ShareToOthersFragment
import com.arcsoft.closeli.utils.BaseFragmentActivity

/**
 * Shows the share-a-device page (ShareToOthersFragment); the intent's extras (".SHARE_URL", the
 * link to share) become its arguments.
 */
class SharedToOtherActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_container, ShareToOthersFragment().apply { arguments = intent.extras })
                .commit()
        }
    }
}
