/*
 * Renders a phone-number field and a verification-code field, plus a button that requests an SMS
 * code and then counts down before another request is allowed. Both fields keep only digits and
 * pass each edit back through onDataChange, keyed "phoneNumber" or "verificationCode", so the
 * caller owns the text and must feed it back in. The button's label, colour and click guard all
 * read one remembered int state. That state starts at -1, is set to the server's seconds, is
 * lowered by a VerificationCodeCountDownTimer and ends at 0.
 */
package com.tortavik.app.ui.component.dialog

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tortavik.app.R
import com.tortavik.app.api.Public
import com.tortavik.app.api.publicEntity.SendSmsRequest
import com.tortavik.app.utils.http.SendHttp
import com.tortavik.app.utils.http.ServiceCreator
import com.tortavik.app.utils.PhoneUtils
import com.tortavik.app.utils.ToastUtils

/**
 * The fields display only what the caller passes back. If onDataChange does not store the value
 * and recompose with it, typed digits never appear.
 */
@Composable
fun MobileVerificationCode(
    context: Context,
    modifier: Modifier = Modifier,
    phoneNumber: String,
    verificationCode: String,
    scene: String,
    onDataChange: (String, String) -> Unit
) {
    // -1: no code requested yet, 0: countdown finished, >0: seconds left until a resend is allowed
    val state = remember {
        mutableIntStateOf(-1)
    }
    // The running countdown, cancelled when the inputs leave the screen.
    val timer = remember { mutableStateOf<VerificationCodeCountDownTimer?>(null) }
    // The effect is keyed on Unit, so it is set up once and disposed when this composable leaves
    // composition. It reads timer.value at that moment, so the most recently started timer is
    // cancelled and stops writing to state.
    DisposableEffect(Unit) { onDispose { timer.value?.cancel() } }
    // This requester is attached to the code field. After an SMS request returns a result, it
    // moves input focus there.
    val focusRequester = remember {
        FocusRequester()
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier
                .fillMaxWidth()
                .padding(top = 15.dp)
                .border(
                    1.dp,
                    colorResource(R.color.border),
                    RoundedCornerShape(8.dp)
                )
                .background(Color.White),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Every non-digit is stripped before reporting, so typing or pasting "138 0013-8000"
            // reports "13800138000". No length limit is applied here.
            TextField(
                value = phoneNumber,
                onValueChange = {
                    val filteredText = it.filter { char -> char.isDigit() }
                    onDataChange("phoneNumber", filteredText)
                },
                modifier = modifier,
                placeholder = {
                    Text(
                        text = context.getString(R.string.please_enter_your_phone_number),
                        color = colorResource(R.color.sub)
                    )
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                ),
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    backgroundColor = Color.White,
                    focusedBorderColor = Color.White,
                    unfocusedBorderColor = Color.White
                )
            )
        }
        Row(
            modifier
                .fillMaxWidth()
                .padding(top = 15.dp)
                .border(
                    1.dp,
                    colorResource(R.color.border),
                    RoundedCornerShape(8.dp)
                )
                .background(Color.White),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The weights 5f and 4f split the row, giving the code field about 5/9 of the width
            // and the button area 4/9.
            TextField(
                value = verificationCode,
                onValueChange = {
                    val filteredText = it.filter { char -> char.isDigit() }
                    onDataChange("verificationCode", filteredText)
                },
                modifier = modifier
                    .weight(5f)
                    .focusRequester(focusRequester),
                placeholder = {
                    Text(
                        text = context.getString(R.string.please_enter_the_verification_code),
                        color = colorResource(R.color.sub)
                    )
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                ),
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    backgroundColor = Color.White,
                    focusedBorderColor = Color.White,
                    unfocusedBorderColor = Color.White
                )
            )
            Row(
                modifier.weight(4f).padding(end = 5.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.End,
            ) {
                // Clicks do nothing while the countdown is positive. Only the initial -1 and the
                // finished 0 states can start a request.
                IconButton(onClick = {
                    if (state.intValue > 0) {
                        return@IconButton
                    }
                    if (!PhoneUtils.isMobileExact(phoneNumber)) {
                        // An invalid number shows a toast and returns, so no request is built or
                        // sent.
                        ToastUtils.showShort(context.getString(R.string.please_enter_your_phone_number_ok))
                        return@IconButton
                    }
                    val request = ServiceCreator.create(Public::class.java).sendSms(
                        SendSmsRequest(scene, phoneNumber)
                    )
                    SendHttp(request, true, context.getString(R.string.send_ing)){ result ->
                        focusRequester.requestFocus()
                        // The server's ttl sets the countdown length. If data or ttl is null, 60
                        // seconds is used. For example, ttl 90 shows 90 and blocks clicks
                        // immediately.
                        state.intValue = result.data?.ttl ?: 60
                        // Multiplying by a Long keeps the product a Long. Ttl 90 gives 90000 ms.
                        val millisInFuture = state.intValue * 1000.toLong()
                        // The timer gets the same state object, so its ticks drive the label
                        // directly. Keeping the reference lets the dispose effect cancel it.
                        timer.value = VerificationCodeCountDownTimer(state, millisInFuture).apply { start() }
                    }
                }) {
                    // With state 45, the label is "45" followed by the send-time suffix string. At
                    // 0, it shows the resend text instead of the first-request text.
                    val text = when(state.intValue) {
                        -1 -> context.getString(R.string.get_verification_code)
                        0 -> context.getString(R.string.get_verification_code_refresh)
                        else -> "${state.intValue}${context.getString(R.string.get_verification_code_send_time)}"
                    }
                    Text(
                        text = text,
                        style = TextStyle(
                            color = colorResource(
                                if (state.intValue > 0) {
                                    // The label is greyed while counting down, which matches the
                                    // click guard above.
                                    R.color.sub
                                } else {
                                    // The main colour marks the states where a click will send a
                                    // request, subject to the phone check.
                                    R.color.main_color
                                }
                            ),
                            fontSize = 12.sp,
                            fontWeight = FontWeight(500)
                        ),
                    )
                }
            }
        }
    }
}
