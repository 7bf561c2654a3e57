package com.arcsoft.closeli.account

/** Where the account of a sign-in comes from: the cloud's own accounts, Facebook or WeChat. */
enum class LoginPlatform {
    LOGIN_PLATFORM_DEFAULT,
    LOGIN_PLATFORM_FACEBOOK,
    LOGIN_PLATFORM_WECHAT
}
