package com.arcsoft.privarex

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.IPCamApplication
import com.arcsoft.closeli.SplashActivity
import com.arcsoft.closeli.utils.EncryptPreference
import com.arcsoft.privarex.utils.PolicyHelper

/**
 * The new-version guide that SplashManager opens on a first start and after an update, with the
 * privacy policy until it was accepted. Agreeing (or, once agreed, starting) marks the guide as
 * seen and runs the start again through SplashActivity; disagreeing closes it.
 */
class NewVersionGuideActivity : AppCompatActivity() {

    private val preferences by lazy { EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_version_guide)
        val accepted = preferences.getBoolean("SHOW_PRIVACY_POLICY", false)
        findViewById<TextView>(R.id.tv_guide_privacy).apply {
            text = getString(R.string.privacy_policy_content, getString(R.string.login_privacy_policy))
            visibility = if (accepted) View.GONE else View.VISIBLE
        }
        findViewById<View>(R.id.btn_guide_disagree).apply {
            visibility = if (accepted) View.GONE else View.VISIBLE
            setOnClickListener { finish() }
        }
        findViewById<Button>(R.id.btn_guide_start).apply {
            setText(if (accepted) R.string.guide_start else R.string.privacy_policy_agree)
            setOnClickListener { goOn() }
        }
    }

    private fun goOn() {
        preferences.putBoolean(".SHOW_NEW_VERSION_GUIDE_V5", false).commit()
        PolicyHelper.agree(this)
        startActivity(Intent(this, SplashActivity::class.java))
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim)
        finish()
    }
}
