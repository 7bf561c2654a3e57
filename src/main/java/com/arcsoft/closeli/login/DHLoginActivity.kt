/*
 * Hosts the login flow. onCreate logs startup timing, reports an entry event carrying the splash
 * request id, locks the screen to portrait and inflates splash_login, then has
 * AccountBusinessLinkFactory show the normal login link in contentFrame. The splash request id is
 * read for the event before it is cleared, and it is cleared again in onResume, which also runs
 * the SDK initialisation. Back presses go first to the fragment in contentFrame, and the task is
 * closed when only one back-stack entry is left.
 */
package com.arcsoft.closeli.login

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.arcsoft.closeli.R
import com.arcsoft.closeli.account.AccountBusinessLinkFactory
import com.arcsoft.closeli.account.AccountViewModel
import com.arcsoft.privarex.account.node.BaseFragmentViewNode
import com.arcsoft.closeli.debug.ToolBoxService
import com.arcsoft.closeli.fulllink.CLGPManager
import com.arcsoft.closeli.fulllink.model.CLGPBaseProperty
import com.arcsoft.closeli.splash.ThirdAdsConfigManager
import com.arcsoft.closeli.utils.BaseFragmentActivity
import com.arcsoft.closeli.utils.ScreenUtils
import com.arcsoft.closeli.utils.SystemUtils
import com.v2.clsdk.common.Logger2
import androidx.activity.viewModels

class DHLoginActivity : BaseFragmentActivity() {

    /**
     * Created lazily by the viewModels delegate, scoped to this activity and kept across
     * configuration changes; the launch extras are stored on it before the login link is built
     * from it.
     */
    val viewModel by viewModels<AccountViewModel>()

    companion object {
        private const val TAG = "SplashActivity"
    }

    private fun showLoginFragment() {
        this.viewModel.startUpBundle = intent?.extras

        AccountBusinessLinkFactory.createNormalLoginLink(viewModel, this, R.id.contentFrame).show()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.contentFrame)
        val isBaseFragmentViewNode = fragment is BaseFragmentViewNode<*>
        // A BaseFragmentViewNode that returns true from backPressed has handled the press itself,
        // so nothing else runs.
        if (isBaseFragmentViewNode && (fragment as BaseFragmentViewNode<*>).backPressed()) {
            return
        }
        // With one entry left, the activity is sent to the back and finished instead of letting
        // the default handler pop that entry.
        if (supportFragmentManager.backStackEntryCount == 1) {
            moveTaskToBack(true)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val startTime = System.currentTimeMillis()
        Logger2.info(
            "DHLogin",
            "startup_timing login onCreate start ts=$startTime"
        )
        super.onCreate(savedInstanceState)

        val baseProperty = CLGPBaseProperty()
        // Reads splashRequestId for the event, so it has to come before clearSplashRequestId
        // further down.
        CLGPManager.getInstance().send("eventLog", baseProperty, "StartPage",
            "EnterMainPage", "Event", ThirdAdsConfigManager.getInstance().splashRequestId)
        ScreenUtils.setTranslucent(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.splash_login)
        ThirdAdsConfigManager.getInstance().clearSplashRequestId()
        // Needs the content view set first, because the login link is placed into
        // R.id.contentFrame.
        showLoginFragment()
        ToolBoxService.tryShow()
        SystemUtils.initIsForAppStore()
        Logger2.info(
            "DHLogin",
            "startup_timing toLogin duration_from_app_ms=${android.os.SystemClock.elapsedRealtime() - com.arcsoft.closeli.IPCamApplication.appStartElapsed}"
        )
        Logger2.info(
            "DHLogin",
            "startup_timing login onCreate end cost=${System.currentTimeMillis() - startTime}"
        )
    }

    override fun onResume() {
        super.onResume()
        Logger2.info(
            "DHLogin",
            "startup_timing login_onResume duration_from_app_ms=${android.os.SystemClock.elapsedRealtime() - com.arcsoft.closeli.IPCamApplication.appStartElapsed}"
        )
        SystemUtils.initSDKAfterAcceptPermission()
        ThirdAdsConfigManager.getInstance().clearSplashRequestId()
    }
}
