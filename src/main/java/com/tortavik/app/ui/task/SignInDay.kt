package com.tortavik.app.ui.task

/**
 * One day of the sign-in strip: the reward number, its type (0 coins, else cash) and whether it is
 * today.
 */
data class SignInDay(
    val number: Int,
    val type: Int,
    val isNow: Boolean
)
