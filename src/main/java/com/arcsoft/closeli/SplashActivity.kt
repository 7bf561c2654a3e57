package com.arcsoft.closeli

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.cloud.CloudManager
import com.arcsoft.closeli.dhmain2.main.NewMainActivity
import com.arcsoft.closeli.login.DHLoginActivity
import com.arcsoft.privarex.SplashManager

/**
 * The launcher activity. SplashManager shows the new-version guide and privacy policy or a splash
 * ad where one is due (those screens go on by themselves); otherwise the start goes on here to the
 * sign-in screen when no account is signed in, else to the main screen. The extras are handed on
 * with .IS_FROM_SPLASH set, which marks a start through this screen.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = Bundle(intent.extras ?: Bundle()).apply {
            if (!containsKey(".IS_FROM_SPLASH")) putBoolean(".IS_FROM_SPLASH", true)
        }
        SplashManager.showSplashContent(this, extras) { isShowSplash ->
            if (!isShowSplash) {
                val next = Intent().putExtras(extras)
                if (CloudManager.getInstance().isLoggedIn) {
                    next.setClass(this, NewMainActivity::class.java)
                        .putExtra(".LOGIN_WITH_SAVED_ACCOUNT_INFO", CloudManager.getInstance().account)
                } else {
                    next.setClass(this, DHLoginActivity::class.java)
                }
                startActivity(next)
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
            }
            finish()
        }
    }
}
