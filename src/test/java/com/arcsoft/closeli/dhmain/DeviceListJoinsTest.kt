/*
 * Robolectric tests start the app from its splash screen, signed in with one face-recognition
 * camera. They fill the cloud store with weather, faces, service packages, banner ads, ad-code
 * configs and free-service offers, then wait for the main list to show each of them. Several tests
 * start the app twice: the first start fetches a config or a service that the list only uses on
 * the next start. waitFor polls for up to 30 seconds, idling the main looper between checks.
 * Teardown clears everything these tests add to the store and resets the static last-click time,
 * so later tests start from the plain seeded account.
 */
package com.arcsoft.closeli.dhmain

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cloud.CloudManager
import com.arcsoft.closeli.R
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.StartApp
import com.arcsoft.closeli.h5.DHWebActivity
import com.arcsoft.closeli.utils.JumpUitl
import com.arcsoft.closeli.purchase.GetFreeServiceDialog
import com.arcsoft.closeli.servicepackage.ServicePackageManager
import com.arcsoft.closeli.servicepackage.rule.ServicePackageType
import com.arcsoft.closeli.splash.ThirdAdsConfigManager
import com.arcsoft.closeli.utils.SystemUtils
import com.google.gson.Gson
import com.privarex.devicecomponents.DeviceManager
import com.v2.clhttpclient.api.model.AdsCodeConfResult
import com.v2.clhttpclient.api.model.DeviceFaceInfoList
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.api.model.FreeServiceBean
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult
import com.v2.clhttpclient.api.model.ServicePackageBean
import com.v2.clhttpclient.api.model.WeatherInfoResult
import com.v2.clhttpclient.store.CloudStore
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * The main screen's device list as the cloud fills it: the weather of the header, the faces that a
 * camera saw on its card, the operation banner, the free-service offer, the ads of the list and
 * the pictures that come back with the network.
 */
