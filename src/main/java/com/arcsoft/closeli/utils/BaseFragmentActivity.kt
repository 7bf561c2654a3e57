package com.arcsoft.closeli.utils

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.languageswitch.LanguageManager

/** The base of the app's activities that host fragments: they show the app's own language. */
open class BaseFragmentActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.getInstance().attachBaseContext(newBase))
    }
}
