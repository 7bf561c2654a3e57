package com.arcsoft.closeli

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cloud.CloudManager
import com.arcsoft.closeli.cloud.ASCManager
import com.arcsoft.closeli.push.PushManager
import com.arcsoft.privarex.upns.UPNSManager
import com.blankj.utilcode.util.Utils
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.closeli.utils.SystemUtils
import com.v2.clhttpclient.api.model.AccountInfo
import com.v2.clhttpclient.api.model.DeviceInfo
import com.v2.clhttpclient.proxy.ApiProxy
import com.v2.clhttpclient.store.CloudStore
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Starts the app as Android does (README "Start the app"): Robolectric creates the Application
 * named in the manifest, the launcher activity found for MAIN/LAUNCHER is launched, each activity
 * that it starts is followed, and the texts of the last screen are printed with their view ids and
 * saved as target/start-<case>.png. Not run by `mvn test` (the name matches no surefire pattern):
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartApp {

    @Before
    fun freshInstall() = firstStartState()

    /** A first start: the new-version guide with the privacy policy. */
    @Test
    fun firstStart() {
        show("first-start", start())
    }

    /** Nobody signed in: accepting the guide goes on to the sign-in screen. */
    @Test
    fun signedOut() {
        show("signed-out", follow(acceptGuide(start())))
    }

    /**
     * Signed in (a sign-in kept from an earlier run, of an account the cloud knows, with one
     * camera): agreeing goes on to the main screen with its device list.
     */
    @Test
    fun signedIn() {
        val app = RuntimeEnvironment.getApplication()
        val store = CloudStore.get()
        synchronized(store) {
            store.data().accounts["user@mail.example"] = CloudStore.Account().apply { account = "user@mail.example"; token = "start-token" }
            store.data().devices["cam-1"] = DeviceInfo().apply { deviceid = "cam-1"; did = "did-1"; devicename = "Front door"; owner = "user@mail.example" }
            store.save()
        }
        ASCManager.save2Local(app, AccountInfo().apply { account = "user@mail.example"; token = "start-token" })
        show("signed-in", follow(acceptGuide(start())))
    }

    companion object {
        /** As after a new install: nothing agreed to, nobody signed in (the preferences start empty: NewProcessPlugin). */
        fun firstStartState() {
            processStart()
            CloudManager.getInstance().logout()
            resetTapGuards()
        }

        /**
         * What the manifest's UtilsFileProvider does as the process starts, before any worker: on the
         * main thread (the library's first use makes a screen object, which a worker can't), for
         * this test's app, so that ActivityUtils's top screen is one of this test's. Tests that start no
         * screen through these helpers but whose workers reach the library call it first too.
         */
        fun processStart() = Utils.init(RuntimeEnvironment.getApplication())

        /**
         * The double-tap guards keep the time of the last tap in statics that outlive a test, whose
         * clock ran ahead of the next test's: set back, so that a new start's first tap is taken.
         */
        fun resetTapGuards() {
            SystemUtils::class.java.getDeclaredField("sLastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
            Class.forName("com.arcsoft.privarex.utils.ex.ViewExKt").getDeclaredField("lastGlobalClick")
                .apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
        }

        /**
         * As after a sign-in that an earlier run kept: the guide agreed to, [account] saved with its
         * [token] and the unified id that the cloud's store holds for it (the store must know them),
         * then what was kept read as on a new start, with push started anew.
         */
        fun keptSignIn(account: String, token: String) {
            processStart()
            val app = RuntimeEnvironment.getApplication()
            EncryptPreference.getInstance(app, "GeneralInfo")
                .putBoolean("SHOW_PRIVACY_POLICY", true).putBoolean(".SHOW_NEW_VERSION_GUIDE_V5", false).commit()
            val store = CloudStore.get()
            val unifiedId = synchronized(store) { store.data().accounts[account]?.unifiedId }
            ASCManager.save2Local(app, AccountInfo().apply { this.account = account; this.token = token; this.unifiedId = unifiedId })
            CloudManager.getInstance().logout()
            UPNSManager.logout()
            PushManager.getInstance().uninit()
            IPCamApplication.loadKeptState(app) // as IPCamApplication does on a new start
            resetTapGuards()
        }

        /** Starts the app's process, then its launcher, or [tapped] (a notification's tap in a new process). */
        fun start(tapped: Intent? = null): Activity {
            resetTapGuards()
            val app = RuntimeEnvironment.getApplication()
            val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val launcher = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
            println("Application: ${app.javaClass.name}, launcher: ${launcher.name}")
            // Android creates the manifest's content providers when the process starts; Robolectric leaves that to the test.
            forgetFileProviderRoots()
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers?.forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
            }
            return follow(launch(tapped ?: main.setClassName(app, launcher.name)))
        }

        /** The screens that [launch] started, for [closeAll]. */
        private val launched = mutableListOf<ActivityController<out Activity>>()

        @Suppress("UNCHECKED_CAST")
        fun launch(intent: Intent): Activity {
            processStart()
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            return Robolectric.buildActivity(type, intent).also { launched += it }.setup().get().also { idle() }
        }

        /**
         * Destroys the screens that [launch] started, as leaving them does, so that their coroutines
         * end: Robolectric drops what is queued on the main looper after a test, and collectors of
         * screens left open would stall the app's shared flows for the tests after it. Only what is
         * due runs (the coroutines' ends), not the process's delayed move to the background, so the
         * tests after it find the app in the foreground as before.
         */
        fun closeAll() {
            launched.asReversed().forEach { c -> if (!c.get().isDestroyed) runCatching { c.pause().stop().destroy() } }
            launched.clear()
            shadowOf(Looper.getMainLooper()).idle()
            resetTapGuards() // for the tests after it that tap without starting the app
            forgetFileProviderRoots()
        }

        /**
         * FileProvider keeps the folders of its roots in a static cache, read when the process's
         * provider starts; each test has folders of its own, so a process's end drops them.
         */
        private fun forgetFileProviderRoots() =
            (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

        /**
         * The app goes to the background (its screen in front stopped, as by the home key), [away]
         * runs, and the app comes back. The process's lifecycle follows the screens of the first
         * app of the sandbox only (its start-up runs once), so it is moved here as Android moves it.
         */
        fun inBackground(away: () -> Unit) {
            val front = launched.last { !it.get().isFinishing }
            val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
            process.currentState = Lifecycle.State.RESUMED
            front.pause().stop()
            process.currentState = Lifecycle.State.CREATED
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            away()
            front.restart()
            process.currentState = Lifecycle.State.RESUMED
            front.resume()
            idle()
        }

        /**
         * Turns the screen as Android does: the qualifiers go to `+land` (or `+port`), then the
         * controller of [activity] hands it the new configuration (onConfigurationChanged where its
         * manifest entry declares the change, else a re-creation). Returns the activity after it.
         */
        fun turn(activity: Activity, land: Boolean): Activity {
            RuntimeEnvironment.setQualifiers(if (land) "+land" else "+port")
            val controller = launched.last { it.get() === activity }
            controller.configurationChange(RuntimeEnvironment.getApplication().resources.configuration)
            idle()
            return controller.get()
        }

        /** Follows the activities started from [from] until one starts none. */
        fun follow(from: Activity): Activity {
            var activity = from
            while (true) {
                idle()
                val next = shadowOf(activity).nextStartedActivity ?: return activity
                println("started: ${next.component?.className}")
                if (runCatching { Class.forName(next.component!!.className) }.isFailure) {
                    println("  (not in the build yet: the screen before it is shown)")
                    return activity
                }
                activity = launch(next)
            }
        }

        /** Taps the guide's agree button. */
        fun acceptGuide(guide: Activity): Activity {
            guide.findViewById<View>(R.id.btn_guide_start).performClick()
            return guide
        }

        /** Pulls the main screen's device list down: its refresh listener runs as on a pull, then the refresh is let finish. */
        fun pullDownDeviceList(main: Activity) {
            val pull = main.findViewById<SwipeRefreshLayout>(R.id.srl_device_list)
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            repeat(3) { Thread.sleep(300); idle() }
        }

        /** Pulls the device list down four times: what [listeners] counts after the first, the later binds leave as it is. */
        fun assertPullDownsAddNoListeners(main: Activity, listeners: () -> Any) {
            pullDownDeviceList(main)
            val once = listeners()
            repeat(3) { pullDownDeviceList(main) }
            assertEquals(once, listeners())
        }

        /** Lets the main thread run what is due in the next seconds, each time after the cloud's worker has answered what was asked of it. */
        fun idle() {
            repeat(3) {
                cloudAnswered()
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
            }
        }

        /** Idles (as [idle]) until [done], for 30 s of real time at most: the app's workers answer on threads of their own. */
        fun idleUntil(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 30_000
            while (!done() && System.currentTimeMillis() < end) { Thread.sleep(50); idle() }
        }

        /** Waits until the cloud stand-in's worker has answered all that was asked of it so far (its answers then wait on the main thread). */
        fun cloudAnswered() {
            val answered = CountDownLatch(1)
            ApiProxy.getInstance().call({ answered.countDown() }) { null }
            check(answered.await(60, TimeUnit.SECONDS)) { "the cloud's worker did not answer" }
        }

        /** The texts of the text views under [view], in the order they are laid out. */
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun show(name: String, activity: Activity) {
            val root = activity.window.decorView
            println("Screen: ${activity.javaClass.name}")
            printTexts(root)
            val width = activity.resources.displayMetrics.widthPixels // 1080 x 1920, or 1920 x 1080 once turned
            val height = activity.resources.displayMetrics.heightPixels
            root.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
            root.layout(0, 0, width, height)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/start-$name.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("PNG: ${file.absolutePath}")
        }

        private fun printTexts(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotEmpty()) {
                val id = if (view.id == View.NO_ID) "-" else runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("${view.id}")
                println("  [$id] ${view.text}")
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }
}
