package com.tortavik.app.ui.component.dialog

import android.os.CountDownTimer
import androidx.compose.runtime.MutableIntState

/**
 * Decrements the caller's state by one on each 1000 ms tick, and sets it to 0 at the end.
 */
class VerificationCodeCountDownTimer(private val state: MutableIntState, millisInFuture: Long) :
    CountDownTimer(
        millisInFuture,
        1000
    ) {
    override fun onTick(millisUntilFinished: Long) {
        state.intValue--
    }

    override fun onFinish() {
        state.intValue = 0
    }
}
