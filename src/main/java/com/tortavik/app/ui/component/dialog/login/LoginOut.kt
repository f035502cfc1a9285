/*
 * Shows a confirmation dialog for leaving the account, where `type` 1 or 2 picks the verb used in
 * the message, toast and loading text, and `type` 2 also picks the title. The caller owns
 * visibility: `cancel` is the only way out, used by the close icon, the cancel button and the
 * confirm button. Confirming calls `cancel`, builds the `logout` call from `ServiceCreator`, and
 * hands it to `SendHttp`. `SendHttp` shows loading and then runs `RouterUtils.logout` and a toast
 * in both callbacks.
 */
package com.tortavik.app.ui.component.dialog.login

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import com.tortavik.app.R
import com.tortavik.app.api.User
import com.tortavik.app.utils.RouterUtils
import com.tortavik.app.utils.ToastUtils
import com.tortavik.app.utils.http.SendHttp
import com.tortavik.app.utils.http.ServiceCreator

@Composable
fun LoginOut(
    context: Context,
    modifier: Modifier = Modifier,
    type: Int,
    cancel: () -> Unit = {},
){
    // Any `type` other than 1 or 2 yields an empty verb, so the message, loading text and toast
    // are built without it.
    val typeStr = when(type){
        1 -> "退出"
        2 -> "注销"
        else -> ""
    }
    // The empty `onDismissRequest` means back presses and outside taps do nothing, so the dialog
    // stays until the caller stops composing it, normally inside `cancel`.
    Dialog(onDismissRequest = { }) {
        // The caller's `modifier` is reused as the base of every nested element below, so any
        // size, padding or background set on it is applied again to each child, not just to this
        // column.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // Only `type` 2 gets the first heading; every other value, including 1, gets the
                // second.
                Text(
                    text = if (2 == type) "温馨提示" else "二次确认",
                    modifier = modifier.align(Alignment.Center).padding(top = 10.dp),
                    color = colorResource(id = R.color.title),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(500)
                )
                // The close icon sits at the top end over the centred title and behaves exactly
                // like the cancel button.
                Image(
                    painter = painterResource(R.drawable.error_circle),
                    modifier = modifier.align(Alignment.TopEnd).clickable { cancel() },
                    contentDescription = null, contentScale = ContentScale.None
                )
            }
            // With `type` 1 the sentence asks to confirm the first verb, with `type` 2 the second.
            Text(
                text = "确定要${typeStr}账号吗?",
                modifier = modifier.padding(top = 25.dp),
                color = colorResource(id = R.color.title),
                fontSize = 14.sp,
                fontWeight = FontWeight(400)
            )
            // The button row holds two halves of equal weight, each centring a fixed 130 by 48 dp
            // button, so on a narrow dialog the buttons keep their size rather than shrinking.
            Row(
                modifier = modifier.padding(top = 30.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Row(
                    modifier = modifier.weight(1f),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // `clip` comes before `clickable` so the press ripple is cut to the rounded
                    // pill shape instead of a rectangle.
                    Box(
                        modifier = modifier
                            .clip(RoundedCornerShape(62.dp))
                            .border(1.dp, colorResource(id = R.color.main_color), RoundedCornerShape(62.dp))
                            .width(130.dp)
                            .height(48.dp)
                            .clickable(onClick = { cancel() }),
                        contentAlignment = Alignment.TopStart
                    ){
                        Text(
                            text = "取消",
                            modifier = modifier.align(Alignment.Center),
                            color = colorResource(id = R.color.main_color),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(500)
                        )
                    }
                }
                Row(
                    modifier = modifier.weight(1f),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The click handler calls `cancel` before starting the request, so the dialog
                    // is asked to close first and the loading indicator from `SendHttp` carries
                    // the wait. Because the success and failure callbacks are identical, the user
                    // sees the same toast whether or not the server answered.
                    Box(
                        modifier = modifier
                            .clip(RoundedCornerShape(62.dp))
                            .background(brush = Brush.linearGradient(listOf(colorResource(id = R.color.sub_color), colorResource(id = R.color.main_color))))
                            .width(130.dp)
                            .height(48.dp)
                            .clickable(onClick = {
                                cancel()
                                val request = ServiceCreator
                                    .create(User::class.java).logout()
                                // The local session is cleared whether the request succeeds or fails
                                SendHttp(
                                    observable = request,
                                    isLoading = true,
                                    loadingText = "${typeStr}中...",
                                    success = {
                                        RouterUtils.logout()
                                        ToastUtils.showShort("账号已${typeStr}成功")
                                    },
                                    fail = {
                                        RouterUtils.logout()
                                        ToastUtils.showShort("账号已${typeStr}成功")
                                    }
                                )
                            }),
                        contentAlignment = Alignment.TopStart
                    ){
                        // White text is used here because this button is filled with the
                        // `sub_color` to `main_color` gradient, unlike the outlined cancel button.
                        Text(
                            text = "确定",
                            modifier = modifier.align(Alignment.Center),
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight(500)
                        )
                    }
                }
            }
        }
    }
}
