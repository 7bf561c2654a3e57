/*
 * Maps PtzFavoriteInfo objects to and from rows of the presets table by column name, always
 * through the ContentResolver at PtzFavoriteInfoAdapter.CONTENT_URI. queryFavoriteInfos reads one
 * camera's rows, updatePtzInfo writes a row keyed by ptzId, and deletePtz removes rows by ptzId.
 * The object keeps no state of its own.
 */
package com.arcsoft.closeli.database

import android.content.ContentResolver
import android.content.ContentValues
import com.arcsoft.closeli.data.PtzFavoriteInfo

/** Reads and writes the presets kept on the phone (table ptzfavorite, through the cache provider). */
object PtzFavoriteInfoHelper {
    /**
     * Returns the camera's rows sorted by the created-time column, or an empty list when the query
     * returns null or matches nothing.
     */
    @JvmStatic
    fun queryFavoriteInfos(resolver: ContentResolver, srcId: String): List<PtzFavoriteInfo> {
        val result = arrayListOf<PtzFavoriteInfo>()
        resolver.query(
            PtzFavoriteInfoAdapter.CONTENT_URI, null, "${PtzFavoriteInfoAdapter.KEY_SRCID}=?", arrayOf(srcId),
            PtzFavoriteInfoAdapter.KEY_CREATEDTIME
        )?.use { c ->
            while (c.moveToNext()) {
                result.add(PtzFavoriteInfo().apply {
                    // getColumnIndexOrThrow fails the whole read if any column is absent. isApMode
                    // and itemType are not read, so they keep false and 0.
                    ptzId = c.getString(c.getColumnIndexOrThrow(PtzFavoriteInfoAdapter.KEY_PTZID))
                    // The this. prefix is needed because the srcId parameter shadows the property
                    // inside apply.
                    this.srcId = c.getString(c.getColumnIndexOrThrow(PtzFavoriteInfoAdapter.KEY_SRCID))
                    name = c.getString(c.getColumnIndexOrThrow(PtzFavoriteInfoAdapter.KEY_NAME))
                    picPath = c.getString(c.getColumnIndexOrThrow(PtzFavoriteInfoAdapter.KEY_PICURL))
                    createdTime = c.getString(c.getColumnIndexOrThrow(PtzFavoriteInfoAdapter.KEY_CREATEDTIME))
                    tilt = c.getInt(c.getColumnIndexOrThrow(PtzFavoriteInfoAdapter.KEY_TILT))
                    pan = c.getInt(c.getColumnIndexOrThrow(PtzFavoriteInfoAdapter.KEY_PAN))
                    status = c.getInt(c.getColumnIndexOrThrow(PtzFavoriteInfoAdapter.KEY_STATUS))
                    focus = c.getInt(c.getColumnIndexOrThrow(PtzFavoriteInfoAdapter.KEY_FOCUS))
                    zoom = c.getInt(c.getColumnIndexOrThrow(PtzFavoriteInfoAdapter.KEY_ZOOM))
                })
            }
        }
        return result
    }

    /** Writes the preset, replacing a row with the same ptzId. */
    @JvmStatic
    fun updatePtzInfo(resolver: ContentResolver, info: PtzFavoriteInfo) {
        // All ten columns go into one ContentValues, so the same set serves both the update and
        // the insert.
        val values = ContentValues().apply {
            put(PtzFavoriteInfoAdapter.KEY_PTZID, info.ptzId)
            put(PtzFavoriteInfoAdapter.KEY_SRCID, info.srcId)
            put(PtzFavoriteInfoAdapter.KEY_NAME, info.name)
            put(PtzFavoriteInfoAdapter.KEY_PICURL, info.picPath)
            put(PtzFavoriteInfoAdapter.KEY_CREATEDTIME, info.createdTime)
            put(PtzFavoriteInfoAdapter.KEY_TILT, info.tilt)
            put(PtzFavoriteInfoAdapter.KEY_PAN, info.pan)
            put(PtzFavoriteInfoAdapter.KEY_STATUS, info.status)
            put(PtzFavoriteInfoAdapter.KEY_FOCUS, info.focus)
            put(PtzFavoriteInfoAdapter.KEY_ZOOM, info.zoom)
        }
        val where = "${PtzFavoriteInfoAdapter.KEY_PTZID}=?"
        // Works as an upsert: a ptzId that matches no row makes update return 0, and the row is
        // inserted instead.
        if (resolver.update(PtzFavoriteInfoAdapter.CONTENT_URI, values, where, arrayOf(info.ptzId)) <= 0) {
            resolver.insert(PtzFavoriteInfoAdapter.CONTENT_URI, values)
        }
    }

    @JvmStatic
    fun deletePtz(resolver: ContentResolver, ptzId: String?) {
        resolver.delete(PtzFavoriteInfoAdapter.CONTENT_URI, "${PtzFavoriteInfoAdapter.KEY_PTZID}=?", arrayOf(ptzId))
    }
}
