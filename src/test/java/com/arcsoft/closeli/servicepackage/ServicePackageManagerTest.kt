/*
 * Tests how the service package manager turns the cloud store's package and free-offer lists into
 * per-camera package state. The setup seeds one account with four cameras: cam-1 has several
 * packages, cam-2's cloud package ends in two days, cam-3's cloud package ended a day ago, and
 * cam-4 has only free offers plus one package in use. refreshFromNetwork reads the store into the
 * cameras, and the tests then check statuses, recording days and free offers through the manager
 * and through the cameras' own getters. The teardown clears the device manager and logs out,
 * because both are process-wide.
 */
package com.arcsoft.closeli.servicepackage

import com.arcsoft.closeli.StartApp
import app.cloud.CloudManager
import com.arcsoft.closeli.servicepackage.rule.ServicePackageStatus
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.privarex.devicecomponents.CameraInfo
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.FreeServiceBean
import com.v2.clhttpclient.api.model.ServicePackageBean
import com.v2.clhttpclient.store.CloudStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServicePackageManagerTest {
    /**
     * One day in milliseconds.
     */
    private val day = 24 * 60 * 60 * 1000L
    private val cam = CameraInfo().apply { srcId = "cam-1" }
    private val soon = CameraInfo().apply { srcId = "cam-2" }
    private val ended = CameraInfo().apply { srcId = "cam-3" }
    private val fresh = CameraInfo().apply { srcId = "cam-4" }

    /**
     * Every package started ten days ago; endIn is measured from now, so 30 * day is active, 2 *
     * day is near its end and -day ended yesterday. dvr is only set for cloud packages.
     */
    private fun service(type: ServicePackageType, init: Int, endIn: Long, dvr: Int? = null) = ServicePackageBean().apply {
        serviceType = type.id; serviceInit = init; dvrDay = dvr; serviceDays = 30
        startTime = (System.currentTimeMillis() - 10 * day).toString()
        endTime = (System.currentTimeMillis() + endIn).toString()
    }

    /**
     * An allowed seven-day free offer of the given type.
     */
    private fun offer(type: ServicePackageType) = FreeServiceBean().apply { serviceType = type.id; allow = true; days = 7 }

    @Before
    fun accountWithDevices() {
        StartApp.processStart()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            listOf("cam-1", "cam-2", "cam-3", "cam-4").forEach { store.data().devices[it] = DeviceInfo().apply { deviceid = it; owner = "ann" } }
            // The 999 entry is a type the manager does not know; the later test expects only the
            // three known types on cam-1.
            store.data().deviceServices["cam-1"] = mutableListOf(
                service(ServicePackageType.Cloud, 1, 30 * day, dvr = 7),
                service(ServicePackageType.SimPackage, 3, 30 * day),
                service(ServicePackageType.VideoDetect, 1, 30 * day),
                ServicePackageBean().apply { serviceType = 999; serviceInit = 1 }
            )
            store.data().deviceServices["cam-2"] = mutableListOf(service(ServicePackageType.Cloud, 1, 2 * day, dvr = 3))
            store.data().deviceServices["cam-3"] = mutableListOf(service(ServicePackageType.Cloud, 1, -day, dvr = 30))
            store.data().deviceServices["cam-4"] = mutableListOf(service(ServicePackageType.VideoDetect, 1, 30 * day))
            // cam-4 is offered Cloud and VideoDetect, but already uses VideoDetect.
            store.data().freeServices["cam-4"] = mutableListOf(offer(ServicePackageType.Cloud), offer(ServicePackageType.VideoDetect))
            store.save()
        }
        // The manager's cloud calls go out with this token, so it has to match the seeded
        // account's.
        CloudManager.getInstance().accountInfo.token = "t-ann"
        // The cameras are saved to the device manager so that lookups by srcId in the manager find
        // these same objects.
        listOf(cam, soon, ended, fresh).forEach { DeviceManager.getInstance().saveCameraInfo(it) }
    }

    @After
    fun signOut() {
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    @Test
    fun freeServicesOfTheStoreAndThoseGrantedAreReadBackUntilTaken() = runBlocking {
        // Returns true when the refresh read the store.
        assertTrue(ServicePackageManager.refreshFromNetwork(listOf(fresh), false))

        // the store offers Cloud and VideoDetect; VideoDetect is in use already, so it is closed
        val offered = ServicePackageManager.getFreeServicePackages("cam-4").associate { it.first to it.second }
        assertEquals(mapOf(ServicePackageType.Cloud to true, ServicePackageType.VideoDetect to false), offered)
        assertTrue(fresh.isCloudFree)

        // A free service granted on the phone, not offered by the store.
        ServicePackageManager.addFreeService("cam-4", ServicePackageType.SmartFiltering)
        assertTrue(ServicePackageManager.isServicePackageFree("cam-4", ServicePackageType.SmartFiltering))

        // Taking the free Cloud offer clears the camera's free flag.
        fresh.notifyFreeServiceReceived(ServicePackageType.Cloud)
        assertFalse(fresh.isCloudFree)
        // a refresh keeps what was granted on the phone
        ServicePackageManager.refreshFromNetwork(listOf(fresh), false)
        assertTrue(ServicePackageManager.isServicePackageFree("cam-4", ServicePackageType.SmartFiltering))
    }

    @Test
    fun packagesOfTheStoreGetTheirStatusAndDays() = runBlocking {
        assertTrue(ServicePackageManager.refreshFromNetwork(listOf(cam, soon, ended), false))

        // The order follows the store's list, and the unknown 999 type is left out.
        assertEquals(
            listOf(ServicePackageType.Cloud, ServicePackageType.SimPackage, ServicePackageType.VideoDetect),
            cam.servicePackageList.map { it.packageType }
        )
        assertEquals(ServicePackageStatus.CloudNormal, cam.currentCloudPkg()?.status)
        assertEquals(ServicePackageStatus.SimExperience, ServicePackageManager.getServicePackageInfo(cam, ServicePackageType.SimPackage).status)
        // The recording days come from the cloud package's dvrDay of 7.
        assertEquals(7, cam.dvrDays)
        assertTrue(cam.hasAvailableCloudService())

        assertEquals(ServicePackageStatus.CloudExpiredSoon, soon.currentCloudPkg()?.status)
        assertEquals(3, getDvrDays(soon))
        // An end two days out reads as 2 days left and as CloudExpiredSoon.
        assertEquals(2, soon.currentCloudPkg()?.getLeastDay())

        // past its end the cloud answers it expired: no recording days, cloud not available
        assertEquals(ServicePackageStatus.CloudExpired, ended.currentCloudPkg()?.status)
        // The ended package's dvrDay of 30 is not counted.
        assertEquals(0, ended.dvrDays)
        assertTrue(isCloudServiceNotAvailable(ended))

        // no package of a kind reads as CloudNon; a sub device never has one
        assertEquals(ServicePackageStatus.CloudNon, ServicePackageManager.getServicePackageInfo(soon, ServicePackageType.TimeAlbum).status)
        // The same lookup flips to false once cam is marked as a sub device.
        assertTrue(hasServicePackage(cam, ServicePackageType.VideoDetect))
        cam.isSubDevice = true
        assertFalse(hasServicePackage(cam, ServicePackageType.VideoDetect))
    }
}
