/*
 * Renders a connect screen whose content follows the global App state rather than its own inputs.
 * FastIndex reads App.nowNode and App.startTime once a second in a LaunchedEffect loop and writes
 * the elapsed connection time and the remaining time, both formatted by timeStrShow, into
 * remembered state. That state chooses between the spinning LinkStatusImage and the still
 * NotLinkStatusImage, the start or stop label, and how the node row looks. Tapping the round
 * button either calls linkVpn, or sets a loading entry in the BaseActivity view model and calls
 * stopVpn after a 500 ms delay. Extra sections appear only when App.userInfo.group_id is 3 or 1.
 */
package com.tortavik.app.ui.fast

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.gigamole.composeshadowsplus.rsblur.rsBlurShadow
import com.tortavik.app.App
import com.tortavik.app.BaseActivity
import com.tortavik.app.R
import com.tortavik.app.ui.component.Level
import com.tortavik.app.utils.RouterUtils
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.delay

@Composable
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
fun FastIndex(context: Context, modifier: Modifier = Modifier) {
    // The context must be a BaseActivity, or this cast throws. The stopVpn and linkVpn calls below
    // rely on the same cast.
    val viewModel = (context as BaseActivity).baseViewModel

    // Holds the global-mode Switch position. In this code it is only read and written by that
    // Switch, and it is lost when FastIndex leaves composition.
    val checkedState = remember {
        mutableStateOf(false)
    }


    // Drawn at its natural size with ContentScale.None, before the Box. Where the caller stacks
    // its children, the Box is therefore drawn on top of this image.
    Image(
        painter = painterResource(id = R.mipmap.mask_group), contentDescription = null,
        contentScale = ContentScale.None
    )

    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(start = 30.dp, end = 30.dp)
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {

        // Starts from App.nowNode so that the first frame already shows the right state before the
        // polling loop runs. Being connected is defined only as App.nowNode being non-null.
        val isRotating = remember {
            mutableStateOf(App.nowNode != null)
        }

        // Shown only while connected, so the zeroed placeholder is visible just until the first
        // tick replaces it.
        val timeStr = remember {
            mutableStateOf("00:00:00")
        }

        // Placeholder for the remaining-time label, replaced on the first loop pass by a formatted
        // time or the expires string.
        val expiresTime = remember {
            mutableStateOf("- -")
        }

        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(top = 50.dp), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The effect is keyed on isRotating.value. When the loop itself flips that flag,
            // Compose cancels this coroutine and starts a new one, which runs a pass at once. A
            // connect or disconnect is therefore reflected within one tick, and the clock restarts
            // cleanly.
            LaunchedEffect(isRotating.value) {
                while (true) {
                    if (App.nowNode != null) {
                        isRotating.value = true

                        // Elapsed time is the current wall clock minus App.startTime. For example,
                        // a start 65,000 ms ago gives 65000, which timeStrShow turns into
                        // "00:01:05".
                        val endtime = System.currentTimeMillis()
                        val time = endtime - App.startTime
                        timeStr.value = timeStrShow(time)
                    } else {
                        isRotating.value = false
                    }

                    // Read again on every tick, so a change made elsewhere appears within about a
                    // second.
                    val exTime = RouterUtils.expiresTime()

                    // Any value of zero or less shows the expires string instead. A positive value
                    // goes to timeStrShow, which reads it as milliseconds.
                    expiresTime.value = if (exTime > 0) timeStrShow(exTime) else context.getString(R.string.expires)

                    // Sets the one-second refresh rate for both clocks. The loop only ends when
                    // the effect is cancelled by a key change or by leaving composition.
                    delay(1000)
                }
            }

            // The label and the large elapsed-time clock appear only while connected.
            if (isRotating.value) {
                Text(
                    text = context.getString(R.string.link_time),
                    color = colorResource(id = R.color.sub), fontSize = 18.sp
                )

                Text(
                    text = timeStr.value,
                    modifier.padding(top = 15.dp, bottom = 15.dp),
                    style = TextStyle(color = Color(0xFF17233D), fontSize = 44.sp),
                )
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                Level(context, modifier)

                Text(
                    text = context.getString(R.string.remaining_time) + "：",
                    modifier = modifier.padding(start = 5.dp),
                    color = colorResource(R.color.sub),
                    fontSize = 16.sp,
                )

                // Uses a larger 26 sp font when disconnected, because then this value is the main
                // figure shown. While connected, the elapsed clock above takes that role and this
                // value drops to 16 sp.
                Text(
                    text = expiresTime.value,
                    color = colorResource(R.color.title),
                    fontSize = if (isRotating.value) 16.sp else 26.sp
                )
            }

            // Stacks the 210 dp status image and the 120 dp button in one Box, so the button sits
            // centred over the image.
            Box(
                modifier = modifier.padding(top = 50.dp), contentAlignment = Alignment.TopStart
            ) {
                // The spinning image appears only while connected. Switching it out removes its
                // infinite animation from composition.
                if (isRotating.value) {
                    LinkStatusImage(context, modifier)
                } else {
                    NotLinkStatusImage(context, modifier)
                }

                // The circular start/stop button. The pink blurred shadow is applied before the
                // clip, which keeps the shadow from being cut off by the circle.
                Box(
                    modifier = modifier
                        .size(120.dp)
                        .align(Alignment.Center)
                        .rsBlurShadow(
                            color = Color(0x40F55971),
                            shape = CircleShape,
                            offset = DpOffset(0.dp, 12.dp),
                        )
                        .clip(CircleShape)
                        .background(Color.White)
                        .clickable {
                            // The "loading" state is set immediately. stopVpn and clearing the
                            // flag happen 500 ms later on the Timer's own thread, not the UI
                            // thread.
                            if (isRotating.value) {
                                // Shows the loading text through the shared view model as soon as
                                // the tap happens, before the delayed stop runs.
                                viewModel.set("loading", "断开中...")

                                val task = object : TimerTask() {
                                    override fun run() {
                                        context.stopVpn()
                                        // Clears the same "loading" key with false once stopVpn
                                        // returns.
                                        viewModel.set("loading", false)
                                    }
                                }

                                val timer = Timer()

                                // Runs the task once, 500 ms after the tap. The task is not
                                // repeated.
                                timer.schedule(task, 500)
                            } else {
                                // The connect path has no loading step or delay here. Only the
                                // disconnect path sets the "loading" key.
                                context.linkVpn()
                            }
                        }) {
                    // The label follows isRotating, so it changes only after the polling loop sees
                    // App.nowNode change, not at the moment of the tap.
                    Text(
                        text = context.getString(if (isRotating.value) R.string.stop else R.string.start),
                        modifier = modifier.align(Alignment.Center), color = Color(0xFFF36659),
                        fontSize = 32.sp, fontWeight = FontWeight(500)
                    )
                }
            }


            // The node row is shown when group_id is 3, or while connected. It can only be tapped
            // when group_id is 3, so a connected user of another group sees the current node but
            // cannot open the selector.
            if (App.userInfo?.group_id == 3 || isRotating.value) {
                Row(
                    modifier
                        .padding(top = 20.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0x1AFF5E71))
                        .height(80.dp)
                        .then(
                            if (App.userInfo?.group_id == 3) Modifier.clickable {
                                // Called from the click handler of the node row, which only exists
                                // when group_id is 3.
                                SelectNodeOpener()
                            } else Modifier
                        )
                        .padding(start = 15.dp, end = 10.dp), verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        modifier = modifier.weight(2f),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = if (isRotating.value) Arrangement.Start else Arrangement.Center
                    ) {
                        // While connected, the row shows the current node's icon, name, label and
                        // a speed note aligned to the start. Otherwise it shows only a centred
                        // text prompt.
                        if (isRotating.value) {
                            Image(
                                painter = rememberAsyncImagePainter(App.nowNode?.icon ?: ""),
                                contentDescription = null,
                                modifier = modifier.size(50.dp)
                            )

                            Column(
                                modifier.padding(start = 7.dp),
                                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                            ) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(
                                        text = App.nowNode?.name ?: "",
                                        modifier = modifier.padding(end = 5.dp),
                                        color = Color(0xFF17233D),
                                        fontSize = 16.sp,
                                    )

                                    // Passes the node's label, or an empty string when there is
                                    // none, unlike the Level call above, which passes no label.
                                    Level(context, modifier, App.nowNode?.label ?: "")
                                }

                                Text(
                                    text = "No speed limit",
                                    modifier = modifier.padding(top = 3.dp),
                                    color = Color(0xFF808695),
                                    fontSize = 12.sp
                                )
                            }
                        } else {
                            Text(
                                text = "选择线路",
                                modifier = modifier.padding(end = 5.dp),
                                color = colorResource(R.color.title),
                                fontSize = 16.sp
                            )
                        }
                    }

                    // The right arrow marks the row as tappable, so it appears under the same
                    // group_id 3 condition as the click handler.
                    if (App.userInfo?.group_id == 3) {
                        Row(modifier, horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                            Icon(
                                painter = painterResource(id = R.drawable.arrow_right),
                                contentDescription = null
                            )
                        }
                    }
                }
            }

            // When group_id is 1, shows two equal-width cards side by side: the global-mode switch
            // and the sign-in card. The grey background with 0.3 dp padding behind the white inner
            // column draws a thin border around each card.
            if (App.userInfo?.group_id == 1) {
                Row(
                    modifier = modifier
                        .padding(top = 20.dp)
                        .height(110.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Box(
                        modifier = modifier
                            .padding(end = 8.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .weight(1f)
                            .background(Color(0xFFDCDEE2))
                            .padding(0.3.dp)
                    ) {
                        Column(
                            modifier = modifier
                                .fillMaxSize()
                                .clip(shape = RoundedCornerShape(8.dp))
                                .background(color = Color.White)
                                .padding(12.dp),
                            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = context.getString(R.string.global_model),
                                color = Color(0xFF17233D),
                                fontSize = 16.sp
                            )

                            Text(
                                text = context.getString(R.string.default_is_global_mode),
                                modifier = modifier.padding(top = 7.dp),
                                color = Color(0xFF808695),
                                fontSize = 11.sp
                            )

                            // Changing the Switch only updates checkedState. Nothing in this code
                            // sends the choice anywhere else.
                            Switch(
                                checked = checkedState.value,
                                onCheckedChange = { checkedState.value = it },
                                modifier = modifier.align(Alignment.CenterHorizontally),
                                colors = SwitchDefaults.colors(
                                    checkedThumbColor = Color.Red
                                )
                            )
                        }
                    }

                    Box(
                        modifier = modifier
                            .padding(start = 8.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .weight(1f)
                            .background(Color(0xFFDCDEE2))
                            .padding(0.3.dp)
                            .clickable {
                                // Tapping anywhere on the card sets the "sign" key in the shared
                                // view model to true. This screen does not act on that value
                                // itself.
                                viewModel.set("sign", true)
                            }
                    ) {
                        Column(
                            modifier = modifier
                                .fillMaxSize()
                                .clip(shape = RoundedCornerShape(8.dp))
                                .background(color = Color.White)
                                .padding(12.dp),
                            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = context.getString(R.string.sign_in_to_receive_membership),
                                color = Color(0xFF17233D),
                                fontSize = 16.sp
                            )

                            Text(
                                text = context.getString(R.string.fast_link),
                                modifier = modifier.padding(top = 7.dp),
                                color = Color(0xFF808695),
                                fontSize = 11.sp
                            )

                            Image(
                                painter = painterResource(id = R.mipmap.sign_box),
                                contentDescription = null,
                                modifier = modifier
                                    .size(50.dp)
                                    .align(Alignment.End)
                            )
                        }
                    }
                }
            }
        }

    }
}

