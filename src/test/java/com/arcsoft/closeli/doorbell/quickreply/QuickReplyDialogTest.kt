/*
 * Checks which quick replies a doorbell offers and how QuickReplyDialog sends them. CloudStore
 * holds four server files: a system one with no owner, one of ann's, one of bob's, and one of
 * ann's with the "alarm" type. The file-list use case is run for "dbvr", and its result feeds a
 * dialog whose send callback records each id and URL and returns true. Two taps in a row lead to
 * one send, one true result and a closed dialog.
 */
package com.arcsoft.closeli.doorbell.quickreply

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.serverfilestorage.usecase.GetFileListUseCase
import com.arcsoft.closeli.serverfilestorage.usecase.GetSystemFileListUseCase
import com.arcsoft.closeli.serverfilestorage.usecase.GetUserFileListUseCase
import com.v2.clhttpclient.api.model.store.ServerFile
import com.v2.clhttpclient.store.CloudStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuickReplyDialogTest {

    private fun file(id: String, owner: String?, type: String = "dbvr") = ServerFile().apply {
        this.id = id; this.owner = owner; this.type = type; name = "reply $id"; downUrl = "http://files.example/$id"
    }

    @Before
    fun accountWithFiles() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            store.data().serverFiles.addAll(
                listOf(file("s1", null), file("u1", "ann"), file("b1", "bob"), file("a1", "ann", type = "alarm"))
            )
            store.save()
        }
        // Only the token is set on CloudManager here; the stored account "ann" carries the same
        // token.
        CloudManager.getInstance().accountInfo.token = "t-ann"
    }

    @After
    fun signOut() {
        CloudManager.getInstance().logout()
    }

    @Test
    fun aTappedReplyIsSentOnceAndTheListCloses() {
        // the account's own replies of the doorbell's type, then the system's; others' are not offered
        val files = runBlocking { GetFileListUseCase(GetSystemFileListUseCase(), GetUserFileListUseCase())("dbvr") }
        assertEquals(listOf("u1", "s1"), files.map { it.id })

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sent = mutableListOf<Pair<String, String>>()
        val results = mutableListOf<Boolean>()
        // The third argument is the send callback and the trailing lambda collects each result it
        // reports.
        val dialog = QuickReplyDialog(activity, MutableStateFlow(files), { id, url -> sent += id to url; true }) { results += it }
        dialog.show()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val list = dialog.findViewById<RecyclerView>(R.id.rv_quick_reply)!!
        // measure(0, 0) passes unspecified specs; the explicit layout makes the RecyclerView
        // create view holders, without which findViewHolderForAdapterPosition would return null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.adapter!!.itemCount)
        // With files to show, the empty-list hint stays hidden.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_no_data_hint)!!.visibility)

        // Position 1 holds s1, since the use case listed u1 first.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // A second tap right after the first, on u1, adds nothing to sent.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Runs two seconds of the main looper's queued work so the send and the dismissal finish
        // before the checks.
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("s1" to "http://files.example/s1"), sent)
        assertEquals(listOf(true), results)
        assertFalse(dialog.isShowing)
    }
}
