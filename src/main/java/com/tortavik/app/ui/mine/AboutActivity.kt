/*
 * Builds the contact/about screen as a Compose layout and hosts it in an activity. AboutBody
 * stacks two full-width background images, then overlays a top bar, a greeting, a banner, an info
 * card and, only under a config condition, an online-service card. Working hours, email, phone and
 * the service link are read from App.publicConfig while composing. Tapping the phone number opens
 * the dialer, first requesting CALL_PHONE through RxPermissions if it is not yet granted. Tapping
 * the service card routes to WebViewComposeActivity with the configured URL, and AboutActivity
 * just sets AboutBody as its content with itself as the context.
 */
package com.tortavik.app.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tortavik.app.App
import com.tortavik.app.BaseActivity
import com.tortavik.app.R
import com.tortavik.app.ui.component.TopBar
import com.tortavik.app.utils.RouterUtils
import com.tortavik.app.utils.ToastUtils

/**
 * The lint suppression covers the RxPermissions subscribe call in the phone click handler, whose
 * returned Disposable is not kept. The caller's modifier is chained into nearly every child below
 * as well as into the root, so anything passed here reaches each nested element; AboutActivity
 * passes none, so they all start from the empty Modifier.
 */
@SuppressLint("CheckResult")
@Composable
fun AboutBody(
    context: Context,
    modifier: Modifier = Modifier,
) {
    // The root column fills the screen on white, and its only child is the Box below, so every
    // other element is layered inside that Box.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        // Children of this Box are drawn in order on top of each other from the top-start corner:
        // the two background images first, then the content Box, so the content paints over both
        // backgrounds.
        Box(contentAlignment = Alignment.TopStart) {
            Image(
                painter = painterResource(id = R.mipmap.about_bg_left),
                contentDescription = null,
                modifier = modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )
            // Both background images fill the width and scale their height to keep their aspect
            // ratio, and the Box takes the size of its largest child.
            Image(
                painter = painterResource(id = R.mipmap.about_bg_right),
                contentDescription = null,
                modifier = modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )
            // statusBarsPadding insets only this content below the status bar, while the
            // background images above start at the top of the outer Box without that inset.
            Box(
                modifier = modifier.statusBarsPadding(),
                contentAlignment = Alignment.TopStart
            ) {
                // ContentScale.None draws the image at its intrinsic size, top-end aligned with
                // 13dp top padding; the top bar and text that follow are drawn after it, so they
                // paint over it where they overlap.
                Image(
                    painter = painterResource(id = R.mipmap.fox),
                    contentDescription = null,
                    modifier = modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 13.dp),
                    contentScale = ContentScale.None
                )
                TopBar(
                    context = context,
                    modifier = modifier,
                    title = context.getString(R.string.contact_us),
                    titleColor = Color(0xFF333333)
                )
                Column(
                    modifier = modifier.padding(
                        start = 26.dp,
                        end = 26.dp
                    )
                ) {
                    // The 90dp top padding pushes the greeting below the top bar, because this
                    // column is overlaid on the bar in the same Box rather than placed after it.
                    Column(
                        modifier = modifier.padding(top = 90.dp)
                    ) {
                        Text(
                            text = context.getString(R.string.hello_pro) + "👋", style = TextStyle(
                                color = Color(0xFF4A4A4A),
                                fontSize = 24.sp,
                                fontWeight = FontWeight(600)
                            )
                        )
                        Text(
                            text = context.getString(R.string.about_describe1), modifier = modifier
                                .padding(top = 8.dp), style = TextStyle(
                                color = Color(0xFF4A4A4A),
                                fontSize = 22.sp,
                                fontWeight = FontWeight(600)
                            )
                        )
                    }
                    // Modifier order matters here: the first padding acts as an 18dp outer margin,
                    // then the row is sized to full width by 64dp, the shadow and the rounded
                    // white background are drawn at that size, and the last padding insets only
                    // the text by 16dp on each side. Moving the shadow or the background after the
                    // final padding would change the area they cover.
                    Row(
                        modifier = modifier
                            .padding(top = 18.dp)
                            .fillMaxWidth()
                            .height(64.dp)
                            .shadow(
                                elevation = 24.dp, // 阴影大小
                                ambientColor = Color(0xFF7BE9FE),
                                spotColor = Color(0xFF7BE9FE)
                            )
                            .background(Color.White, RoundedCornerShape(16.dp))
                            .padding(start = 16.dp, end = 16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = context.getString(R.string.about_describe2),
                            style = TextStyle(
                                color = Color(0xFF4A4A4A),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(600)
                            )
                        )
                    }
                    // Same order of margin, shadow, background and inner padding as the banner row
                    // above, but the height is left to wrap the three rows and two dividers.
                    Column(
                        modifier = modifier
                            .padding(top = 18.dp)
                            .fillMaxWidth()
                            .shadow(
                                elevation = 10.dp, // 阴影大小
                            )
                            .background(Color.White, RoundedCornerShape(16.dp))
                            .padding(16.dp)
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.watch),
                                contentDescription = null,
                                contentScale = ContentScale.None
                            )
                            // Shows "--" when publicConfig or any link down to working is null.
                            // The email below uses the same fallback.
                            val workTime =
                                App.publicConfig?.surface_tab?.contact?.working ?: "--"
                            Text(
                                text = context.getString(R.string.working_hours) + "：" + workTime,
                                modifier = modifier.padding(start = 5.dp),
                                style = TextStyle(
                                    color = Color(0xFF4A4A4A),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight(600)
                                )
                            )
                        }
                        // The divider is a Spacer: the vertical padding comes before the 1dp
                        // height and background, so only a 1dp line is painted, with 10dp of blank
                        // space above and below it.
                        Spacer(
                            modifier = modifier
                                .padding(top = 10.dp, bottom = 10.dp)
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(color = Color(0xFFE0E0E0))
                        )
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.email),
                                contentDescription = null,
                                contentScale = ContentScale.None
                            )
                            val email =
                                App.publicConfig?.surface_tab?.contact?.email
                                    ?: "--"
                            Text(
                                text = context.getString(R.string.email_address) + "：" + email,
                                modifier = modifier.padding(start = 5.dp), style = TextStyle(
                                    color = Color(0xFF4A4A4A),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight(600)
                                )
                            )
                        }
                        Spacer(
                            modifier = modifier
                                .padding(top = 10.dp, bottom = 10.dp)
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(color = Color(0xFFE0E0E0))
                        )
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.tel),
                                contentDescription = null,
                                contentScale = ContentScale.None
                            )
                            Text(
                                text = context.getString(R.string.contact_number) + "：",
                                modifier = modifier.padding(start = 5.dp),
                                style = TextStyle(
                                    color = Color(0xFF4A4A4A),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight(600)
                                )
                            )
                            // The click handler below reads the config again instead of reusing
                            // this string, so the "--" fallback is shown but never passed to the
                            // dialer.
                            val phone =
                                App.publicConfig?.surface_tab?.contact?.phone
                                    ?: "--"
                            Text(
                                text = phone,
                                modifier = modifier.clickable {
                                    // When the phone is missing anywhere in the config chain,
                                    // phoneNumber is null and the tap does nothing; for example,
                                    // with no contact block the row reads "--" and taps are
                                    // ignored.
                                    val phoneNumber =
                                        App.publicConfig?.surface_tab?.contact?.phone
                                    if (phoneNumber != null) {
                                        //获取是否有拨打电话的权限
                                        val hasCallPhonePermission =
                                            ContextCompat.checkSelfPermission(
                                                context,
                                                Manifest.permission.CALL_PHONE
                                            )
                                        // With CALL_PHONE already granted the dialer opens at
                                        // once; otherwise the else branch asks for it and opens
                                        // the same dialer intent only if the user grants it.
                                        if (hasCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
                                            // ACTION_DIAL with a tel: URI opens the dialer with
                                            // the number filled in, so a phone of 12345 becomes
                                            // tel:12345. Uri.parse is needed because intent.data
                                            // takes a Uri, not a String.
                                            val intent = Intent(Intent.ACTION_DIAL)
                                            val data =
                                                Uri.parse("tel:$phoneNumber")
                                            //别忘了Uri.parse
                                            intent.data = data
                                            context.startActivity(intent)
                                        } else {
                                            // RxPermissions needs a FragmentActivity, so the
                                            // context must be one here or the cast throws
                                            // ClassCastException on tap; AboutActivity passes
                                            // itself.
                                            val rxPermissions =
                                                RxPermissions(context as FragmentActivity)
                                            // The Disposable returned by subscribe is dropped,
                                            // which is what the CheckResult suppression on
                                            // AboutBody covers; the dialer starts inside the
                                            // callback once the user has answered the request.
                                            rxPermissions
                                                .request(Manifest.permission.CALL_PHONE)
                                                .subscribe { granted ->
                                                    if (granted) {
                                                        val intent =
                                                            Intent(Intent.ACTION_DIAL)
                                                        val data =
                                                            Uri.parse("tel:$phoneNumber")
                                                        //别忘了Uri.parse
                                                        intent.data = data
                                                        context.startActivity(intent)
                                                    } else {
                                                        // When the permission is not granted, only a short
                                                        // toast is shown and the dialer does not open.
                                                        ToastUtils.showShort("请您打开电话权限才能拨打电话")
                                                    }
                                                }
                                        }
                                    }
                                },
                                style = TextStyle(
                                    color = colorResource(id = R.color.blue),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight(600)
                                )
                            )
                        }
                    }
                    // The service card is composed only when api.status is exactly 1; if
                    // publicConfig, surface_tab, contact or api is null, the comparison becomes
                    // null == 1, which is false, so the card is hidden.
                    if (App.publicConfig?.surface_tab?.contact?.api?.status == 1) {
                        Column(
                            modifier = modifier
                                .padding(top = 18.dp)
                                .fillMaxWidth()
                                .shadow(
                                    elevation = 10.dp, // 阴影大小
                                )
                                .background(Color.White, RoundedCornerShape(16.dp))
                                .clip(RoundedCornerShape(16.dp))
                                .clickable {
                                    // 在线客服
                                    val serviceUrl =
                                        App.publicConfig?.surface_tab?.contact?.api?.service_url
                                    // The extras are set on the intent handed to the lambda: type
                                    // "openFile", the service URL as fileUri and a fixed fileName.
                                    // serviceUrl can still be null here when service_url is
                                    // missing even though status was 1, and it is passed on as it
                                    // is.
                                    RouterUtils.startActivity(
                                        WebViewComposeActivity::class.java
                                    ) { intent ->
                                        intent.putExtra("type", "openFile")
                                        intent.putExtra("fileUri", serviceUrl)
                                        intent.putExtra("fileName", "在线客服")
                                    }
                                }
                                .padding(16.dp)
                        ) {
                            Text(
                                text = context.getString(R.string.exclusive_customer_service_for_members),
                                modifier = modifier.padding(bottom = 10.dp),
                                style = TextStyle(
                                    color = Color(0xFF4A4A4A),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight(600)
                                )
                            )
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // This Box is sized to the larger of its two children, with the
                                // 6dp dot placed at its top-end corner as a badge. A 10dp corner
                                // radius on a 6dp square is more than half its side, so the dot
                                // renders as a full circle.
                                Box(contentAlignment = Alignment.TopStart) {
                                    Box(
                                        modifier = modifier
                                            .align(Alignment.TopEnd)
                                            .size(6.dp)
                                            .background(
                                                color = colorResource(id = R.color.error),
                                                shape = RoundedCornerShape(10.dp)
                                            )
                                    )
                                    Image(
                                        painter = painterResource(id = R.mipmap.robot),
                                        contentDescription = null,
                                        contentScale = ContentScale.None
                                    )
                                }
                                // weight(1f) gives this column all the width left after the icon
                                // and the arrow, so the arrow stays at the end and the first line
                                // is cut with an ellipsis instead of pushing the arrow off.
                                Column(
                                    modifier = modifier
                                        .padding(start = 5.dp)
                                        .weight(1f)
                                ) {
                                    // The preview message and the sender line are fixed strings,
                                    // not read from publicConfig, so they do not change with the
                                    // config.
                                    Text(
                                        text = "您好，很高兴为您服务，请问有什么能帮您的？",
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = TextStyle(
                                            color = Color(0xFF17233D),
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight(500)
                                        )
                                    )
                                    Text(
                                        text = "小樱Baby · 1分钟前", modifier = modifier.padding(
                                            top = 5.dp
                                        ), style = TextStyle(
                                            color = Color(0xFF808695),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight(500)
                                        )
                                    )
                                }
                                Image(
                                    painter = painterResource(id = R.drawable.arrow_right),
                                    contentDescription = null,
                                    modifier = modifier,
                                    contentScale = ContentScale.None
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Hosts AboutBody as its Compose content; everything the screen shows comes from string resources
 * and App.publicConfig.
 */
class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the activity itself as the context matters: the phone handler casts it to
        // FragmentActivity for RxPermissions and calls startActivity on it.
        setContent { AboutBody(this) }
    }
}
