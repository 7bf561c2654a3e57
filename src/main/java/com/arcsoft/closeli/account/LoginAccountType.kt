package com.arcsoft.closeli.account

/**
 * The kind of account typed at sign-in; value is what the login screen stores under ".currentType".
 */
enum class LoginAccountType(val value: Int) {
    LOGIN_ACCOUNT_TYPE_EMAIL(0),
    LOGIN_ACCOUNT_TYPE_PHONE(1);

    companion object {
        fun of(value: Int): LoginAccountType = values().firstOrNull { it.value == value } ?: LOGIN_ACCOUNT_TYPE_EMAIL
    }
}
