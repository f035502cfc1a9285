/*
 * Renders a scrollable task-center screen in Jetpack Compose, built entirely from values fixed in
 * code. TaskIndex first builds two local lists, signInDays and taskItems, then lays out a gradient
 * header with a rules tab, a balance card with reward bubbles, a seven-day sign-in strip, and a
 * "today's tasks" panel. Only the sign-in strip and the task panel iterate those lists. Everything
 * else is literal text or string resources read through the passed Context, some of them with
 * format arguments. The composable holds no state of its own, and nothing on the screen changes
 * any value.
 */
package com.tortavik.app.ui.task

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tortavik.app.R

/**
 * 任务中心
 */
@Composable
fun TaskIndex(context: Context, modifier: Modifier = Modifier) {
    // Seven sign-in entries, one per column in the strip below; the strip draws one column per
    // entry, so its length sets the column count. The list is not wrapped in remember, so it is
    // rebuilt on every recomposition. The layout reads only each entry's type, number and isNow.
    val signInDays = listOf(
        SignInDay(1, 1, true),
        SignInDay(1840, 0, false),
        SignInDay(2815, 0, false),
        SignInDay(1, 1, false),
        SignInDay(2815, 0, false),
        SignInDay(1840, 0, false),
        SignInDay(1, 1, false)
    )
    // Task rows for the "today's tasks" panel, drawn in list order. Entries use four to seven
    // constructor arguments, so the later ones must have defaults in TaskItem. The layout reads
    // title, describe, number and type, plus total and now for progress. It is rebuilt on every
    // recomposition, like signInDays.
    val taskItems = listOf(
        TaskItem("邀请新朋友最高奖励", "好友充值会员，获得好友充值金额的40%。", 188, 0, 1),
        TaskItem("绑定手机号码", "防止丢失，请您尽快绑定手机号码哦！", 187, 0),
        TaskItem("看广告赚钱", "当您看完一个广告我们会支付您广告费！", 186, 0),
        TaskItem("吃饭赚钱", "每日三餐，我们都会给您送补贴", 185, 0, 0, 3, 1),

        TaskItem("走路赚钱", "每日多运动，拥有健康好身体！", 184, 1),

        TaskItem("打开消息通知", "打开消息通知，接收更多现金红包！", 183, 0),

        TaskItem("设为默认浏览器", "将樱花隐私浏览器设置为默认浏览器！", 182, 0),

        )
    //列表
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) {
        //标题
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(Color(0xFFFF7489), Color(0xFFFFFFFF))
                    )
                )
                .statusBarsPadding(), // 渐变背景占满整个宽度
        ) {
            // Title row: only start padding is set, so with SpaceBetween the rules tab touches the
            // right screen edge. This is why the tab below rounds only its start corners.
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 14.dp, top = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ){
                // Bold white title, read through context.getString, so it follows the device
                // locale.
                Text(
                    text = context.getString(R.string.task_center),
                    style = TextStyle(
                        color = Color(0xFFFFFFFF),
                        fontSize = 20.sp,
                        fontWeight = FontWeight(700),
                        textAlign = TextAlign.Center
                    )
                )
                // Fixed 60x29dp translucent tab (0x66 alpha white) that is rounded only on the
                // start side, so it looks like a half-pill attached to the screen edge. The first
                // padding(1.dp) sits outside the background. The last padding(start = 5.dp) sits
                // inside it and offsets the white button.
                Row(
                    modifier = Modifier
                        .padding(1.dp)
                        .width(60.0.dp)
                        .height(29.0.dp)
                        .background(
                            color = Color(0x66FFFFFF),
                            shape = RoundedCornerShape(
                                topStart = 14.0.dp, bottomStart = 14.0.dp,
                            )
                        )
                        .padding(start = 5.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Rule button. The clip comes before background and clickable, so both the
                    // white fill and the touch ripple stay inside the 51dp-radius pill. Padding is
                    // applied after clickable, so the whole 40x21dp area responds to taps,
                    // including the padding.
                    Row(
                        modifier = Modifier
                            .width(40.0.dp)
                            .height(21.0.dp)
                            .clip(RoundedCornerShape(51.0.dp))
                            .background(color = Color(0xFFFFFFFF))
                            .clickable(
                                onClick = { },
                            )
                            .padding(start = 8.0.dp, top = 2.0.dp, end = 8.0.dp, bottom = 2.0.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Label inside the rule button, in the same red as the other accent text
                        // on the screen.
                        Text(
                            text = context.getString(R.string.rule),
                            style = TextStyle(
                                color = Color(0xFFF6405A),
                                fontSize = 12.0.sp,
                                fontWeight = FontWeight(600),
                            )
                        )
                    }
                }
            }

            // Centres the balance card horizontally and adds 20dp above it and 16dp below it,
            // inside the header gradient.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.0.dp, bottom = 16.0.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                // 红包与金币卡片
                Column(
                    modifier = Modifier
                        .padding(horizontal = 24.0.dp)
                        .fillMaxWidth()
                        .border(
                            width = 1.0.dp,
                            color = Color(0xFFFFFFFF),
                            shape = RoundedCornerShape(16.0.dp)
                        )
                        .height(156.0.dp)
                        .background(
                            color = Color(0x80FFFFFF),
                            shape = RoundedCornerShape(16.0.dp)
                        )
                        .padding(
                            16.0.dp
                        )
                ) {
                    // Left block of balance text, followed by a bubble row. The Row measures the
                    // text Column first, so the bubble row's fillMaxWidth takes only the width
                    // that remains.
                    Row {
                        // Three stacked rows: the red-envelope amount, the coin total, and the
                        // exchange hint.
                        Column {
                            // Red-envelope line. The 13dp bottom padding separates it from the
                            // large coin number.
                            Row(
                                modifier = Modifier.padding(bottom = 13.dp)
                            ) {
                                // Label from resources. The amount next to it is a literal string,
                                // not formatted from data.
                                Text(
                                    text = context.getString(R.string.red_envelope),
                                    style = TextStyle(
                                        color = Color(0xFF4A4A4A),
                                        fontSize = 16.0.sp,
                                        fontWeight = FontWeight(500),
                                    )
                                )
                                // Fixed amount text with leading spaces, so it sits apart from the
                                // label without extra padding.
                                Text(
                                    text = " ¥ 3.2",
                                    style = TextStyle(
                                        color = Color(0xFFF36659),
                                        fontSize = 16.0.sp,
                                        fontWeight = FontWeight(500),
                                        textAlign = TextAlign.Center
                                    )
                                )
                                // Arrow tinted to match the amount. The row has no click handler,
                                // so the arrow is only visual.
                                Icon(
                                    painter = painterResource(R.drawable.arrow_right),
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = Color(0xFFF36659)
                                )
                            }
                            // The row is fixed at 32dp and aligned to the bottom, so the 12sp unit
                            // label sits on the same bottom line as the 32sp number instead of
                            // being centred against it.
                            Row(
                                modifier = Modifier.height(32.dp),
                                verticalAlignment = Alignment.Bottom
                            ) {
                                // Coin total is a literal string, not read from any data.
                                Text(
                                    text = "25000",
                                    style = TextStyle(
                                        color = Color(0xFF4A4A4A),
                                        fontSize = 32.sp,
                                        fontWeight = FontWeight(600),
                                    )
                                )
                                // Unit label from resources, spaced 3dp from the number.
                                Text(
                                    text = context.getString(R.string.coin),
                                    modifier = Modifier.padding(start = 3.dp),
                                    style = TextStyle(
                                        color = Color(0xFF4A4A4A),
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight(600),
                                    )
                                )
                            }
                            // Exchange hint row, 13dp below the coin total, with icon, text and
                            // arrow centred vertically.
                            Row(
                                modifier = Modifier.padding(top = 13.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // ContentScale.None draws the coin bitmap at its own size without
                                // scaling. The same applies to every image on this screen that
                                // sets it.
                                Image(
                                    painter = painterResource(R.mipmap.coin),
                                    contentDescription = null,
                                    contentScale = ContentScale.None
                                )
                                // The resource string takes 5.7 as its format argument. If the
                                // string has no matching placeholder, the argument is ignored; if
                                // it has more placeholders than arguments, String.format throws at
                                // runtime.
                                Text(
                                    text = context.getString(R.string.exchange_money, 5.7),
                                    modifier = Modifier.padding(start = 5.dp),
                                    style = TextStyle(
                                        color = Color(0xFFFEB434),
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight(500),
                                    )
                                )
                                // Arrow in the same amber tint as the exchange text.
                                Icon(
                                    painter = painterResource(R.drawable.arrow_right),
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = Color(0xFFFEB434)
                                )
                            }
                        }
                        // 金币气泡
                        Row(
                            modifier = Modifier.height(113.dp).fillMaxWidth(),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            // First bubble, weight 3f. It sits 15dp above the bottom of the 113dp
                            // bubble row. The second bubble uses 42dp, so it sits 27dp higher (42
                            // - 15), which staggers the bubbles.
                            Column(
                                modifier = Modifier.weight(3f).padding(bottom = 15.dp),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // This is the only bubble whose Box is clipped to a circle and
                                // clickable. The ripple is round because clip comes before
                                // clickable.
                                Box(
                                    modifier = Modifier
                                        .size(58.dp)
                                        .align(Alignment.CenterHorizontally)
                                        .clip(CircleShape)
                                        .clickable(
                                            onClick = { },
                                        )
                                ) {
                                    // Box stacks children in order, so the bubble image is drawn
                                    // first and the text column after it sits on top.
                                    Image(
                                        painter = painterResource(R.mipmap.paopao),
                                        contentDescription = null,
                                        contentScale = ContentScale.None
                                    )
                                    // fillMaxSize fills the 58dp Box, so the two text lines centre
                                    // over the bubble image.
                                    Column(
                                        modifier = Modifier.fillMaxSize(),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // Reward amount, 16sp here against 12sp in the second
                                        // bubble. The first bubble's amount is drawn larger.
                                        Text(
                                            text = "+100",
                                            style = TextStyle(
                                                color = Color(0xFFF36659),
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight(600),
                                            )
                                        )
                                        // Unit label under the amount, from the same coin string
                                        // as the balance card.
                                        Text(
                                            text = context.getString(R.string.coin),
                                            style = TextStyle(
                                                color = Color(0xFFF36659),
                                                fontSize = 10.sp,
                                                fontWeight = FontWeight(600),
                                            )
                                        )
                                    }
                                }
                                // Caption under the first bubble, read from the click_get string
                                // resource.
                                Text(
                                    text = context.getString(R.string.click_get),
                                    style = TextStyle(
                                        color = Color(0xFFF36659),
                                        fontSize = 10.sp,
                                        fontWeight = FontWeight(600),
                                        textAlign = TextAlign.Center
                                    )
                                )
                            }
                            // Second bubble, with the same weight as the first, so the two share
                            // their width equally. It has no clickable modifier, so taps on it do
                            // nothing.
                            Column(
                                modifier = Modifier.weight(3f).padding(bottom = 42.dp),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // The Box has no clip, unlike the first bubble's Box.
                                Box(
                                    modifier = Modifier
                                        .size(58.dp)
                                        .align(Alignment.CenterHorizontally)
                                ) {
                                    // The image asks for 60dp, but size() respects incoming
                                    // constraints, so the 58dp Box caps it at 58dp.
                                    Image(
                                        painter = painterResource(R.mipmap.paopao),
                                        contentDescription = null,
                                        modifier = Modifier.size(60.dp)
                                    )
                                    // Centres the amount and unit over the image, as in the first
                                    // bubble.
                                    Column(
                                        modifier = Modifier.fillMaxSize(),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        // Reward amount at 12sp, smaller than the 16sp amount in
                                        // the first bubble.
                                        Text(
                                            text = "+100",
                                            style = TextStyle(
                                                color = Color(0xFFF36659),
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight(600),
                                            )
                                        )
                                        // Coin unit label, the same style as in the first bubble.
                                        Text(
                                            text = context.getString(R.string.coin),
                                            style = TextStyle(
                                                color = Color(0xFFF36659),
                                                fontSize = 10.sp,
                                                fontWeight = FontWeight(600),
                                            )
                                        )
                                    }
                                }
                                // Caption read from the tomorrow_get string, in place of the first
                                // bubble's click_get caption.
                                Text(
                                    text = context.getString(R.string.tomorrow_get),
                                    style = TextStyle(
                                        color = Color(0xFFF36659),
                                        fontSize = 10.sp,
                                        fontWeight = FontWeight(600),
                                        textAlign = TextAlign.Center
                                    )
                                )
                            }
                            // Third column has no weight. It is measured at its natural width
                            // before the two weighted bubbles split what remains, and it holds one
                            // small bubble with no text or click handler.
                            Column(
                                verticalArrangement = Arrangement.Bottom
                            ) {
                                // Modifier order here is size(30), then weight(1f), then 50dp top
                                // padding inside that box, which pushes the small bubble toward
                                // the bottom of the column.
                                Image(
                                    painter = painterResource(R.mipmap.paopao),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(30.dp)
                                        .weight(1f)
                                        .padding(top = 50.dp)
                                )
                            }
                        }
                    }
                    // Description line under the text and bubbles. It must fit in the card's fixed
                    // 156dp height with the 16dp padding on every side.
                    Text(
                        text = context.getString(R.string.coin_exchange_describe),
                        style = TextStyle(
                            color = Color(0xFF4A4A4A),
                            fontSize = 10.sp,
                            fontWeight = FontWeight(400),
                        )
                    )
                }
            }

            // 新人签到
            Column(
                modifier = Modifier.padding(start = 16.dp, end = 16.dp)
            ) {
                // Sign-in card. The shadow is tinted pink through both ambient and spot colours at
                // 0x80 alpha. The background is applied after the shadow, and the 16dp inner
                // padding is applied last.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(
                            elevation = 24.dp,
                            ambientColor = Color(0x80FF7085),
                            spotColor = Color(0x80FF7085)
                        )
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(16.dp)
                        )
                        .padding(16.dp)
                ) {
                    // Heading with two format arguments, 7 and 3.3. Both are fixed literals and
                    // are not taken from signInDays, so changing that list does not change this
                    // text.
                    Text(
                        text = context.getString(R.string.newcomer_sign_in_get, 7, 3.3),
                        modifier = Modifier.padding(bottom = 15.dp),
                        style = TextStyle(
                            color = Color(0xFF4A4A4A),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(600),
                        )
                    )
                    // One Row holds every sign-in column. Each column has weight 1f, so seven
                    // entries each get one seventh of the card's inner width.
                    Row {
                        // withIndex supplies a 0-based index. It is used only for the day label,
                        // as index + 1.
                        signInDays.withIndex().forEach { (index, item) ->
                            Column(
                                modifier = Modifier.weight(1f),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Shared modifier for every day tile. It adds 5dp of spacing
                                // below, fixes the tile at 40x60dp, and clips it to 6dp corners
                                // before either background is added, so both the gradient and the
                                // flat colour get rounded corners.
                                val dayModifier = Modifier
                                    .padding(bottom = 5.dp)
                                    .size(40.dp, 60.dp)
                                    .clip(RoundedCornerShape(6.dp))
                                // 当天用渐变背景，其余用纯色背景
                                Column(
                                    modifier = (if (item.isNow) {
                                        // Only entries whose isNow is true get this red-to-orange
                                        // vertical gradient.
                                        dayModifier.background(
                                            brush = Brush.verticalGradient(
                                                colors = listOf(Color(0xFFFD4545), Color(0xFFFA925C))
                                            )
                                        )
                                    } else {
                                        // Every other entry gets a flat light-cream fill.
                                        // clickable is chained after whichever background was
                                        // chosen, so both kinds of tile respond to taps the same
                                        // way.
                                        dayModifier.background(color = Color(0xFFFFF5E9))
                                    }).clickable(
                                        onClick = { },
                                    ),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The prefix depends only on type. Type 0 shows the bare
                                    // number, and any other type adds "￥". For example, type 1
                                    // with number 1 shows "￥1", and type 0 with number 1840 shows
                                    // "1840". Text is white on the current tile and amber
                                    // elsewhere.
                                    Text(
                                        text = (if (item.type == 0) "" else "￥") + item.number,
                                        style = TextStyle(
                                            color = if (item.isNow) Color.White else Color(0xFFFEB434),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight(500),
                                        )
                                    )
                                    // The icon depends on isNow, not on type. The current tile
                                    // shows the red envelope and every other tile shows a coin,
                                    // whatever its type.
                                    Image(
                                        painter = painterResource(
                                            if (item.isNow) R.mipmap.red_envelope else R.mipmap.coin
                                        ),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(30.dp)
                                            .padding(top = 3.dp)
                                    )
                                }
                                // Day label under each tile. The resource takes index + 1, so the
                                // first entry passes 1 and the seventh passes 7.
                                Text(
                                    text = context.getString(R.string.what_day_is_it, index + 1),
                                    modifier = Modifier,
                                    style = TextStyle(
                                        color = Color(0xFFF36659),
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight(500),
                                        textAlign = TextAlign.Center
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        // 今日任务
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            // Centres the evaluation banner above the task panel.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // Clipped to 36dp corners before clickable, so the tap ripple follows the rounded
                // banner.
                Image(
                    painter = painterResource(R.mipmap.task_evaluate),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(RoundedCornerShape(36.dp))
                        .clickable(
                            onClick = { },
                        ),
                    contentScale = ContentScale.None
                )
            }
            // Task panel with a 2dp border whose gradient runs from peach to pink across its
            // width, with 16dp corners.
            Column(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .border(
                        width = 2.dp,
                        brush = Brush.horizontalGradient(
                            colors = listOf(Color(0xFFFFD8AF), Color(0xFFFF6C83))
                        ),
                        shape = RoundedCornerShape(16.dp)
                    )
            ) {
                // Panel header. Its gradient background rounds only the top corners, at 16dp to
                // match the border, so it fills the top of the bordered panel without poking out
                // past it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            brush = Brush.linearGradient(
                                colors = listOf(Color(0xFFFFD8AF), Color(0xFFFF6C83))
                            ),
                            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                        )
                        .padding(start = 14.dp, top = 14.dp, end = 7.dp, bottom = 10.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Header title, in white on the gradient.
                    Text(
                        text = context.getString(R.string.today_task),
                        style = TextStyle(
                            color = Color(0xFFFFFFFF),
                            fontSize = 18.sp,
                            fontWeight = FontWeight(700),
                            textAlign = TextAlign.Center
                        )
                    )
                    // White arrow at the far right of the header, placed there by SpaceBetween.
                    Icon(
                        painter = painterResource(R.drawable.arrow_right),
                        contentDescription = null,
                        tint = Color.White
                    )
                }
                // Each task row has only top padding, so this 18dp bottom padding gives the last
                // row space above the panel border.
                Column(
                    modifier = Modifier.padding(bottom = 18.dp)
                ) {
                    // Padding is applied before background, so each grey card is inset 14dp from
                    // the start, top and end. The 14dp top gaps between cards show the panel's own
                    // background.
                    taskItems.forEach { item ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 14.dp, top = 14.dp, end = 14.dp)
                                .background(
                                    color = Color(0xFFF5F7F9),
                                    shape = RoundedCornerShape(12.dp)
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Text column. Its weight(3f) takes whatever width the unweighted
                            // button leaves, because the Row measures the button first at its
                            // natural width.
                            Column(
                                modifier = Modifier
                                    .weight(3f)
                                    .padding(10.dp)
                            ) {
                                // Title line: the title, then an icon, then the reward amount.
                                Row(
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // A trailing space is added to the title to separate it from
                                    // the reward icon.
                                    Text(
                                        text = item.title + " ",
                                        style = TextStyle(
                                            color = Color(0xFF4A4A4A),
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight(500),
                                        )
                                    )
                                    // Icon choice: type 0 shows a coin, and any other value shows
                                    // the red envelope.
                                    if (item.type == 0) {
                                        Image(
                                            painter = painterResource(R.mipmap.coin),
                                            contentDescription = null,
                                            contentScale = ContentScale.None
                                        )
                                    } else {
                                        // Red-envelope icon for any type other than 0.
                                        Image(
                                            painter = painterResource(R.mipmap.red_envelope),
                                            contentDescription = null,
                                            contentScale = ContentScale.None
                                        )
                                    }
                                    // Suffix rule: only type 1 gets "元" (yuan), and every other
                                    // value, including 0, gets "金币" (gold coins). For example,
                                    // number 188 with type 1 shows " +188元", and with type 0 it
                                    // shows " +188金币".
                                    Text(
                                        text = " +" + item.number + (if (item.type == 1) "元" else "金币"),
                                        style = TextStyle(
                                            color = Color(0xFFF36659),
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight(500),
                                            textAlign = TextAlign.Center
                                        )
                                    )
                                }
                                // Description row, 5dp below the title line, with the optional
                                // progress text after the description.
                                Row(
                                    modifier = Modifier.padding(top = 5.dp)
                                ) {
                                    // Task description, drawn with no line limit.
                                    Text(
                                        text = item.describe,
                                        style = TextStyle(
                                            color = Color(0xFF4A4A4A),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight(400),
                                        )
                                    )
                                    // 有进度时显示进度
                                    if (item.total != null && item.now != null) {
                                        // Both values are string-concatenated with no range check.
                                        // For example, now = 0 and total = 3 gives " (0/3)". If
                                        // either value is null, the whole progress text is
                                        // skipped.
                                        Text(
                                            text = " (" + item.now + "/" + item.total + ")",
                                            style = TextStyle(
                                                color = Color(0xFFF36659),
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight(500),
                                            )
                                        )
                                    }
                                }
                            }
                            // Action button. Clip, then clickable, then background, keeps the
                            // ripple and the fill inside the 20dp pill. The padding comes after
                            // clickable, so the whole padded area responds to taps.
                            Row(
                                modifier = Modifier
                                    .padding(end = 10.dp)
                                    .clip(RoundedCornerShape(20.dp))
                                    .clickable(
                                        onClick = { },
                                    )
                                    .background(color = Color(0xFFF5E8E9))
                                    .padding(horizontal = 18.dp, vertical = 10.dp),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                // Button label, read from resources, the same for every task.
                                Text(
                                    text = context.getString(R.string.to_complete),
                                    style = TextStyle(
                                        color = Color(0xFFF36659),
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight(600),
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        // Closing spacer. It adds the navigation-bar inset plus 70dp below the task panel, so the
        // last task can scroll clear of the system navigation bar.
        Spacer(
            modifier = Modifier
                .navigationBarsPadding()
                .height(70.dp)
        )
    }
}