@Config(qualifiers = "w400dp-h4000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class DeviceListJoinsTest {
    /**
     * Applies the change to the store's data and saves it, all under the store's lock.
     */
    private fun store(change: CloudStore.Data.() -> Unit) = CloudStore.get().let { synchronized(it) { it.data().change(); it.save() } }

    @Before
    fun signedInWithACamera() {
        StartApp.firstStartState()
        store {
            accounts["ann"] = CloudStore.Account().apply { account = "ann"; token = "t-ann" }
            devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; devicename = "Front door"; owner = "ann"; facerecognition = true }
        }
        StartApp.keptSignIn("ann", "t-ann")
    }

    @After
    fun closeAndSignOut() {
        StartApp.closeAll()
        store { bootstrapAds.clear(); adsCodeConf.clear(); freeServices.clear(); faces.clear(); deviceServices.clear(); weather = null }
        // Resets the static last-click time to zero through reflection, so the first tap of the
        // next test is not taken as a double tap.
        SystemUtils::class.java.getDeclaredField("sLastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        DeviceManager.getInstance().clear()
        CloudManager.getInstance().logout()
    }

    private fun start(): Activity = StartApp.follow(StartApp.launch(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)))

    /**
     * Returns quietly when the 30 seconds run out. The assertion that follows each call is what
     * fails the test.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!check() && System.currentTimeMillis() < end) { Thread.sleep(200); shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun rows(main: Activity): List<View> {
        val list = main.findViewById<RecyclerView>(R.id.rv_device_list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Fails unless exactly one laid-out row is the Front door card.
     */
    private fun card(main: Activity) = rows(main).single { it.findViewById<TextView>(R.id.tv_device_name)?.text?.toString() == "Front door" }

    @Test
    fun theHeaderShowsTheWeatherAndTheCardTheFacesItsCameraSawMost() {
        store {
            weather = Gson().fromJson("""{"origin":1,"now":{"code":0,"text":"Sunny"}}""", WeatherInfoResult.WeatherInfoData::class.java)
            val now = System.currentTimeMillis()
            // One face was seen an hour ago, 3,600,000 ms before now.
            faces["cam-1"] = listOf(DeviceFaceInfoList.FacePicInfo().apply { personId = "p-1"; personName = "Mia"; count = 3; time = now - 3_600_000 })
            // the faces of its recording days: a camera with a week of cloud recording
            deviceServices["cam-1"] = mutableListOf(ServicePackageBean().apply {
                // A cloud service that began a day ago and runs 30 more days, with seven recording
                // days. The face seen an hour ago falls inside that seven-day window. Times are
                // stored as millisecond strings.
                serviceType = ServicePackageType.Cloud.id; serviceInit = 1; dvrDay = 7; serviceDays = 30
                startTime = (now - 86_400_000L).toString(); endTime = (now + 30 * 86_400_000L).toString()
            })
        }
        // a start learns the camera's service; the list of the next start shows what the camera saw in that time
        start()
        // Waits until the first start has marked the camera's cloud service as enabled, and only
        // then closes and starts again.
        waitFor { ServicePackageManager.getServicePackageInfo(DeviceManager.getInstance().getCameraInfo("cam-1", Int.MIN_VALUE)!!, ServicePackageType.Cloud).status.enable }
        StartApp.closeAll()
        val main = start()
        waitFor { rows(main).any { it.findViewById<TextView>(R.id.txt_title)?.text?.toString() == "Sunny" } }
        // Checks isShown as well as the text, so a weather title that is bound but hidden does not
        // pass.
        assertTrue(rows(main).any { it.findViewById<TextView>(R.id.txt_title)?.let { t -> t.isShown && t.text.toString() == "Sunny" } == true })

        // After the second start, the card must show the face container and its edit button.
        waitFor { card(main).findViewById<View>(R.id.cl_face_container).isShown }
        assertTrue(card(main).findViewById<View>(R.id.face_edit_iv_layout).isShown)
    }

    @Test
    fun aFreeServiceOfferShowsOnceAndItsGetOpensTheServicePage() {
        store { freeServices["cam-1"] = listOf(FreeServiceBean().apply { serviceType = 1; allow = true; days = 7 }) }
        val main = start()
        // Waits until a free-service dialog is on screen, then requires that exactly one was
        // shown.
        waitFor { ShadowDialog.getShownDialogs().any { it is GetFreeServiceDialog && it.isShowing } }
        val offers = ShadowDialog.getShownDialogs().filterIsInstance<GetFreeServiceDialog>()
        assertEquals(1, offers.size)

        offers.single().findViewById<View>(R.id.tv_get_service)!!.performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(DHWebActivity::class.java.name, page?.component?.className)
        // The service page's URL must name the camera as srcId.
        assertTrue(page.getStringExtra(JumpUitl.EXTRA_URL)!!.contains("srcId=cam-1"))

        // the list of the next start finds the same offer: it is not shown again
        StartApp.closeAll()
        start()
        // After the next start and five idle rounds, the count of shown offer dialogs must still
        // be one.
        repeat(5) { Thread.sleep(200); StartApp.idle() }
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<GetFreeServiceDialog>().size)
    }

    @Test
    fun theOperationBannerOpensItsPageWhenTapped() {
        store {
            // A single bootstrap ad goes in; its redirect URL is what the tapped banner must pass
            // on in the "..url" extra.
            bootstrapAds.add(Gson().fromJson("""{"type":"105","showRule":1,"imageUrl":"","redirectUrl":"https://shop.example/offer"}""",
                GetBootStrapAdvertResult.AdsBean::class.java))
        }
        val main = start()
        waitFor { rows(main).any { it.findViewById<View>(R.id.fly_banner)?.isShown == true } }
        val banner = rows(main).firstNotNullOf { it.findViewById<com.arcsoft.flybanner.FlyBanner<*>>(R.id.fly_banner) }
        // Taps the banner's first child, which must open the web page with the ad's redirect URL.
        banner.getChildAt(0).performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(DHWebActivity::class.java.name, page.component?.className)
        assertEquals("https://shop.example/offer", page.getStringExtra("..url"))
    }

    @Test
    fun theFloatAndInformationFlowAdsRunTheirChannelAndHearItHasNoAd() {
        // Parses one ad-code config from JSON.
        fun conf(json: String) = Gson().fromJson(json, AdsCodeConfResult.Conf::class.java)
        store {
            adsCodeConf.add(conf("""{"adsType":"7","sourceType":"3","advertiserType":"TopOn_Max_Global","appId":"app,key","placementId":"banner-1"}"""))
            adsCodeConf.add(conf("""{"adsType":"6","sourceType":"4","position":4,"advertiserType":"TopOn_Max_Global","appId":"app,key","placementId":"flow-1"}"""))
        }
        // a start fetches the ads config; the list of the next start loads its ads with it
        start()
        // Waits until the first start has fetched the information-flow config, then closes and
        // starts again.
        waitFor { ThirdAdsConfigManager.getInstance().getInformationAdsConfig("6", "4") != null }
        StartApp.closeAll()
        // Logs are cleared so that only the second start's ad loads are counted.
        ShadowLog.clear()
        start()
        // Keeps the ad loader's logs at INFO or above that report either a banner error or a
        // failed load.
        fun errors() = ShadowLog.getLogs().filter { it.tag == "AdsLoadHelper" && it.type >= Log.INFO && ("onBannerADError" in it.msg || "onAdFailedToLoad" in it.msg) }
        // Waits for at least two such logs, one for each ad kind; the assertions then require each
        // one to report that no ad was found.
        waitFor { errors().size >= 2 }
        // the banner of the float ad and the information flow went to TopOn, which found no ad
        assertTrue(errors().toString(), errors().any { "onBannerADError- TopOn_Max_Global" in it.msg && "no ad" in it.msg })
        assertTrue(errors().toString(), errors().any { "onAdFailedToLoad- " in it.msg && "no ad" in it.msg })
    }

    @Test
    fun thePicturesComeBackWithTheNetwork() {
        // Writes an 8×6 PNG filled with the given colour to the files directory and returns its
        // file URI.
        fun picture(name: String, color: Int) = File(RuntimeEnvironment.getApplication().filesDir, name).apply {
            outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.toURI().toString()
        store { devices["cam-1"]!!.thumbnailurl = picture("red.png", Color.RED) }
        val main = start()
        // Returns the first pixel of the card's picture, or null while the card has no bitmap
        // drawable.
        fun shown() = ((card(main).findViewById<ImageView>(R.id.iv_preview_main).drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0))
        waitFor { shown() == Color.RED }

        // the phone loses its network; meanwhile the camera uploads a new picture; the network comes back
        val phone = main.getSystemService(ConnectivityManager::class.java)
        val network = phone.allNetworks.first()
        val connected = phone.getNetworkInfo(network)
        // Offline, the thumbnail URL is changed to a blue picture. When the network comes back,
        // the card is expected to load the new picture without a new start.
        shadowOf(phone).clearAllNetworks()
        shadowOf(phone).networkCallbacks.forEach { it.onLost(network) }
        StartApp.idle()
        store { devices["cam-1"]!!.thumbnailurl = picture("blue.png", Color.BLUE) }
        shadowOf(phone).addNetwork(network, connected)
        shadowOf(phone).networkCallbacks.forEach { it.onAvailable(network) }
        waitFor { shown() == Color.BLUE }
        assertEquals(Color.BLUE, shown())
    }
}
