/*
 * Exercises three table adapters against one writable database, opened through
 * PrivarexSQLiteOpenHelper with the name "cache" and version 1. Each test creates its adapter's
 * table itself, inserts ContentValues and reads back through cursors that use closes. The database
 * is closed after every test. PTZ favourites are checked per srcId and ordered by ptzId, an AP
 * cache row is turned back into a device by parse, and the ads table is checked before and after
 * it exists.
 */
package com.arcsoft.closeli.database

import android.content.ContentValues
import android.database.SQLException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CacheDatabaseTest {
    /**
     * Opened when the test instance is created; JUnit creates a new instance for every test.
     */
    private val db = PrivarexSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "cache", null, 1).writableDatabase

    @After
    fun closeDatabase() = db.close()

    /**
     * One PTZ favourite row; only the ids and name vary, and pan is always 30.
     */
    private fun ptz(ptzId: String, srcId: String, name: String) = ContentValues().apply {
        put(PtzFavoriteInfoAdapter.KEY_PTZID, ptzId)
        put(PtzFavoriteInfoAdapter.KEY_SRCID, srcId)
        put(PtzFavoriteInfoAdapter.KEY_NAME, name)
        put(PtzFavoriteInfoAdapter.KEY_PAN, 30)
    }

    /**
     * Rows of one srcId sorted by ptzId, mapped to their names. generateSequence ends at the first
     * null, which comes when moveToNext() fails, so no rows gives an empty list. Example: cam-a
     * holds ptz 1 "door" and 2 "garden", giving [door, garden].
     */
    private fun names(adapter: PtzFavoriteInfoAdapter, srcId: String): List<String> =
        adapter.query(null, "${PtzFavoriteInfoAdapter.KEY_SRCID}=?", arrayOf(srcId), PtzFavoriteInfoAdapter.KEY_PTZID).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow(PtzFavoriteInfoAdapter.KEY_NAME)) else null }.toList()
        }

    @Test
    fun ptzFavouritesAreStoredChangedAndDeletedPerDevice() {
        val adapter = PtzFavoriteInfoAdapter(db)
        adapter.createTable()
        adapter.insert(ptz("1", "cam-a", "door"))
        adapter.insert(ptz("2", "cam-a", "garden"))
        adapter.insert(ptz("3", "cam-b", "hall"))
        assertEquals(listOf("door", "garden"), names(adapter, "cam-a"))

        // Renames ptz 1 to "gate". delete returns the number of rows removed, so exactly one row
        // must match ptz 2.
        adapter.update(ContentValues().apply { put(PtzFavoriteInfoAdapter.KEY_NAME, "gate") },
            "${PtzFavoriteInfoAdapter.KEY_PTZID}=?", arrayOf("1"))
        assertEquals(1, adapter.delete("${PtzFavoriteInfoAdapter.KEY_PTZID}=?", arrayOf("2")))
        assertEquals(listOf("gate"), names(adapter, "cam-a"))
        // cam-b's row is untouched by the changes made to cam-a.
        assertEquals(listOf("hall"), names(adapter, "cam-b"))
    }

    @Test
    fun apCacheRowReadsBackAsTheDevice() {
        val adapter = CameraAPCacheDbAdapter(db)
        adapter.createTable()
        // insert returns a Uri built on CONTENT_ID_URI_BASE, checked by prefix only.
        val uri = adapter.insert(ContentValues().apply {
            put(CameraAPCacheDbAdapter.KEY_MAC, "00:11:22")
            put(CameraAPCacheDbAdapter.KEY_IP, "192.0.2.1")
            put(CameraAPCacheDbAdapter.KEY_PORT, 8000)
            put(CameraAPCacheDbAdapter.KEY_SSID, "cam-ap")
            put(CameraAPCacheDbAdapter.KEY_NAME, "porch")
            put(CameraAPCacheDbAdapter.KEY_ACCOUNT, "admin")
        })
        assertTrue(uri.toString().startsWith(CameraAPCacheDbAdapter.CONTENT_ID_URI_BASE.toString()))

        // Reads the single row back through parse. The mac is expected as srcId, the ip as
        // relayServerHost and the port as relayServerPort.
        val device = adapter.query(null, null, null, null).use { c ->
            assertTrue(c.moveToFirst())
            CameraAPCacheDbAdapter.parse(c)
        }
        assertEquals("00:11:22", device.srcId)
        assertEquals("192.0.2.1", device.relayServerHost)
        assertEquals(8000, device.relayServerPort)
        assertEquals("cam-ap", device.ssid)
        assertEquals("porch", device.name)
        assertEquals("admin", device.account)
        // No inserted column sets this; parse must report AP mode for any cache row.
        assertTrue(device.isApMode)
    }

    @Test
    fun adsTableTakesRowsAndRefusesThemBeforeItExists() {
        val adapter = AdsInfoAdapter(db)
        // The table is not created yet, so insert must throw SQLException. The AssertionError is
        // not an SQLException, so the catch does not swallow it.
        try {
            adapter.insert(ContentValues().apply { put(AdsInfoAdapter.KEY_NAME, "banner") })
            throw AssertionError("insert into a missing table must fail")
        } catch (expected: SQLException) {
        }
        // a failed delete reads as nothing deleted
        assertEquals(0, adapter.delete(null, null))

        // Once the table exists, the same kind of insert succeeds.
        adapter.createTable()
        adapter.insert(ContentValues().apply {
            put(AdsInfoAdapter.KEY_ADSID, 7)
            put(AdsInfoAdapter.KEY_NAME, "banner")
            put(AdsInfoAdapter.KEY_DAILY_DISPLAY, 2)
        })
        adapter.query(null, "${AdsInfoAdapter.KEY_ADSID}=?", arrayOf("7"), null).use { c ->
            assertTrue(c.moveToFirst())
            assertEquals("banner", c.getString(c.getColumnIndexOrThrow(AdsInfoAdapter.KEY_NAME)))
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow(AdsInfoAdapter.KEY_DAILY_DISPLAY)))
        }
        // clearTable must leave the table empty but still queryable.
        adapter.clearTable()
        adapter.query(null, null, null, null).use { c -> assertEquals(0, c.count) }
    }
}
