/*
 * Checks that a service from the cloud's app config appears as a cell on the Mine page and opens
 * the service's link in DHWebActivity. The test stores a signed-in account, one device, a type
 * "74" start-page entry and one ThirdService cluster in CloudStore under the store's lock. It then
 * launches the app from SplashActivity and waits until AdsManager holds the "74" content. Next it
 * opens the last bottom tab and waits for the cell titled with the cluster's message. The @After
 * step closes all activities, clears DeviceManager and logs out, so later tests start empty.
 */
package com.arcsoft.closeli.dhmain2.person

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.privarex.dhmain2.ads.AdsManager
import com.google.gson.Gson
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult
import com.v2.clhttpclient.api.model.ListByLocaleInfo
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Mine page shows the services of the app's config (the "74" start-page entry names it) and opens them. */
@RunWith(RobolectricTestRunner::class)
class MineConfigEntriesTest {

    @After
    fun close() {
        StartApp.closeAll()
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    /**
     * Walks the view tree depth first and returns the parent of the first TextView whose text
     * equals title, or null when none matches; the parent is returned so the click lands on the
     * whole cell, not just its label.
     */
    private fun cellOf(title: String, root: View): View? {
        if (root is TextView && root.text == title) return root.parent as View
        if (root is ViewGroup) for (i in 0 until root.childCount) cellOf(title, root.getChildAt(i))?.let { return it }
        return null
    }

    private fun waitFor(check: () -> Boolean) {
        // Polls for at most 30 seconds, sleeping 200 ms and then running the main looper's pending
        // work each round; on timeout it returns quietly, so a missed condition surfaces in the
        // next lookup or assertion instead.
        val end = System.currentTimeMillis() + 30_000
        while (!check() && System.currentTimeMillis() < end) { Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun aServiceOfTheConfigStandsOnTheMinePageAndOpensItsPage() {
        val app = RuntimeEnvironment.getApplication()
        StartApp.firstStartState()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; did = "did-1"; devicename = "Front door"; owner = "ann" }
            // The JSON is parsed into AdsBean with Gson, so its keys must match the bean's field
            // names.
            store.data().bootstrapAds.add(Gson().fromJson("""{"type":"74","documents":"mine-1","startTime":-1,"endTime":-1}""",
                GetBootStrapAdvertResult.AdsBean::class.java))
            // The cluster's message becomes the cell title that cellOf searches for, and its
            // linkUrl is the address expected in the started page's extras.
            store.data().appConfig["ThirdService"] = mutableListOf(ListByLocaleInfo.Cluster().apply {
                id = "print"; serviceKey = "Print"; message = "Photo prints"; linkUrl = "https://prints.example/order"; sort = 1
            })
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")

        val main = StartApp.follow(StartApp.launch(Intent(app, SplashActivity::class.java)))
        // the device list's refresh fetches the start-page entries
        waitFor { AdsManager.getAdsContent("74") != null }
        val tabs = main.findViewById<ViewGroup>(R.id.bottom_tabs)
        // Clicks the last child of the bottom tab bar to reach the page that holds mine_content.
        tabs.getChildAt(tabs.childCount - 1).performClick()
        waitFor { cellOf("Photo prints", main.findViewById(R.id.mine_content)) != null }

        cellOf("Photo prints", main.findViewById(R.id.mine_content))!!.performClick()
        // nextStartedActivity removes the most recent started intent from the shadow's queue, or
        // gives null when nothing was started, which assertNotNull catches.
        val page = shadowOf(main).nextStartedActivity
        assertNotNull(page)
        assertEquals(DHWebActivity::class.java.name, page.component?.className)
        // The cluster's linkUrl travels under the "..url" extra key.
        assertEquals("https://prints.example/order", page.getStringExtra("..url"))
    }
}
