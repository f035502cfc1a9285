/*
 * Shows a non-dismissable Compose dialog that collects a phone number and a verification code and
 * reports the outcome through one callback. Input is held in state remembered inside the dialog
 * content, and MobileVerificationCode feeds edits back into it. The close icon reports true with
 * no values. The bind button validates first and reports false with both strings only when they
 * pass. Hiding the dialog is left to the caller, since nothing here closes it.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.tortavik.app.R
import com.tortavik.app.ui.component.dialog.MobileVerificationCode
import com.tortavik.app.utils.PhoneUtils
import com.tortavik.app.utils.ToastUtils

@Composable
fun BindPhoneNumber(
    context: Context,
    modifier: Modifier = Modifier,
    alert: Boolean,
    callback: (alert: Boolean, phoneNumber: String?, verificationCode: String?) -> Unit
){
   // The dismiss handler is empty, so a back press or an outside tap does not close the dialog.
   // The close icon and a successful bind are the only exits, and both go through callback.
   Dialog(onDismissRequest = {}, content = {
       // 手机号
       var phoneNumber by remember{ mutableStateOf("") }
       // 验证码
       var verificationCode by remember{ mutableStateOf("") }
       Column(
           modifier = modifier
               .fillMaxWidth()
               .background(Color.White, RoundedCornerShape(16.dp))
               .padding(horizontal = 16.dp)
               .padding(top = 20.dp),
           verticalArrangement = Arrangement.Top,
           horizontalAlignment = Alignment.CenterHorizontally
       ) {
           // The title is centered in the full-width box, and the close icon is pinned to the top
           // end, so they can share one row without a Row layout.
           Box(
               modifier = modifier
                   .fillMaxWidth(),
               contentAlignment = Alignment.TopStart
           ) {
               Text(
                   modifier =  modifier
                       .align(Alignment.Center),
                   text = "绑定手机号",
                   style = TextStyle(
                       fontSize = 18.sp,
                       fontWeight = FontWeight(500),
                       color = colorResource(id = R.color.title)
                   )
               )
               Image(
                   modifier = modifier
                       .align(Alignment.TopEnd)
                       .clip(RoundedCornerShape(12.dp))
                       .clickable {
                           // The close icon reports true with both values null, whatever has been
                           // typed so far.
                           callback(true, null, null)
                       },
                   painter = painterResource(id = R.drawable.error_circle),
                   contentDescription = null,
                   contentScale = ContentScale.None
               )
           }

           // The child reports each edit as a type tag plus the new text, and the when routes it
           // into the matching state variable. Any other tag is ignored. Writing into the state
           // recomposes the child with the new values.
           MobileVerificationCode(
               context, modifier, phoneNumber, verificationCode, "105"
           ){ type, value ->
               when(type){
                   "phoneNumber" -> phoneNumber = value
                   "verificationCode" -> verificationCode = value
               }
           }

           // 绑定手机号
           Row(
               modifier = modifier
                   .padding(vertical = 30.dp)
                   .clip(RoundedCornerShape(10.dp))
                   .background(
                       Brush.linearGradient(
                           listOf(
                               colorResource(id = R.color.sub_color),
                               colorResource(id = R.color.main_color)
                           )
                       )
                   )
                   .width(260.dp)
                   .height(54.dp)
                   .clickable {
                       // The checks run in a fixed order: phone number first, then code. Each
                       // failure shows a toast and returns without calling back. For example, a
                       // valid phone number with an empty code shows only the code prompt.
                       if(!PhoneUtils.isMobileExact(phoneNumber)){
                           ToastUtils.showShort(context.getString(R.string.please_enter_your_phone_number_ok))
                           return@clickable
                       }
                       // Only emptiness is checked here. The code's length and format are not
                       // validated.
                       if(verificationCode.isEmpty()){
                           ToastUtils.showShort(context.getString(R.string.please_enter_the_verification_code))
                           return@clickable
                       }

                       // When both checks pass, the callback receives false together with the
                       // current phone number and code.
                       callback(false, phoneNumber, verificationCode)
                   },
               horizontalArrangement = Arrangement.Center,
               verticalAlignment = Alignment.CenterVertically
           ) {
               // The button label uses the same literal text as the dialog title.
               Text(
                   text = "绑定手机号",
                   style = TextStyle(
                       color = Color.White,
                       fontSize = 16.sp,
                       fontWeight = FontWeight(500)
                   )
               )
           }
       }
   })
}
