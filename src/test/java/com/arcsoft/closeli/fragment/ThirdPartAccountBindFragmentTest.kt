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
        val activity = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
        val facebook = activity.findViewById<RadioGroup>(R.id.bind_status_facebook)
        val google = activity.findViewById<RadioGroup>(R.id.bind_status_google)
        val end = System.currentTimeMillis() + 5000
        // The cloud stand-in answers on its worker thread, which checks the buttons; the main looper
        // (which draws them) runs only once that is done, so the two never touch the drawables at once.
        while (facebook.checkedRadioButtonId != R.id.third_account_bind_facebook && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.third_account_bind_facebook, facebook.checkedRadioButtonId)
        assertEquals(R.id.third_account_unbind_google, google.checkedRadioButtonId)
    }
}
