package com.arcsoft.closeli.fragment

import android.content.Intent
import android.os.Looper
import android.widget.RadioGroup
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.dhmain2.ContentActivity
import com.v2.clhttpclient.store.CloudStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThirdPartAccountBindFragmentTest {

    @Test
    fun theAccountPageShowsWhichSignInServicesTheCloudHasBound() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["me@example.com"] = CloudStore.Account().apply {
                account = "me@example.com"
                unifiedId = "u-1"
                uid = 7
                thirdParty["facebook"] = "fb-42"
            }
            store.save()
        }
        CloudManager.getInstance().accountInfo.unifiedId = "u-1"

        val intent = Intent(RuntimeEnvironment.getApplication(), ContentActivity::class.java)
            .putExtra(".fragmentType", 17)
        // The stand-in answers on its worker thread, which checks the buttons; holding the store until
        // the page is drawn keeps that thread from changing the radio drawables while they are drawn.
        val activity = synchronized(store) { Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get() }
        val facebook = activity.findViewById<RadioGroup>(R.id.bind_status_facebook)
        val google = activity.findViewById<RadioGroup>(R.id.bind_status_google)
        val end = System.currentTimeMillis() + 30_000
        // The main looper (which draws them) runs again only once the worker is done.
        while (facebook.checkedRadioButtonId != R.id.third_account_bind_facebook && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.third_account_bind_facebook, facebook.checkedRadioButtonId)
        assertEquals(R.id.third_account_unbind_google, google.checkedRadioButtonId)
    }
}
