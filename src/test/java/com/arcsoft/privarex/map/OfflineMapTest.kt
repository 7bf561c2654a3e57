/*
 * Tests the offline map list screen and download manager against a catalogue written to
 * filesDir/offlinemap/store.json. The catalogue has a base map, province Anhui with Hefei and
 * Tongling, hot city Beijing, and Shanghai at version 2 with a finished download at version 1.
 * @Before resets OfflineMapDownloadManager's static state by reflection so the file is read
 * afresh. The tests tap OfflineMapListActivity's tabs and rows, or call OfflineMapListViewModel
 * directly, and advance the main looper's clock so download progress runs.
 */
package com.arcsoft.privarex.map

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arcsoft.privarex.R
import com.privarex.map.offline.CityLevel
import com.privarex.map.offline.DownloadState
import com.privarex.map.offline.DownloadStatus
import com.privarex.map.offline.OfflineMapDownloadManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OfflineMapTest {

    /** The catalogue as the map SDK would have it (read once per process by the manager). */
    @Before
    fun catalogue() {
        // as at a new start of the app: an earlier test in this process may have had the manager read no catalogue
        OfflineMapDownloadManager::class.java.run {
            // Setting loaded to false makes the manager read the catalogue file again on next use.
            getDeclaredField("loaded").apply { isAccessible = true }.setBoolean(null, false)
            // Each static field is cleared as a map or as a collection. A field of any other type
            // fails the cast.
            listOf("cities", "hotIds", "downloads").map { getDeclaredField(it).apply { isAccessible = true }.get(null) }
                .forEach { (it as? MutableMap<*, *>)?.clear() ?: (it as MutableCollection<*>).clear() }
        }
        File(RuntimeEnvironment.getApplication().filesDir, "offlinemap").mkdirs()
        File(RuntimeEnvironment.getApplication().filesDir, "offlinemap/store.json").writeText(
            """{"hotCityIds": [131], "cities": [
              {"id": 1, "name": "Country base map", "level": "CountryBase", "size": 5242880},
              {"id": 10, "name": "Anhui", "level": "Province", "children": [
                {"id": 11, "name": "Hefei", "size": 1048576}, {"id": 12, "name": "Tongling", "size": 2097152}]},
              {"id": 131, "name": "Beijing", "size": 3145728},
              {"id": 132, "name": "Shanghai", "size": 3145728, "version": 2}],
             "downloads": [{"cityId": 132, "state": "FINISHED", "percent": 100, "version": 1}]}"""
        )
    }

    /**
     * idleFor advances the looper's clock as well as running tasks; the default is one simulated
     * second.
     */
    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Collects the text of visible TextViews depth-first. An invisible group hides its whole
     * subtree.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Finds the first TextView whose text is exactly the given string, then climbs to the list's
     * direct child, which is the row whose click handler is tapped.
     */
    private fun row(list: View, text: String): View {
        fun find(v: View): TextView? = when (v) {
            is TextView -> v.takeIf { it.text.toString() == text }
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var view: View = find(list)!!
        while (view.parent !== list) view = view.parent as View
        return view
    }

    @Test
    fun aCityTappedInTheCityListIsDownloadedAndListed() {
        val activity = Robolectric.buildActivity(OfflineMapListActivity::class.java).setup().get()
        val downloads = activity.findViewById<View>(R.id.rv_map_list)
        // Shanghai appears because of the finished download seeded in the catalogue.
        assertTrue(texts(downloads).contains("Shanghai"))

        activity.findViewById<View>(R.id.radio_city_list).performClick()
        idle()
        val cities = activity.findViewById<View>(R.id.rv_city_list)
        assertTrue(texts(cities).containsAll(listOf("Popular cities", "Beijing", "Find by province", "Anhui")))
        row(cities, "Beijing").performClick()
        // Five simulated seconds give the Beijing download time to finish.
        idle(5)

        assertEquals(DownloadState.FINISHED, OfflineMapDownloadManager.getDownloadInfo(131)!!.state)
        assertEquals(DownloadStatus.DOWNLOADED, OfflineMapDownloadManager.getCity(131)!!.status)
        activity.findViewById<View>(R.id.radio_download_manage).performClick()
        idle()
        assertTrue(texts(downloads).containsAll(listOf("Beijing", "Completed")))
        // The manager writes downloads back to the same file in compact JSON, with no space after
        // the colon.
        assertTrue(File(activity.filesDir, "offlinemap/store.json").readText().contains("\"cityId\":131"))
    }

    @Test
    fun aFirstDownloadShowsUnderItsHeaderInDownloadManagement() {
        val activity = Robolectric.buildActivity(OfflineMapListActivity::class.java).setup().get()
        val downloads = activity.findViewById<View>(R.id.rv_map_list)
        activity.findViewById<View>(R.id.radio_city_list).performClick()
        idle()
        row(activity.findViewById(R.id.rv_city_list), "Beijing").performClick()
        idle()

        activity.findViewById<View>(R.id.radio_download_manage).performClick()
        // This idle runs pending tasks without advancing the clock, so Beijing is still
        // downloading when checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DownloadState.DOWNLOADING, OfflineMapDownloadManager.getDownloadInfo(131)!!.state)
        val shown = texts(downloads)
        // The filter keeps the displayed order, so the test expects the downloading header,
        // Beijing, the finished header, then Shanghai. On failure the message shows the full text
        // list.
        assertEquals(shown.toString(), listOf("正在下载", "Beijing", "下载完成", "Shanghai"), shown.filter { it in listOf("正在下载", "下载完成", "Beijing", "Shanghai") })
    }

    @Test
    fun aFailedDownloadShowsAsFailedInTheCityList() {
        val store = File(RuntimeEnvironment.getApplication().filesDir, "offlinemap/store.json")
        // The seeded record is changed into an "Error" download for Beijing, and Shanghai's record
        // is gone. The match includes the spaces as the catalogue was written.
        store.writeText(store.readText().replace("\"cityId\": 132, \"state\": \"FINISHED\"", "\"cityId\": 131, \"state\": \"Error\""))
        val activity = Robolectric.buildActivity(OfflineMapListActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.radio_city_list).performClick()
        idle()
        val beijing = texts(row(activity.findViewById(R.id.rv_city_list), "Beijing"))
        assertTrue(beijing.toString(), beijing.contains("Download failed") && !beijing.contains("Downloaded"))
    }

    @Test
    fun downloadsPauseResumeUpdateAndAreRemoved() {
        val viewModel = OfflineMapListViewModel()
        // A province is never downloaded itself: each of its cities is.
        viewModel.downloadOrUpdate(OfflineMapDownloadManager.getCity(10)!!)
        assertEquals(CityLevel.Province, OfflineMapDownloadManager.getCity(10)!!.level)
        assertEquals(null, OfflineMapDownloadManager.getDownloadInfo(10))
        idle(1)
        OfflineMapDownloadManager.pause(11)
        // The same info object is read again after idling, so the asserts rely on the manager
        // updating it in place.
        val paused = OfflineMapDownloadManager.getDownloadInfo(11)!!
        idle(3)
        assertEquals(DownloadState.SUSPENDED, paused.state)
        // A percent between 1 and 99 shows the pause caught the download partway.
        assertTrue(paused.percent in 1..99)
        assertEquals(DownloadState.FINISHED, OfflineMapDownloadManager.getDownloadInfo(12)!!.state)
        // With Tongling finished and Hefei paused, the view model already allows starting the
        // offline map.
        assertTrue(viewModel.canStartOfflineMap.value)

        OfflineMapDownloadManager.startDownload(11)
        idle(3)
        assertEquals(DownloadState.FINISHED, paused.state)

        // A map downloaded at an older version than the catalogue's can be updated.
        val shanghai = OfflineMapDownloadManager.getCity(132)!!
        // The download is at version 1 and the catalogue at version 2, which makes Shanghai
        // updatable.
        assertEquals(DownloadStatus.UPDATABLE, shanghai.status)
        viewModel.downloadOrUpdate(shanghai)
        idle(3)
        assertEquals(DownloadStatus.DOWNLOADED, shanghai.status)

        assertTrue(viewModel.removeCity(11))
        // A second removal of the same city returns false.
        assertEquals(false, viewModel.removeCity(11))
        assertEquals(DownloadStatus.NOT_DOWNLOADED, OfflineMapDownloadManager.getCity(11)!!.status)
    }
}
