/*
 * Registers an account in both CloudStore and CloudManager, then asks CheckIdManager for a check
 * id and for register codes. Each result is looked up in the store's checkIds and registerCodes
 * maps. The await helper blocks the test thread on a latch, so these callbacks must be answered
 * without the main looper being idled.
 */
package com.arcsoft.closeli.adddevice

import app.cloud.CloudManager
import com.arcsoft.closeli.adddevice.utils.CheckIdManager
import com.v2.clhttpclient.store.CloudStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CheckIdManagerTest {

    /**
     * Blocks on a CountDownLatch for up to 10 s and never idles the main looper. value is returned
     * unchecked, so a null answer comes back as null.
     */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        val done = CountDownLatch(1)
        var value: T? = null
        start { value = it; done.countDown() }
        assertTrue("no answer from the cloud", done.await(10, TimeUnit.SECONDS))
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    @Test
    fun checkIdAndRegisterCodeComeForTheSignedInAccountOnly() {
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann@example.com"] = CloudStore.Account().apply {
                account = "ann@example.com"
                password = "secret1"
            }
            store.save()
        }
        CloudManager.getInstance().accountInfo.apply {
            account = "ann@example.com"
            password = "secret1"
            shortToken = ""
        }
        val manager = CheckIdManager.getInstance()

        val checkId = await<String?> { done -> manager.getCheckId { done(it) } }
        assertFalse(checkId.isNullOrEmpty())
        // The manager also keeps the id it handed out in checkId.
        assertEquals(checkId, manager.checkId)
        assertEquals("ann@example.com", synchronized(store) { store.data().checkIds[checkId] })

        // The register code must map in the store to the same signed-in account as the check id.
        val code = await<String> { done -> manager.createQRCodeReqisterCode { done(it) } }
        assertEquals("ann@example.com", synchronized(store) { store.data().registerCodes[code] })

        // A password the cloud does not know gets no register code: the callers treat "" as failure.
        CloudManager.getInstance().accountInfo.password = "wrong"
        assertEquals("", await<String> { done -> manager.createQRCodeReqisterCode { done(it) } })
    }
}
