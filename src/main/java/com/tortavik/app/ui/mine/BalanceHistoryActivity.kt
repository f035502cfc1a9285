/*
 * Shows a user's balance history as a paged, pull-to-refresh list of cards in Compose, hosted by
 * BalanceHistoryActivity. Pages come from the User service's balanceHistory call through
 * ServiceCreator and SendHttp. The first page replaces the shared listData state, and later pages
 * are appended to it. Each card reads its row from listData by index, shows type, time,
 * description and amount, and picks the amount colour from its sign.
 */
package com.tortavik.app.ui.mine

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tortavik.app.BaseActivity
import com.tortavik.app.R
import com.tortavik.app.api.User
import com.tortavik.app.api.userEntity.BalanceHistoryRequest
import com.tortavik.app.api.userEntity.BalanceHistoryResponse
import com.tortavik.app.ui.component.SwipeRefresh
import com.tortavik.app.ui.component.TopBar
import com.tortavik.app.utils.http.BaseResponse
import com.tortavik.app.utils.http.SendHttp
import com.tortavik.app.utils.http.ServiceCreator
import com.tortavik.app.api.userEntity.BalanceHistoryItem

/**
 * Suppresses the lint warning about holding a mutable ArrayList inside mutableStateOf, which
 * listData does.
 */
@SuppressLint("MutableCollectionMutableState")
@Composable
fun BalanceHistoryBody(context: Context, modifier: Modifier = Modifier) {
    Column(
        modifier.fillMaxSize().background(colorResource(R.color.bg)).statusBarsPadding().padding(bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The bar gets its own white background so it stands out from the bg-coloured column
        // behind it.
        TopBar(context, modifier.background(
            Color.White),
            "余额明细",
            colorResource(R.color.title)
        )

        // The list is remembered so it survives recomposition. It is the only data source for the
        // cards below, which read it by index.
        var listData by remember { mutableStateOf(arrayListOf<BalanceHistoryItem>()) }
        // Both loaders build the same request from the page and limit they are given. Each reports
        // back through callback the number of items that page returned.
        SwipeRefresh(
            context,
            modifier,
            onRefresh = { page, limit, callback ->
                val request = ServiceCreator.create<User>().balanceHistory(BalanceHistoryRequest(page = page, limit = limit))
                SendHttp(request, success = { res: BaseResponse<BalanceHistoryResponse> ->
                    var len = 0
                    val data = res.data?.list
                    if (data != null && data.isNotEmpty()) {
                        // len stays 0 when the response has no data or an empty list, so
                        // callback(0) is reported for those cases.
                        len = data.size
                        // Reassigning the state swaps the whole list for the fresh first page. A
                        // null or empty response skips this, so listData keeps its previous
                        // contents.
                        listData = data
                    }
                    callback(len)
                })
            },
            onLoadMore = { page, limit, callback ->
                val request = ServiceCreator.create<User>().balanceHistory(BalanceHistoryRequest(page = page, limit = limit))
                SendHttp(request, success = { res: BaseResponse<BalanceHistoryResponse> ->
                    var len = 0
                    val data = res.data?.list
                    if (data != null && data.isNotEmpty()) {
                        // A page of, say, 10 items reports len = 10, while an empty page reports
                        // 0.
                        len = data.size
                        // Appends to the existing ArrayList in place rather than assigning a new
                        // one, so the state reference itself does not change.
                        listData.addAll(data)
                    }
                    callback(len)
                })
            },
            emptyText = "没有账单数据",
            content = { index -> 
                Row (
                    modifier.fillMaxWidth(), 
                    horizontalArrangement = Arrangement.Center, 
                    verticalAlignment = Alignment.CenterVertically, 
                ) {
                    // The card carries the rounded white look. The 12.dp top padding spaces
                    // consecutive entries apart.
                    Card(
                        modifier = modifier.fillMaxWidth().padding(top = 12.dp).background(Color.White, RoundedCornerShape(12.dp)),
                        shape = RoundedCornerShape(12.dp),
                    ) {
                        Row (
                            modifier = modifier.padding(14.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) lets the text column take all the width the amount text
                            // leaves free, which pushes the amount to the right edge.
                            Column(
                                modifier = modifier.weight(1f).padding(start = 10.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Row (
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Each text field falls back to "--" when the row or the field
                                    // is null.
                                    val thingType: String = listData[index]?.thing_type ?: "--"
                                    Text(
                                        text = thingType,
                                        style = TextStyle(
                                            color = colorResource(R.color.title),
                                            fontSize = 18.sp,
                                            fontWeight = FontWeight(500)
                                        ),
                                    )
                                    val createTime = listData[index]?.create_time ?: "--"
                                    Text(
                                        text = createTime,
                                        modifier = modifier.padding(start = 5.dp),
                                        style = TextStyle(
                                            color = colorResource(R.color.sub),
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight(500)
                                        ),
                                    )
                                }
                                val thingDesc: String = listData[index]?.thing_desc ?: "--"
                                Text(
                                    text = thingDesc,
                                    modifier = modifier.padding(top = 4.dp),
                                    style = TextStyle(
                                        color = colorResource(R.color.sub),
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight(400)
                                    ),
                                )
                            }
                            // For example, an amount of "12.50" shows as "12.50元", and a missing
                            // amount shows as "--元".
                            val amount: String = (listData[index]?.amount ?: "--") + "元"
                            // Positive amounts use the error colour, everything else the success colour
                            val amountColor: Int =
                                if (listData[index] != null && listData[index]?.amount != null) {
                                    // Parses the amount string as a float. For example, "12.50" is
                                    // above 0 and picks R.color.error, while "-3" or "0" picks
                                    // R.color.success.
                                    if (listData[index]?.amount?.toFloat()!! > 0f) R.color.error else R.color.success
                                } else R.color.success
                            Text(
                                text = amount,
                                style = TextStyle(
                                    color = colorResource(amountColor),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight(400)
                                ),
                            )
                        }
                    }
                }
            }
        )
    }
}

/**
 * Hosts the balance history screen. It does no setup of its own beyond what BaseActivity provides.
 */
class BalanceHistoryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes the activity itself as the Context that TopBar and SwipeRefresh receive.
        setContent { BalanceHistoryBody(this) }
    }
}
