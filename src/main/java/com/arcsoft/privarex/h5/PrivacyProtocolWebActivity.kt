/*
 * Forwards to another screen chosen by the url extra, then closes itself: the two marker constants
 * select intents from JumpUitl, and any other url, null included, opens DHWebActivity with the
 * url, title and PostDataHelper post data.
 */
package com.arcsoft.privarex.h5

import android.content.Intent
import android.os.Bundle
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.h5.PostDataHelper
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.closeli.utils.JumpUitl
import com.v2.clsdk.common.Logger2

class PrivacyProtocolWebActivity : BaseFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webUrl = intent.getStringExtra("url")
        val title = intent.getStringExtra("name")

        Logger2.debug(TAG, "$TAG#onCreate- name: $title, url: $webUrl")

        // Matching is by string equality against the constants, so callers pass the constant
        // itself instead of a real address.
        if (webUrl == URI_USER_AGREEMENT) {
            val intent: Intent = JumpUitl.createUserAgreementIntent(this)
            startActivity(intent)
        } else if (webUrl == URI_PRIVACY_POLICY) {
            val intent: Intent = JumpUitl.createPrivacyPolicyIntent(this)
            startActivity(intent)
        } else {
            val intent = Intent(this, DHWebActivity::class.java)
            val postData = PostDataHelper.getPostData()
            intent.putExtra("..url", webUrl)
            intent.putExtra("..WebViewPostData", postData)
            intent.putExtra("..title", title)
            startActivity(intent)
        }
        // Runs after every branch, so this activity does not stay on the back stack behind the
        // opened screen.
        finish()
    }

    companion object {
        private const val TAG = "PrivacyProtocolWebActivity"
        const val URI_USER_AGREEMENT: String = "URI_USER_AGREEMENT"
        const val URI_PRIVACY_POLICY: String = "URI_PRIVACY_POLICY"
    }
}
