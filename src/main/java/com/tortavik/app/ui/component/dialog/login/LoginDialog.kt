/*
 * Builds the login dialog from state that LoginDialog holds in remember and hands to action values
 * such as LoginAction, WxLoginAction and LoginFieldChangeHandler, which read and change it. The
 * setters at the end give such code a way to write that state. WxLoginAction receives
 * bindPhoneNumber; once that is true, a second step sends the same WeChat request again with the
 * phone and SMS code and passes the answer to LoginSuccessCallback.
 */
package com.tortavik.app.ui.component.dialog.login

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.tortavik.app.App
import com.tortavik.app.BaseViewModel
import com.tortavik.app.R
import com.tortavik.app.api.Login
import com.tortavik.app.ui.component.CircularCheckbox
import com.tortavik.app.ui.component.dialog.MobileVerificationCode
import com.tortavik.app.utils.http.SendHttp
import com.tortavik.app.utils.http.ServiceCreator

/**
 * The login dialog, shown while "login" is set: SMS code login (0) or WeChat (1), the agreement,
 * and the bind-phone step when a WeChat login needs a phone number.
 */
@Composable
fun LoginDialog(context: Context, baseViewModel: BaseViewModel) {
    // 0 shows the SMS form and 1 the WeChat button; like the other states, it lasts only while the
    // dialog stays composed, so hiding and showing the dialog again starts over.
    val selectIndex = remember { mutableIntStateOf(0) }
    val phoneNumber = remember { mutableStateOf("") }
    val verificationCode = remember { mutableStateOf("") }
    // Agreement state, starting unchecked.
    val isChecked = remember { mutableStateOf(false) }
    // The WeChat request; its map is later changed in place, which is not a state write, so only
    // replacing the whole map makes Compose redraw.
    val wxLoginRequest = remember { mutableStateOf(HashMap<String, String>()) }
    // True shows the bind-phone step below.
    val bindPhoneNumber = remember { mutableStateOf(false) }
    // Dismiss requests go to NoOpAction; the close icon is the one that calls ResetLoginAction
    // with the view model.
    Dialog(onDismissRequest = NoOpAction) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = context.getString(R.string.login),
                    modifier = Modifier.align(Alignment.Center),
                    color = colorResource(R.color.title),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(500)
                )
                Image(
                    painter = painterResource(R.drawable.error_circle),
                    contentDescription = "关闭",
                    modifier = Modifier.align(Alignment.TopEnd).clickable(onClick = ResetLoginAction(baseViewModel)),
                    contentScale = ContentScale.None
                )
            }
            if (selectIndex.intValue == 0) {
                // The fields are passed by value; LoginFieldChangeHandler writes edits back into
                // the two states so the next frame shows them.
                MobileVerificationCode(
                    context, Modifier, phoneNumber.value, verificationCode.value, "101",
                    LoginFieldChangeHandler(phoneNumber, verificationCode)
                )
            } else {
                // The tap goes to WxLoginAction with the agreement state, the request holder and
                // the bind flag.
                WechatLogin(
                    context,
                    Modifier.clickable(onClick = WxLoginAction(context, isChecked, wxLoginRequest, baseViewModel, bindPhoneNumber))
                )
            }
            Row(modifier = Modifier.padding(top = 15.dp), verticalAlignment = Alignment.CenterVertically) {
                CircularCheckbox(isChecked.value, checkboxSize = 18, onCheckedChange = AgreementCheckedChange(isChecked))
                // Tapping the label toggles the box too, through ToggleAgreementAction.
                Text("我已阅读并同意", Modifier.padding(start = 5.dp).clickable(onClick = ToggleAgreementAction(isChecked)), fontSize = 12.sp)
                Text(
                    "《" + context.getString(R.string.term_of_service) + "》",
                    Modifier.clickable(onClick = OpenServiceAgreement),
                    color = colorResource(R.color.main_color),
                    fontSize = 12.sp
                )
                Text(
                    "《" + context.getString(R.string.privacy_policy) + "》",
                    Modifier.clickable(onClick = OpenPrivacyAgreement),
                    color = colorResource(R.color.main_color),
                    fontSize = 12.sp
                )
            }
            // LoginAction receives the tab, both fields, the agreement, the view model and the
            // WeChat state.
            Box(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Brush.linearGradient(listOf(colorResource(R.color.sub_color), colorResource(R.color.main_color))))
                    .clickable(
                        onClick = LoginAction(
                            context, selectIndex, phoneNumber, verificationCode, isChecked,
                            baseViewModel, wxLoginRequest, bindPhoneNumber
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(context.getString(R.string.login), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight(500))
            }
            Row(
                modifier = Modifier.padding(top = 15.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Switches tabs: setSelectIndex moves to WeChat and ResetSelectIndexAction moves
                // back to SMS.
                if (selectIndex.intValue == 0) {
                    Text("微信登录", Modifier.clickable { setSelectIndex(selectIndex, 1) }, color = colorResource(R.color.sub), fontSize = 13.sp)
                } else {
                    Text("短信登录", Modifier.clickable(onClick = ResetSelectIndexAction(selectIndex)), color = colorResource(R.color.sub), fontSize = 13.sp)
                }
                // Shown only when the loaded config says 1; while no config has loaded, the link
                // stays hidden.
                if (App.publicConfig?.login_tab?.other_scene?.ok == 1) {
                    Text(
                        context.getString(R.string.more_login_type),
                        Modifier.clickable(onClick = ResetLoginAndVerifyAction(baseViewModel)),
                        color = colorResource(R.color.sub),
                        fontSize = 13.sp
                    )
                }
            }
        }
    }
    // Sits outside the login Dialog's content, beside it rather than inside it.
    if (bindPhoneNumber.value) {
        // On alert the step is only closed; otherwise the phone and code are sent.
        BindPhoneNumber(context, alert = bindPhoneNumber.value) { alert, phone, code ->
            if (alert) {
                setBindPhoneNumber(bindPhoneNumber, false)
            } else {
                // The WeChat identity is sent again with the phone that the SMS code proves.
                wxLoginRequest.value["mobile"] = phone ?: ""
                // A null phone or code is sent as an empty string.
                wxLoginRequest.value["code"] = code ?: ""
                SendHttp(
                    ServiceCreator.create(Login::class.java).wxLogin(wxLoginRequest.value),
                    true,
                    context.getString(R.string.login_ing)
                ) { res ->
                    setBindPhoneNumber(bindPhoneNumber, false)
                    // The step closes first, and then the answer goes to LoginSuccessCallback with
                    // the view model.
                    LoginSuccessCallback(baseViewModel, context)(res)
                }
            }
        }
    }
}

/**
 * Top-level setters like this one let code outside the composable write the remembered states.
 */
fun setPhoneNumber(phoneNumber: MutableState<String>, value: String) {
    phoneNumber.value = value
}

fun setVerificationCode(verificationCode: MutableState<String>, value: String) {
    verificationCode.value = value
}

fun setSelectIndex(selectIndex: MutableIntState, index: Int) {
    selectIndex.intValue = index
}

fun setBindPhoneNumber(bindPhoneNumber: MutableState<Boolean>, show: Boolean) {
    bindPhoneNumber.value = show
}

/**
 * Reads the agreement state at the time of the call, not at composition.
 */
fun isAgreementChecked(isChecked: MutableState<Boolean>): Boolean = isChecked.value
