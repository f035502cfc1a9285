package com.tortavik.app.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tortavik.app.BaseActivity
import com.tortavik.app.ui.component.TopBar

/**
 * The payment step of an order, by its key.
 */
class StartPayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val key = intent.getStringExtra("key") ?: ""
        setContent {
            Column(Modifier.statusBarsPadding()) {
                TopBar(this@StartPayActivity, Modifier, "订单支付")
                Text("订单：$key", Modifier.padding(16.dp))
            }
        }
    }

    companion object {
        fun newStartPay(context: Context, type: Int, key: String) {
            context.startActivity(
                Intent(context, StartPayActivity::class.java).putExtra("type", type).putExtra("key", key)
            )
        }
    }
}
