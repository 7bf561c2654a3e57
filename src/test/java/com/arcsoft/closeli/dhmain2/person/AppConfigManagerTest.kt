/*
 * Checks that AppConfigManager fetches the BottomTab config from the store, answers version checks
 * against it, and reads as null once the config's time window excludes the present. Fetches answer
 * on another thread, so the test polls with waitFor. A result that should come back hidden can
 * only be checked after a fixed wait.
 */
package com.arcsoft.closeli.dhmain2.person

import com.v2.clhttpclient.api.model.ListByLocaleInfo
import com.v2.clhttpclient.store.CloudStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppConfigManagerTest {
    /** The config is kept app-wide: the window of the last one would open in the tests after this. */
    @After
    fun forget() = AppConfigManager.getInstance().setBottomTabResult(null)


    /**
     * The title equals the key, and the tab has no icons and no link.
     */
    private fun tab(key: String, sort: Int) = ListByLocaleInfo.Cluster().apply {
        serviceKey = key
        message = key
        this.sort = sort
    }

    /**
     * Polls every 20 ms and fails with "no answer from the cloud" once 30 seconds have passed.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check()) {
            check(System.currentTimeMillis() < end) { "no answer from the cloud" }
            Thread.sleep(20)
        }
    }

    @Test
    fun bottomTabsComeFromTheCloudConfigAndCountOnlyInsideTheirWindow() {
        val store = CloudStore.get()
        synchronized(store) {
            // Stored with sort 2 before sort 1. The assertion below expects the tabs back in this
            // stored order, not ordered by sort.
            store.data().appConfig["BottomTab"] = listOf(tab("Mine", 2), tab("Device", 1))
            store.save()
        }
        val manager = AppConfigManager.getInstance()
        // Clears the app-wide result first, so waitFor only sees the answer to this fetch.
        manager.setBottomTabResult(null)

        manager.getListByLocale("1.0", listOf(AppConfigManager.BOTTOM_TAB), -1, -1)
        waitFor { manager.bottomTabResult != null }
        val tabs = manager.bottomTabResult.data[AppConfigManager.BOTTOM_TAB]!!
        assertEquals(listOf("Mine", "Device"), tabs.map { it.serviceKey })
        assertTrue(manager.isClusterExist("1.0", manager.bottomTabResult))
        // Expects no update for the same version 1.0, but an update for 2.0.
        assertFalse(manager.needUpdate("1.0", manager.bottomTabResult))
        assertTrue(manager.needUpdate("2.0", manager.bottomTabResult))

        // A window that has ended hides the config; one that has not started yet too.
        manager.bottomTabResult.endTime = System.currentTimeMillis() - 1
        // The result is still held, yet the getter reads null once its end time has passed.
        assertNull(manager.bottomTabResult)
        manager.getListByLocale("1.0", listOf(AppConfigManager.BOTTOM_TAB), System.currentTimeMillis() + 60_000, -1)
        // With nothing to wait for, a fixed 300 ms gives the fetch time to answer before the
        // config is checked to be still hidden.
        Thread.sleep(300)
        assertNull(manager.bottomTabResult)
    }
}