/**
 * Shows the connected-state image turning continuously. The context parameter is not read.
 */
@Composable
fun LinkStatusImage(context: Context, modifier: Modifier = Modifier) {
    val infiniteTransition = rememberInfiniteTransition()
    // Goes linearly from 0 to 360 degrees every 1800 ms. Because 360 and 0 degrees look the same,
    // the jump back at each restart cannot be seen.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            tween(durationMillis = 1800, easing = LinearEasing)
        )
    )

    // Applying rotationZ in graphicsLayer rotates the image at draw time. The layout is not
    // redone, and the 210 dp box does not change size.
    Image(
        painter = painterResource(id = R.mipmap.fast_2),
        contentDescription = null,
        modifier.size(210.dp).graphicsLayer { rotationZ = rotation }
    )
}

/**
 * The still counterpart of LinkStatusImage, at the same 210 dp size, so the layout does not shift
 * when the state changes.
 */
@Composable
fun NotLinkStatusImage(context: Context, modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(id = R.mipmap.fast_1),
        contentDescription = null,
        modifier = modifier.size(210.dp)
    )
}

// 格式化时间
fun timeStrShow(time: Long): String {
    // Breaks the milliseconds into whole days, then hours within the day, minutes within the hour
    // and seconds within the minute. Any leftover milliseconds are dropped.
    val d = time / (24 * 60 * 60 * 1000)
    val h = time % (24 * 60 * 60 * 1000) / (60 * 60 * 1000)
    val m = time % (60 * 60 * 1000) / (60 * 1000)
    // For example, 3,725,000 ms gives d 0, h 1, m 2 and s 5.
    val s = time % (60 * 1000) / (1 * 1000)


    // The day part and its suffix are left out when d is 0. Hours, minutes and seconds are
    // zero-padded to two digits, so 3,725,000 ms gives "01:02:05". 90,061,000 ms gives 1 day,
    // followed by the suffix and "01:01:01".
    return (if (d <= 0) "" else "$d"+"天 ") + (if (h<10) "0" else "") + "$h:" +
            (if (m<10) "0" else "") + "$m:" +
            (if (s<10) "0" else "")+"$s"

}
