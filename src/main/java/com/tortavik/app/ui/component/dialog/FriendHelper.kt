/*
 * Shows a modal invite dialog with a QR code built from `App.userConfig.assist`, reward amounts
 * from `App.publicConfig`, and a share button that sends the same link through the Umeng share
 * sheet. The code keeps no state of its own; closing goes through `activity.baseViewModel`, where
 * either the close icon or the share button writes false under "friendHelper". The QR bitmap and
 * the share link both come from `assist`, so a null or empty value leaves the QR area blank and
 * makes sharing do nothing.
 */
package com.tortavik.app.ui.component.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.TypedValue
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.tortavik.app.App
import com.tortavik.app.MainActivity
import com.tortavik.app.R
import com.tortavik.app.utils.ActivityStackManager
import com.tortavik.app.utils.QRCodeUtils
import com.tortavik.app.utils.ToastUtils

/**
 * The caller's `modifier` goes on the outer Box and is reused as the base of every child's
 * modifier, so anything it carries affects each image, row, column and text.
 */
@Composable
fun FriendHelper(context: Context, modifier: Modifier = Modifier) {
    // The `context` must be a `MainActivity`, since a plain `as` cast throws `ClassCastException`
    // for any other context.
    val activity = context as MainActivity
    // The empty `onDismissRequest` means back presses and outside taps leave the dialog in place.
    // Only the two `baseViewModel.set` calls below act on closing.
    Dialog(onDismissRequest = {}) {
        // The Box is 655dp tall and children are drawn in declaration order. Layers run from the
        // bottom close icon, through the background and content column, up to the coin art.
        Box(
            modifier = modifier.height(655.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Image(
                painter = painterResource(id = R.drawable.close_white),
                contentDescription = null,
                contentScale = ContentScale.None,
                modifier = modifier
                    .align(Alignment.BottomCenter)
                    .clickable {
                        activity.baseViewModel.set("friendHelper", false)
                    }
            )
            // The background starts 180dp down and is 305dp wide. With `TopStart` alignment its
            // left edge sits at the Box's left edge.
            Image(
                painter = painterResource(id = R.mipmap.friend_helper_bg),
                contentDescription = null,
                contentScale = ContentScale.FillWidth,
                modifier = modifier
                    .padding(top = 180.dp)
                    .width(305.dp),
            )
            // The column starts at 205dp, inside the area of the coin image declared last. That
            // image covers the top 260dp, so it paints over the first 55dp of this column.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 205.dp)
                    .width(250.dp)
            ) {
                Image(
                    painter = painterResource(id = R.mipmap.friend_helper_title),
                    contentDescription = null,
                    contentScale = ContentScale.None,
                    modifier = modifier,
                )
                // This is a plain local, not a remembered value, so the logo decode and QR build
                // below run again each time this block recomposes.
                var bitmapQr: Bitmap? = null
                // The fixed 170dp size plus 10dp vertical padding keeps the text and button in
                // place even when no QR image is drawn.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = modifier
                        .padding(top = 10.dp, bottom = 10.dp)
                        .size(170.dp)
                ) {
                    App.userConfig?.assist?.let {
                        if (it.isEmpty()) {
                            return@Row
                        }
                        val logoBitmap =
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.logo
                            )
                        // The pixel size is 170dp converted for the screen density and truncated,
                        // for example 170 × 3.0 = 510px. With `ContentScale.None` in a 170dp box,
                        // the bitmap then shows at its native size.
                        bitmapQr = QRCodeUtils.createQRCode(
                            App.userConfig?.assist!!,
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                170f,
                                context.getResources().getDisplayMetrics()
                            ).toInt(),
                            logoBitmap
                        )
                        // If `createQRCode` returns null, the row's content block exits early and
                        // the reserved square stays empty.
                        if (bitmapQr == null) return@Row
                        Image(
                            bitmap = bitmapQr!!.asImageBitmap(),
                            contentDescription = null,
                            contentScale = ContentScale.None,
                            modifier = modifier.size(170.dp)
                        )
                    }
                }
                // The first amount is the reward for the inviting user (`inviter_reward`) and the
                // second is for the friend (`invited_reward`). Either shows "--" when any link in
                // the `publicConfig` chain is null.
                Text(
                    text = "好友扫二维码下载樱花私密浏览器App，即可助力成功！" +
                            "好友助力，可为您立减${App.publicConfig?.surface_tab?.assist?.inviter_reward ?: "--"}元，" +
                            "同时好友也将获得${App.publicConfig?.surface_tab?.assist?.invited_reward ?: "--"}元红包！",
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight(500),
                        color = Color(0xff4a4a4a),
                    )
                )
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                    modifier = modifier
                        .padding(top = 17.dp)
                        .width(280.dp)
                ) {
                    // Clipping comes before `clickable`, so the press indication is drawn inside
                    // the 24dp rounded shape.
                    Box(
                        modifier = modifier
                            .clip(RoundedCornerShape(24.dp))
                            .clickable {
                                // The close flag is written before `assist` is checked, so a tap
                                // with a null or empty link still clears "friendHelper" but opens
                                // no share sheet.
                                activity.baseViewModel.set("friendHelper", false)
                                App.userConfig?.assist?.let {
                                    if (it.isEmpty()) {
                                        return@clickable
                                    }
                                    val thumb = UMImage(context, R.mipmap.red_envelope_coin)
                                    val web = UMWeb(it)
                                    web.title = "好友助力"
                                    // This text is read by the friend, so the roles flip:
                                    // `inviter_reward` is what the friend (the sharer) saves and
                                    // `invited_reward` is what the reader gets.
                                    web.description =
                                        "点击下载樱花私密浏览器App为好友助力，好友立减${App.publicConfig?.surface_tab?.assist?.inviter_reward ?: "--"}元，同时您也将获得${App.publicConfig?.surface_tab?.assist?.invited_reward ?: "--"}元红包！"
                                    web.setThumb(thumb)
                                    // The share targets the activity reported by ActivityStackManager,
                                    // not the cast context. The share sheet lists WeChat only.
                                    ShareAction(ActivityStackManager.currentActivity())
                                        .withMedia(web)
                                        .setCallback(object : UMShareListener {
                                            override fun onStart(share_media: SHARE_MEDIA?) {}
                                            override fun onResult(share_media: SHARE_MEDIA?) {}
                                            override fun onError(
                                                share_media: SHARE_MEDIA?,
                                                throwable: Throwable?
                                            ) {
                                                // Kotlin string concatenation turns a null message
                                                // into the text "null" after the prefix.
                                                ToastUtils.showShort("分享出错：" + throwable?.message)
                                            }

                                            override fun onCancel(share_media: SHARE_MEDIA?) {
                                                ToastUtils.showShort("取消分享")
                                            }
                                        })
                                        .setDisplayList(SHARE_MEDIA.WEIXIN)
                                        .open()
                                }
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The Box sizes itself to its largest child, so this background image sets
                        // the button's bounds and the label is centred over it.
                        Image(
                            painter = painterResource(id = R.mipmap.btn_sign_bg),
                            contentDescription = null,
                            contentScale = ContentScale.None,
                            modifier = modifier.align(Alignment.BottomCenter)
                        )
                        Text(
                            text = "立即分享",
                            style = TextStyle(
                                fontSize = 16.sp,
                                fontWeight = FontWeight(600),
                                color = Color.White,
                            ),
                            modifier = modifier.align(Alignment.Center)
                        )
                    }
                }
            }
            // This is declared last so it draws above everything else in the Box. It is not
            // clickable, so taps in its 260dp area reach nothing beneath it only where it has no
            // content.
            Image(
                painter = painterResource(id = R.mipmap.box_coin),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = modifier
                    .align(Alignment.TopCenter)
                    .size(260.dp)
            )
        }
    }
}
