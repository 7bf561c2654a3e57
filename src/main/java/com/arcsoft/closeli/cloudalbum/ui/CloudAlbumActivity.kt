/*
 * Shows one list of text rows from one of two sources, with a label that appears only when the
 * list is empty. onCreate picks the source once from the intent extra: cloud clips come through a
 * DataCallback from the device-data object, and phone media are read at once from the media store.
 * Both paths end in show, which sets a new adapter each time instead of changing the old one.
 * Cloud results reach show through runOnUiThread, so the views are only touched on the main
 * thread.
 */
package com.arcsoft.closeli.cloudalbum.ui

import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.arcsoft.closeli.Privarex
import com.arcsoft.closeli.R
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.closeli.utils.DateTimeHelper
import com.v2.cldevicedata.protocol.DataCallback
import com.v2.clhttpclient.api.model.TimelineClipResult

/**
 * The album pages: ".ALBUM_TYPE" 901 is the cloud album, the clips saved to the cloud from the
 * recordings of the camera ".src" (of all cameras without one); 902 is the phone album, the
 * pictures and videos the app saved on the phone.
 */
class CloudAlbumActivity : BaseFragmentActivity() {
    companion object {
        const val ALBUM_TYPE_CLOUD = 901
        const val ALBUM_TYPE_LOCAL = 902
    }

    private lateinit var listView: ListView
    private lateinit var emptyView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud_album)
        listView = findViewById(R.id.lv_album)
        emptyView = findViewById(R.id.tv_album_empty)
        findViewById<ImageView>(R.id.iv_album_back).setOnClickListener { finish() }
        // A missing extra counts as cloud, and any value other than 901 opens the phone album, not
        // just 902.
        val cloud = intent.getIntExtra(".ALBUM_TYPE", ALBUM_TYPE_CLOUD) == ALBUM_TYPE_CLOUD
        findViewById<TextView>(R.id.tv_album_title).setText(if (cloud) R.string.mine_cloudalbum else R.string.cloud_album_local)
        if (cloud) loadCloudClips(intent.getStringExtra(".src")) else show(localMedia())
    }

    private fun show(items: List<String>) {
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, items)
        emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun loadCloudClips(srcId: String?) {
        Privarex.getInstance().createDeviceData().getClips(srcId, object : DataCallback<List<TimelineClipResult>> {
            override fun onDataChanged(data: List<TimelineClipResult>) {
                // Rows go newest first by startTime, each as the title, two spaces, then the
                // formatted time. A null title leaves only the spaces and the time.
                val items = data.sortedByDescending { it.startTime }
                    .map { "${it.title ?: ""}  ${DateTimeHelper.formatScrollDate(it.startTime)}" }
                runOnUiThread { show(items) }
            }

            override fun onDataError(errorKey: Int) {
                // An error replaces the list with an empty one, which brings up the empty label.
                runOnUiThread { show(emptyList()) }
            }

            override fun isContinue(): Boolean = !isFinishing

            override fun getPageSize(): Int = 0

            override fun onDataComplete(afterKey: Long, localKey: Long) {}
        })
    }

    /** The names of the pictures and videos in the phone's media store that the app can see, newest first. */
    private fun localMedia(): List<String> {
        val items = mutableListOf<Pair<Long, String>>()
        for (uri in listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            // A null cursor leaves that table out, and use closes the cursor. Indexes 0 and 1
            // follow the projection order: name, then date added.
            contentResolver.query(
                uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED), null, null, null
            )?.use { c ->
                while (c.moveToNext()) items.add(c.getLong(1) to c.getString(0))
            }
        }
        // Images and videos are merged before sorting, so a video added at 300 comes before an
        // image added at 200.
        return items.sortedByDescending { it.first }.map { it.second }
    }
}
