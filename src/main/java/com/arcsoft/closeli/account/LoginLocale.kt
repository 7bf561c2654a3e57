package com.arcsoft.closeli.account

/** Domestic builds sign in by phone number, overseas ones by e-mail (or phone where the country allows it). */
enum class LoginLocale {
    DOMESTIC,
    OVERSEAS
}
