/*
 * Starts the app from the splash screen with a seeded account, a camera, a start-page ad and a
 * BottomTab config of four tabs, one of which links to a local HTML file. It waits until the tab
 * bar shows the four titles in sort order, then taps the web tab. Finally it checks that the only
 * WebView of the resumed WebFragment last loaded that file's URL. The teardown resets the app-wide
 * singletons so that later tests start signed out and without this config.
 */
package com.arcsoft.closeli.dhmain2.life

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.dhmain2.main.NewMainActivity
import com.arcsoft.closeli.dhmain2.person.AppConfigManager
import com.google.gson.Gson
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult
import com.v2.clhttpclient.api.model.ListByLocaleInfo
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The bottom tabs come with the app's config: the start-page ads name a "BottomTab" config
 * (type 66) and its tabs then stand in the main screen; a tab of a web page shows that page.
 */
@RunWith(RobolectricTestRunner::class)
class WebTabTest {
    @After
    fun close() {
        StartApp.closeAll()
        AppConfigManager.getInstance().setBottomTabResult(null) // kept app-wide: the tests after this have no tabs config
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    private fun tab(key: String, title: String, sort: Int, link: String? = null) = ListByLocaleInfo.Cluster().apply {
        serviceKey = key; message = title; this.sort = sort; linkUrl = link
        imageUrl = "file:///icons/$key.png"; imageSelectedUrl = "file:///icons/$key-on.png"
    }

    @Test
    fun aWebTabOfTheConfigShowsItsPage() {
        val app = RuntimeEnvironment.getApplication()
        // Writes the page into the files directory and keeps its file URI as a string, which is
        // the value compared with the WebView's URL at the end.
        val shop = android.net.Uri.fromFile(java.io.File(app.filesDir, "shop.html").apply { writeText("<html><body>Shop</body></html>") }).toString()
        StartApp.firstStartState()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; did = "did-1"; devicename = "Front door"; owner = "ann" }
            // Gson parses the ad from JSON into the bean type that the ads list holds.
            store.data().bootstrapAds.add(Gson().fromJson("""{"type":"66","documents":"tabs-1","startTime":-1,"endTime":-1}""",
                GetBootStrapAdvertResult.AdsBean::class.java))
            // The sort values 1 to 4 give the order of titles that the loop and the assertion
            // below expect.
            store.data().appConfig["BottomTab"] = mutableListOf(tab("Device", "Devices", 1), tab("Event", "Messages", 2),
                tab("Life", "Shop", 3, shop), tab("Mine", "Me", 4))
            store.save()
        }
        StartApp.keptSignIn("ann", "t-ann")

        val main = StartApp.follow(StartApp.launch(Intent(app, SplashActivity::class.java)))
        assertTrue(main is NewMainActivity)
        // The device list's refresh asks for the ads; the config of their tabs comes after them.
        val tabs = main.findViewById<ViewGroup>(R.id.bottom_tabs)
        // Reads each tab's title anew on every call, so the loop sees the tab bar after it is
        // rebuilt.
        fun titles() = (0 until tabs.childCount).map { tabs.getChildAt(it).findViewById<TextView>(R.id.tv_tab).text.toString() }
        val end = System.currentTimeMillis() + 30_000
        // The config arrives from a worker, so this polls every 200 ms with a looper drain. After
        // 30 seconds it gives up and lets the assertion report the titles actually seen.
        while (titles() != listOf("Devices", "Messages", "Shop", "Me") && System.currentTimeMillis() < end) {
            Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("Devices", "Messages", "Shop", "Me"), titles())

        // Index 2 is the third tab in sort order, which is the web tab.
        tabs.getChildAt(2).performClick()
        StartApp.idle()
        val pager = main.findViewById<ViewPager2>(R.id.view_pager)
        // The cast fails unless the current page of the pager is a WebFragment.
        val page = (pager.adapter as NewMainActivity.ViewPager2Adapter).fragments[pager.currentItem] as WebFragment
        assertTrue(page.isResumed)
        // Walks the page's view tree level by level. Each level is the children of the previous
        // level's ViewGroups, and takeIf ends the sequence at the first empty level. single() then
        // requires exactly one WebView in the whole tree.
        val web = page.requireView().let { root -> generateSequence(listOf(root)) { level -> level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.takeIf { it.isNotEmpty() } }.flatten() }
            .filterIsInstance<android.webkit.WebView>().single()
        // The shadow records the URL passed to the WebView's last load.
        assertEquals(shop, shadowOf(web).lastLoadedUrl)
    }
}
