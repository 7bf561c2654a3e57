/*
 * Checks that naming a stranger's face on the settings screen saves it as a person of the camera
 * owner and closes the screen. The shared CloudStore is seeded with an account, a camera owned by
 * it and one face record for that camera. CloudManager is then given the same token. The screen
 * opens with the camera id, the face's person id and an empty name, and the test types a name and
 * presses save. It waits for ApiProxy to answer, drains the main looper, and then reads the saved
 * person back from the store.
 */
package com.arcsoft.closeli.dhmain2.family

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.v2.clhttpclient.api.model.DeviceFaceInfoList
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.proxy.ApiProxy
import com.v2.clhttpclient.store.CloudStore
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FamilySettingsActivityTest {

    /**
     * Signs out after each test, so the token set below does not carry over into later tests.
     */
    @After
    fun signOut() = CloudManager.getInstance().logout()

    @Test
    fun aStrangersFaceIsNamedAsAFamilyMember() {
        val store = CloudStore.get()
        // The store is locked while it is changed and saved, and the read further down takes the
        // same lock.
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; owner = "ann" }
            store.data().faces["cam-1"] = mutableListOf(DeviceFaceInfoList.FacePicInfo().apply { personId = "p-x"; count = 3 })
            store.save()
        }
        // Matches the seeded account's token, so the save is made as the owner of the camera.
        CloudManager.getInstance().accountInfo.token = "t-ann"
        val intent = Intent(RuntimeEnvironment.getApplication(), FamilySettingsActivity::class.java)
            .putExtra(".src", "cam-1").putExtra(".FAMILY_PERSON_ID", "p-x").putExtra(".FAMILY_PERSON_NAME", "")
        val activity = Robolectric.buildActivity(FamilySettingsActivity::class.java, intent).setup().get()

        activity.findViewById<EditText>(R.id.family_name).setText("Bob")
        activity.findViewById<android.view.View>(R.id.family_save).performClick()
        val answered = CountDownLatch(1)
        // The latch falls when ApiProxy answers this empty call. The wait gives up after 5 seconds
        // without failing, which leaves any failure to the assertions below.
        ApiProxy.getInstance().call({ answered.countDown() }) { null }
        answered.await(5, TimeUnit.SECONDS)
        // Runs the main-thread work that follows the answer, such as finishing the screen.
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails unless the save left exactly one person under the account.
        val person = synchronized(store) { store.data().persons["ann"]!!.single() }
        // Expects the person id of the face, the typed name and a person type of 1.
        assertEquals(listOf("p-x", "Bob", 1), listOf(person.personId, person.personName, person.personType))
        assertTrue(activity.isFinishing)
    }
}
