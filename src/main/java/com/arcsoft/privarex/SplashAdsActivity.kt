package com.arcsoft.privarex

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.SplashActivity

/**
 * The splash-ad screen that AdsManager.showSplashAd opens. The ad SDKs are plain stand-ins here,
 * so there is no ad to show: the start goes on through SplashActivity, with .IS_FROM_SPLASH false
 * so that no second ad is tried.
 */
class SplashAdsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, SplashActivity::class.java).putExtra(".IS_FROM_SPLASH", false))
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        finish()
    }
}
