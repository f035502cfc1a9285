/*
 * Runs the payment screen for the order named by the "key" extra. On create, it stores the key in
 * the base view model under pollingKey and sends a pay request. When the response has data, it
 * passes the target type and value to RouterUtils.goPay. The Compose content shows the key and a
 * status line driven by the view model's payStatus value. newStartPay builds the launching intent.
 */
package com.tortavik.app.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tortavik.app.BaseActivity
import com.tortavik.app.R
import com.tortavik.app.api.Order
import com.tortavik.app.api.orderEntity.PayRequest
import com.tortavik.app.ui.component.TopBar
import com.tortavik.app.utils.RouterUtils
import com.tortavik.app.utils.http.SendHttp
import com.tortavik.app.utils.http.ServiceCreator

/**
 * The payment step of an order, by its key: hands the order's payment target to its pay app, then
 * polls the order and shows whether it is paid.
 */
class StartPayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty key, which is still stored and sent.
        val key = intent.getStringExtra("key") ?: ""
        // This writes into the same view model whose values map the content below collects.
        baseViewModel["pollingKey"] = key
        // goPay runs only when res.data is non-null, and null target fields are passed as empty
        // strings.
        SendHttp(ServiceCreator.create(Order::class.java).pay(PayRequest(key)), true, "发起支付中...") { res ->
            res.data?.let { RouterUtils.goPay(it.target_type ?: "", it.target_value ?: "", this) }
        }
        setContent {
            // Collecting as state recomposes the screen whenever the values map changes.
            val values by baseViewModel.values.collectAsState()
            Column(Modifier.statusBarsPadding()) {
                TopBar(this@StartPayActivity, Modifier, "订单支付")
                Text("订单：$key", Modifier.padding(16.dp), color = colorResource(R.color.title))
                // "paid" shows the success text in the success colour. "unpaid" shows the waiting
                // text. Any other value, including no value, shows the querying text; every case
                // except "paid" uses the sub colour.
                Text(
                    text = when (values["payStatus"]) {
                        "paid" -> "支付成功"
                        "unpaid" -> "未支付，等待支付结果..."
                        else -> "查询支付结果..."
                    },
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = colorResource(if (values["payStatus"] == "paid") R.color.success else R.color.sub),
                    fontSize = 16.sp
                )
            }
        }
    }

    companion object {
        /**
         * Puts both type and key into the intent; onCreate reads key.
         */
        fun newStartPay(context: Context, type: Int, key: String) {
            context.startActivity(
                Intent(context, StartPayActivity::class.java).putExtra("type", type).putExtra("key", key)
            )
        }
    }
}
