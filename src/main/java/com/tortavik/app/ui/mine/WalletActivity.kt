/*
 * Renders a wallet screen that shows the user's balance and income figures, then lets the user
 * pick an amount and a payment or payout method and submit a money order. All interaction state
 * lives in remembered Compose state inside WalletBody: the active tab, the chosen amount index,
 * the chosen method index, and whether figures are masked. Amount options come from
 * App.userConfig. The method list arrives from the caller as payList, and on the recharge tab it
 * is fetched from the server and handed back through callback when it is empty. Submitting checks
 * the selections in order, clears any stored polling key, posts the order, and on success stores
 * the returned key and opens StartPayActivity with it.
 */
package com.tortavik.app.ui.mine

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tortavik.app.App
import com.tortavik.app.BaseActivity
import com.tortavik.app.R
import com.tortavik.app.api.Order
import com.tortavik.app.api.orderEntity.AddRequest
import com.tortavik.app.api.orderEntity.PayListItem
import com.tortavik.app.api.orderEntity.PayListRequest
import com.tortavik.app.api.orderEntity.PayListResponse
import com.tortavik.app.api.userEntity.Cashadd
import com.tortavik.app.ui.component.TopBar
import com.tortavik.app.utils.http.BaseResponse
import com.tortavik.app.utils.http.SendHttp
import com.tortavik.app.utils.http.ServiceCreator
import com.tortavik.app.utils.ToastUtils

/**
 * Draws the whole wallet screen from the caller's lists plus global App data. payList and
 * withdrawList are read but never changed here; new method data only flows out through callback,
 * tagged with a string key. The screen depends on the caller feeding that data back in as a new
 * payList so the method grid can appear.
 */
