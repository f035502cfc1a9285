/*
 * Returns the callback for a pay-order response. It checks target_type, target_value and orderinfo
 * in that order, and for the first one missing shows a dialog with no cancel option. When all
 * three are present, it stores a polling key, opens the payment target and schedules a
 * WalletPollingTask to pass that key to the view model ten seconds later.
 */
package com.tortavik.app.ui.mine

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableIntState
import com.tortavik.app.App
import com.tortavik.app.BaseViewModel
import com.tortavik.app.api.orderEntity.PayResponse
import com.tortavik.app.api.userEntity.Cashadd
import com.tortavik.app.utils.RouterUtils
import com.tortavik.app.utils.http.BaseResponse
import java.util.Timer
import com.tortavik.app.utils.DialogUtils

internal fun  WalletPayResultHandler(
    context: Context,
    moneyList: List<Cashadd>,
    selectIndex: MutableIntState,
    baseViewModel: BaseViewModel
): (BaseResponse<PayResponse>) -> Unit = {
    if (it.data?.target_type.isNullOrEmpty()){
        DialogUtils.showBasicDialogNoCancel(
            context,
            "支付方式为空"
        ).show()
    }
    else if (it.data?.target_value.isNullOrEmpty()){
        DialogUtils.showBasicDialogNoCancel(
            context,
            "支付链接数据为空"
        ).show()
    }
    else if(it.data?.orderinfo == null){
        DialogUtils.showBasicDialogNoCancel(
            context,
            "订单数据为空"
        ).show()
    }
    else {
        //下单数据保存充值key
        var pollingKey = ""
        // The key is order_type|id|2-amount|0; for example, order_type 1, id 55 and amount value
        // 100 give "1|55|2-100|0". The amount is read from moneyList at selectIndex, so that index
        // must be in range.
        pollingKey += it.data.orderinfo.order_type
        pollingKey += "|"
        pollingKey += it.data.orderinfo.id
        pollingKey += "|2-"
        pollingKey += moneyList[selectIndex.intValue]?.value
        pollingKey += "|0"
        App.setPayPollingKey(pollingKey)

        // The non-null assertions rely on the empty checks above. The context must be an Activity
        // for the cast to succeed.
        RouterUtils.goPay(it.data.target_type!!, it.data.target_value!!, context as Activity)
        // The Timer runs the task once, on its own thread, after 10000 ms.
        Timer().schedule(WalletPollingTask(
            baseViewModel = baseViewModel,
            pollingKey = pollingKey
        ), 10000L)
    }
}
