package com.tortavik.app.utils

object PhoneUtils {

    /** A mainland mobile number: 11 digits starting with 13-19. */
    fun isMobileExact(phone: CharSequence): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)
}