@Composable
fun WalletBody(
    context: Context, modifier: Modifier = Modifier,
    payList: ArrayList<PayListItem>,
    withdrawList: ArrayList<PayListItem>,
    callback: (String, List<PayListItem>) -> Unit
) {

    // The cast means context must be a BaseActivity; any other Context throws ClassCastException
    // on the first composition. The view model is used later to store the payment polling key.
    val baseViewModel = (context as BaseActivity).baseViewModel

    // When true, the balance and every income figure are replaced by "****"; the eye icon toggles
    // it.
    var hideMoney by remember { mutableStateOf(false) }
    // 0 selects the withdrawal tab with cashout amounts, and 1 selects the recharge tab with
    // cashadd amounts. Several texts, icons and the method fetch depend on this value.
    var tabIndex by remember { mutableIntStateOf(0) }

    // Index into the current amount list, or -1 for no choice. Both tab handlers reset it to -1,
    // because an index picked on one tab may not exist, or may mean a different amount, in the
    // other tab's list.
    var selectIndex by remember { mutableIntStateOf(-1) }
    // Index into the current tab's method list for the chosen method, or -1 for none. Both tab
    // handlers reset it, as they do selectIndex.
    var withdrawType by remember { mutableIntStateOf(-1) }

    // Read once per composition; a null userInfo shows "--" as the balance and hides the VIP card.
    val userInfo = App.userInfo

    // Fixed entries whose figures are always 0.0, so the income row shows "0.0" four times unless
    // masked.
    val incomeList = listOf(
        IncomeItem("本月总收益", 0.0),
        IncomeItem("昨日总收益", 0.0),
        IncomeItem("今日金币收益", 0.0),
        IncomeItem("今日红包收益", 0.0)
    )

    // A missing config or missing cashout list gives an empty list. The grid then has no cells,
    // selectIndex stays -1, and the submit button only ever shows the choose-amount toast.
    val cashoutList: List<Cashadd?> = App.userConfig?.cashout ?: arrayListOf()
    // Same fallback as cashoutList, applied to the recharge amounts.
    val cashaddList: List<Cashadd?> = App.userConfig?.cashadd ?: arrayListOf()
    // Every later use of selectIndex indexes this list, so the grid, the validation and the
    // request all see the same tab's amounts.
    val list = if (tabIndex == 0) cashoutList else cashaddList
    // The methods of the current tab: payout methods on tab 0, recharge methods on tab 1.
    val methods = if (tabIndex == 0) withdrawList else payList

    // 充值页签下支付方式为空时，在组合过程中直接请求支付方式列表
    if (tabIndex == 1 && payList.isEmpty()) {
        // The request is issued directly from composition, not from an effect. Every recomposition
        // on tab 1 that still sees an empty payList builds and sends it again until the caller
        // supplies a non-empty list.
        val request = ServiceCreator.create<Order>().payList(PayListRequest("money"))
        // The true flag and "加载中" text are passed alongside the call. A successful body with a
        // non-null paylist is forwarded as callback("payList", list); a null data or paylist is
        // silently dropped. remember(callback) keeps the same handler lambda until the caller
        // passes a different callback.
        SendHttp(
            request,
            true,
            "加载中",
            success = remember(callback) {
                { res: BaseResponse<PayListResponse> ->
                    res.data?.paylist?.let { list ->
                        callback("payList", list)
                    }
                }
            },
        )
    }

    // The outer column stacks the gradient header, with title, asset card and optional VIP card,
    // above the white tab panel, amount grid, method grid and submit button.
    Column(
        modifier = modifier
            .fillMaxSize().background(Color.White)

    ) {

        // The vertical gradient runs from pink at the top to near-white. statusBarsPadding pushes
        // the content below the status bar while the gradient still fills the area behind it.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            Color(0xFFFF7489),
                            Color(0xFFF9F9F9),
                        )
                    ),
                ).statusBarsPadding()
        ) {
            // The title text is resolved from resources here and passed to the shared TopBar.
            val title = context.getString(R.string.my_wallet)
            TopBar(context, modifier, title)

            // Centres the fixed-width asset card and VIP card horizontally under the top bar.
            Column(
                modifier
                    .padding(top = 15.dp)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // The asset card is 343dp wide with a white 1dp rounded border. Its fill is white
                // at about half alpha (0x80), so the gradient behind it shows through.
                Column(
                    modifier = modifier
                        .padding(bottom = 15.dp)
                        .border(
                            width = 1.dp,
                            color = Color(0xFFFFFFFF),
                            shape = RoundedCornerShape(16.dp)
                        )
                        .width(343.dp)
                        .background(
                            color = Color(0x80FFFFFF),
                            shape = RoundedCornerShape(16.dp)
                        )
                        .padding(16.dp)
                ) {
                    Column {
                        Column {
                            Row {
                                Column {
                                    Row {
                                        // Label for the balance; the eye toggle sits right after
                                        // it in the same row.
                                        Text(
                                            text = context.getString(R.string.my_assets),
                                            modifier = modifier.padding(end = 8.dp),
                                            style = TextStyle(
                                                fontSize = 14.sp,
                                                fontWeight = FontWeight(500),
                                                color = Color(0xFF927478),
                                            )
                                        )

                                        // The whole icon row is the tap target for masking.
                                        // Flipping hideMoney recomposes every Text that checks it.
                                        Row(
                                            modifier = modifier.clickable {
                                                hideMoney = !hideMoney

                                            }
                                        ) {
                                            // The crossed-eye icon shows while figures are masked,
                                            // and the open eye shows while they are visible.
                                            if (hideMoney) {
                                                Image(
                                                    painter = painterResource(R.drawable.eye_no),
                                                    contentDescription = null,
                                                    modifier = modifier.size(20.dp)
                                                )
                                            } else {
                                                Image(
                                                    painter = painterResource(R.drawable.eye),
                                                    contentDescription = null,
                                                    modifier = modifier.size(20.dp)
                                                )
                                            }
                                        }
                                    }

                                    // SpaceBetween pushes the balance to the left edge and the
                                    // details pill to the right edge of the card.
                                    Row(
                                        modifier = modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {

                                        // The elvis applies only in the else branch: masked shows
                                        // "****", an unmasked null user or null money shows "--",
                                        // and otherwise the money value is shown as is.
                                        Text(
                                            text = if (hideMoney) "****" else userInfo?.money ?: "--",
                                            style = TextStyle(
                                                fontSize = 32.sp,
                                                fontWeight = FontWeight(600),
                                                color = Color(0xFF4A4A4A),
                                            )
                                        )

                                        // clip comes before clickable so the ripple stays inside
                                        // the rounded pill. Tapping opens the balance history.
                                        Row(
                                            modifier = modifier
                                                .clip(RoundedCornerShape(16.dp))
                                                .clickable(onClick = OpenBalanceHistory)
                                                .background(
                                                    brush = Brush.horizontalGradient(
                                                        listOf(
                                                            Color(0xFFFFD9AF),
                                                            Color(0xFFFF6C83),
                                                        )
                                                    ),
                                                )
                                                .padding(horizontal = 16.dp, vertical = 6.dp)
                                        ) {
                                            Text(
                                                text = context.getString(R.string.view_details),
                                                style = TextStyle(
                                                    fontSize = 14.sp,
                                                    fontWeight = FontWeight(600),
                                                    color = Color(0xFFFFFFFF),
                                                )
                                            )
                                        }
                                    }

                                    // A small amber notice shown under the balance row in every
                                    // state.
                                    Text(
                                        text = context.getString(R.string.withdrawal_tips),
                                        style = TextStyle(
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight(500),
                                            color = Color(0xFFFEB434),
                                        )
                                    )
                                }
                            }
                        }

                        // A 1dp white divider separating the balance block from the income row.
                        Spacer(
                            modifier = modifier
                                .padding(top = 8.dp)
                                .fillMaxWidth()
                                .height(1.dp)
                                .background(Color(0xFFFFFFFF))
                        )

                        Row(
                            modifier = modifier
                                .fillMaxWidth()
                                .padding(top = 10.dp)
                        ) {
                            // Each income entry gets weight(1f), so the four entries split the row
                            // width equally whatever their text length.
                            incomeList.forEach { item ->
                                Column(modifier = modifier.weight(1f)) {
                                    Text(
                                        text = item.title,
                                        style = TextStyle(
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight(500),

                                            color = Color(0xFF927478),
                                        )
                                    )

                                    // Masking swaps the number for "****". Otherwise
                                    // Double.toString is used, so 0.0 shows as "0.0", not "0".
                                    Text(
                                        text = if (hideMoney) "****" else item.number.toString(),
                                        modifier = modifier.padding(3.dp),
                                        style = TextStyle(
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight(600),

                                            color = Color(0xFFF36659),
                                        )
                                    )
                                }
                            }
                        }
                    }
                }



                // VIP 区域

                if (userInfo?.group_id == 1) {
                    // A 343x81dp dark gradient banner shown only when userInfo.group_id is exactly
                    // 1; a null user or any other group skips it.
                    Box(
                        modifier = modifier
                            .size(width = 343.dp, height = 81.dp)
                            .background(
                                brush = Brush.horizontalGradient(listOf(Color(0xFF2F2F2F), Color(0xFF535353))),
                                shape = RoundedCornerShape(16.dp)
                            )

                    ) {
                        // ContentScale.None draws the background art at its natural size, anchored
                        // to the right edge of the banner.
                        Image(
                            painter = painterResource(R.drawable.vip_bg_1),
                            contentDescription = null,
                            modifier = modifier.align(Alignment.CenterEnd),
                            contentScale = ContentScale.None
                        )
                        // The text column takes weight 2.5 and the button box weight 1, so the
                        // text gets about 71% of the banner width.
                        Row(
                            modifier = modifier.fillMaxSize(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {

                            Column(modifier = modifier
                                .weight(2.5f)
                                .padding(start = 15.dp)) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Image(
                                        painter = painterResource(R.drawable.vip_logo),
                                        contentDescription = null,
                                        contentScale = ContentScale.None
                                    )
                                    // The membership heading sits beside the VIP logo, 5dp to its
                                    // right.
                                    Text(
                                        text = context.getString(R.string.open_membership),
                                        modifier = modifier.padding(start = 5.dp),
                                        style = TextStyle(
                                            fontSize = 15.sp,
                                            fontWeight = FontWeight(400),
                                            color = Color(0xFFFEE0AE),
                                        )
                                    )

                                }
                                Text(
                                    text = context.getString(R.string.wallet_describe),
                                    modifier = modifier.padding(top = 10.dp),
                                    style = TextStyle(
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight(500),
                                        color = Color(0xFF8C816E),
                                    )
                                )


                            }
                            Box(modifier = modifier.weight(1f).padding(end = 15.dp)) {
                                // The pill is aligned to the end of its weighted box; its click
                                // handler is empty.
                                Box(
                                    modifier = modifier
                                        .clip(RoundedCornerShape(16.dp))
                                        .clickable { }
                                        .background(Color(0xFFFCDBA3))
                                        .padding(
                                            start = 10.dp,
                                            top = 4.dp,
                                            end = 10.dp,
                                            bottom = 4.dp
                                        )
                                        .align(Alignment.CenterEnd)
                                ) {
                                    Text(
                                        text = context.getString(R.string.user_now_vip),
                                        modifier = modifier,
                                        style = TextStyle(
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight(400),
                                            color = Color(0xFF4A4A4A),
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }

        }


        // The lower section holds the tabs, the amount grid, the method grid and the submit
        // button, with 16dp side padding.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally

        ) {

            // The white rounded panel groups the tab row with the amount grid.
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .padding(10.dp)
            ) {


                // Tabs
                Row(
                    modifier = modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    horizontalArrangement = Arrangement.SpaceAround
                ) {




                    // Tapping this tab clears the amount and method choices and switches to
                    // withdrawal. The dedicated interaction source with a null indication removes
                    // the ripple on the tab label.
                    Column(
                        modifier = modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { selectIndex = -1; withdrawType = -1; tabIndex = 0 },
                        horizontalAlignment = Alignment.CenterHorizontally
                    )
                    {
                        // The active tab is drawn larger (18sp) and darker than the inactive one
                        // (16sp grey).
                        Text(
                            context.getString(R.string.online_withdrawal),
                            style = TextStyle(
                                fontSize = if (tabIndex == 0) 18.sp else 16.sp,
                                fontWeight = FontWeight(600),
                                color = if (tabIndex == 0) Color(0xFF17233D) else Color(
                                    0xFF808695
                                ),

                                )
                        )

                        // The underline image is drawn only under the active tab.
                        if (tabIndex == 0)
                            Image(
                                painter = painterResource(R.mipmap.active_line),
                                contentDescription = null,
                                modifier = modifier.padding(top = 3.dp),
                                contentScale = ContentScale.None
                            )
                    }

                    // Tapping this tab clears the amount and method choices and switches to
                    // recharge. The next composition then runs the method fetch above if payList
                    // is still empty.
                    Column(
                        modifier = modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { selectIndex = -1; withdrawType = -1; tabIndex = 1 },
                        horizontalAlignment = Alignment.CenterHorizontally
                    )
                    {
                        // Same active and inactive styling as the withdrawal label, keyed on
                        // tabIndex == 1.
                        Text(
                            context.getString(R.string.wallet_recharge),
                            style = TextStyle(
                                fontSize = if (tabIndex == 1) 18.sp else 16.sp,
                                fontWeight = FontWeight(600),
                                color = if (tabIndex == 1) Color(0xFF17233D) else Color(
                                    0xFF808695
                                ),

                                )
                        )

                        if (tabIndex == 1)
                            Image(
                                painter = painterResource(R.mipmap.active_line),
                                contentDescription = null,
                                modifier = modifier.padding(top = 3.dp),
                                contentScale = ContentScale.None
                            )
                    }


                }


                // 金额选择网格
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = modifier.wrapContentSize(),
                    contentPadding = PaddingValues(top = 15.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Three fixed columns with 10dp gaps. One cell is drawn per entry of the
                    // current tab's list, and null entries still get a cell.
                    items(list.size) { index ->
                        val item = list[index]
                        // clip runs before the border and background, so both are cut to the 10dp
                        // rounded shape.
                        Box(
                            modifier = modifier
                                .clip(RoundedCornerShape(10.dp))
                                .height(50.dp)
                                .let {
                                    // The selected cell gets a pink gradient border over a pale
                                    // gradient fill; all others get a flat grey fill.
                                    if (index == selectIndex) {
                                        it.border(
                                            width = 1.dp,
                                            brush = Brush.horizontalGradient(
                                                listOf(
                                                    Color(0xFFFF76A5),
                                                    Color(0xFFFF0057)
                                                )
                                            ),
                                            shape = RoundedCornerShape(10.dp)
                                        ).background(
                                            brush = Brush.horizontalGradient(
                                                listOf(
                                                    Color(0xFFFFF3F4),
                                                    Color(0xFFFFF8DB)
                                                )
                                            )
                                        )
                                    } else {
                                        // 非选中状态
                                        it.background(Color(0xFFF6F6F6))
                                    }
                                }
                                .clickable { selectIndex = index },
                            contentAlignment = Alignment.Center,
                        ) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                // A positive day count gives two lines, for example value "30" and
                                // day 7 give "¥ 30" over "最高有效推荐7日". A null or non-positive day
                                // shows only the value, without the currency sign.
                                Text(
                                    text = if (item?.day != null && item.day!! > 0) "¥ ${item.value}" +

                                            "\n最高有效推荐${item.day}日" else "${item?.value}",
                                    modifier = Modifier.padding(
                                        start = 5.dp,
                                        end = 5.dp,
                                        bottom = 5.dp
                                    ),
                                    style = TextStyle(
                                        fontWeight = FontWeight(600),
                                        fontSize = 14.sp,
                                        textAlign = TextAlign.Center,
                                        lineHeight = 20.sp,
                                        color = Color(0xFF333A4A),
                                    )
                                )

                            }

                            // The red badge appears only when tips has text. It is aligned to the
                            // top-end corner and shifted 5dp right and 5dp up.
                            if (!item?.tips.isNullOrEmpty()) {
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .offset(x = 5.dp, y = (-5).dp)
                                        .background(
                                            // 标签背景色
                                            Color(0xFFFF0000),
                                            RoundedCornerShape(16.dp)
                                        )
                                        .padding(horizontal = 8.dp, vertical = 4.dp)
                                ) {
                                    Text(
                                        text = item?.tips ?: "",
                                        style = TextStyle(
                                            fontWeight = FontWeight(500),
                                            fontSize = 10.sp,
                                            textAlign = TextAlign.Center,
                                            lineHeight = 16.sp,
                                            letterSpacing = 0.5.sp,
                                            // 字体颜色
                                            color = Color(0xFFFFFFFF),
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // This grid shows on tab 0 only when withdrawList has entries, and on tab 1 only when
            // payList has entries. Its cells are built from that tab's list.
            if ((tabIndex == 0 && withdrawList.isNotEmpty())
                || (tabIndex == 1 && payList.isEmpty().not())
            ) {
                // Two columns in a fixed 100dp height. More than two rows of methods scroll inside
                // that height.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = modifier.height(100.dp)
                ) {
                    // withdrawType stores the position in methods, and the submit handler reads
                    // methods at that same position.
                    items(methods.size) { index ->
                        val item = methods[index]

                        Box(

                            modifier = Modifier
                                .padding(5.dp)
                                .let {
                                    // The same selected and unselected styling as the amount
                                    // cells, with a 16dp corner radius on the border.
                                    if (index == withdrawType) {
                                        it.border(
                                            width = 1.dp,
                                            brush = Brush.horizontalGradient(
                                                listOf(
                                                    Color(0xFFFF76A5),
                                                    Color(0xFFFF0057)
                                                )
                                            ),
                                            shape = RoundedCornerShape(16.dp)
                                        ).background(
                                            brush = Brush.horizontalGradient(
                                                listOf(
                                                    Color(0xFFFFF3F4),
                                                    Color(0xFFFFF8DB)
                                                )
                                            )
                                        )
                                    } else {
                                        // 非选中状态
                                        it.background(Color(0xFFF6F6F6))
                                    }
                                }
                                .clickable { withdrawType = index },
                            contentAlignment = Alignment.Center,
                        ) {
                            // A method whose value is "1" or "2" shows the Alipay icon; every
                            // other value shows the WeChat Pay icon.
                            Image(
                                modifier = modifier.padding(3.dp),
                                painter = painterResource(if (item.value == "1" || item.value == "2") R.mipmap.alipay_payment else R.mipmap.wxpay_payment),
                                contentDescription = null,
                                contentScale = ContentScale.None

                            )


                        }
                    }
                }
            }

            // The submit button is 343x54dp. Its click handler checks the selections, posts the
            // order, and routes a successful result to the payment screen.
            Row(
                modifier = modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(
                        brush = Brush.linearGradient(
                            listOf(
                                Color(0xFFFFD8AF),
                                Color(0xFFFF6C83),
                            )
                        ),
                    )
                    .width(343.dp)
                    .height(54.dp)
                    .clickable {
                        // The checks run in a fixed order: amount first, then amount data, then
                        // method. Only the first failing check shows a toast, and nothing is sent.
                        if (selectIndex < 0) {
                            ToastUtils.showShort(
                                "请选择金额"
                            )
                            return@clickable
                        }
                        // selectIndex is at least 0 here. It came from a tap on a cell of this
                        // same list, and switching tabs resets it.
                        val config = list[selectIndex]
                        // A null entry or a null value stops submission, so the later value parse
                        // always has a non-null string.
                        if (config?.value == null) {
                            ToastUtils.showShort(
                                "没有金额数据"
                            )
                            return@clickable
                        }
                        // The toast wording depends on the tab, so the same check asks for a
                        // payout method on tab 0 and a top-up method on tab 1.
                        if (withdrawType < 0) {
                            ToastUtils.showShort(
                                if (tabIndex == 0) "请选择提现到账方式" else "请选择余额充值方式"
                            )
                            return@clickable
                        }


                        // Any earlier polling key is cleared in both stores before sending. A
                        // failed request or a response with no data then leaves no old key in
                        // place.
                        baseViewModel.set("pollingKey", "")
                        App.setPayPollingKey("")


                        // The amount string is parsed as a Double and then truncated toward zero.
                        // For example, "50" gives 50 and "30.9" gives 30. The method is sent as
                        // that method entry's value string.
                        val request =
                            ServiceCreator.create<Order>()
                                .add2(AddRequest("money",
                                    list[selectIndex]?.value?.toDouble()?.toInt() ?: 0,
                                    methods[withdrawType].value))
                        // Shows a "发起支付中..." loading message while the order request is in flight.
                        // The handler acts on a successful order only.
                        SendHttp(
                            request,
                            true,
                            "发起支付中...",
                            success = { res ->
                                if (res.isSuccess()) {
                                    // selectIndex is read again when the response arrives, so the
                                    // entry used is whichever amount is selected at that moment.
                                    val config = list[selectIndex]
                                    config?.let {
                                        // A non-null vip_id on the chosen entry is stored in
                                        // App.vipId before the payment screen opens.
                                        config.vip_id?.let { id ->
                                            App.vipId = id
                                        }
                                        // The response data is the polling key. It is saved to the
                                        // view model and to App so later code can poll the order,
                                        // and only then is StartPayActivity started.
                                        res.data?.let { key ->
                                            baseViewModel.set("pollingKey", key)
                                            App.setPayPollingKey(key)
                                            // The key is passed to the payment screen together
                                            // with a fixed 0 as the second argument.
                                            StartPayActivity.newStartPay(
                                                context,
                                                0,
                                                key
                                            )
                                        }
                                    }
                                }
                            }
                        )


                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The button label follows the tab: recharge wording on tab 1 and withdrawal
                // wording on tab 0.
                Text(
                    context.getString(if (tabIndex == 1) R.string.recharge_now else R.string.withdraw_immediately),
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight(500),

                        color = Color(0xFFFFFFFF),

                        )
                )
            }
        }

    }


}

/**
 * Hosts WalletBody with its method lists; the recharge methods fetched there come back through
 * the callback as "payList". Nothing fetches payout methods, so withdrawList stays empty.
 */
class WalletActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            var payList by remember { mutableStateOf(arrayListOf<PayListItem>()) }
            val withdrawList = remember { arrayListOf<PayListItem>() }
            WalletBody(this, payList = payList, withdrawList = withdrawList) { tag, list ->
                if (tag == "payList") payList = ArrayList(list)
            }
        }
    }
}
