package com.arcsoft.closeli.dhmain2.eventmessage.detail

import android.net.Uri
import android.os.Bundle
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.closeli.utils.Jump2PayUtil
import com.arcsoft.closeli.utils.URLConstant

/**
 * The event service packages (the cloud recording that keeps whole event videos) of a region:
 * opens the cloud service purchase page for the region in KEY_REGION and closes.
 */
class EventServicePackageListActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val builder = Uri.parse(URLConstant.URL_CLOUD).buildUpon()
        intent.getStringExtra(KEY_REGION)?.let { builder.appendQueryParameter("region", it) }
        startActivity(Jump2PayUtil.createIntentWithPurchaseByUrl(this, builder.build().toString(), "", Int.MIN_VALUE, OPERATION_EVENT_DETAIL))
        finish()
    }

    companion object {
        const val KEY_REGION = ".region"

        /** The page the purchase starts from, as the event page's own payment link names it. */
        private const val OPERATION_EVENT_DETAIL = 15
    }
}
