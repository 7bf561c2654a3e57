package com.arcsoft.closeli.account

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.arcsoft.closeli.R

/**
 * Shows the sign-in screen as DHLoginActivity does (same layout, same link), for the tests while
 * DHLoginActivity waits for ToolBoxService.
 */
class LoginHost : AppCompatActivity() {
    private val viewModel by viewModels<AccountViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_login)
        viewModel.startUpBundle = intent?.extras
        AccountBusinessLinkFactory.createNormalLoginLink(viewModel, this, R.id.contentFrame).show()
    }
}
