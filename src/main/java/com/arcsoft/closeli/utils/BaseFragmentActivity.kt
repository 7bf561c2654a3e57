package com.arcsoft.closeli.utils

import androidx.appcompat.app.AppCompatActivity

/** The base of the app's activities that host fragments. */
open class BaseFragmentActivity : AppCompatActivity()
