/*
 * Handles the ad-settings response. A failed response or null data returns early. Otherwise the
 * data is stored through App, then passed with the action type to six AdHelper upload methods.
 */
package com.tortavik.app.utils

import com.tortavik.app.App
import com.tortavik.app.api.advEntity.AdvSettingBean
import com.tortavik.app.utils.http.BaseResponse

internal class AdActionCallback(
    private val type: AdHelper.ActionType
) : (BaseResponse<AdvSettingBean>) -> Unit {

    override fun invoke(res: BaseResponse<AdvSettingBean>) {
        if (!res.isSuccess()) {
            return
        }
        val data = res.data ?: return
        App.setAdSettingData(data)

        AdHelper.yyBaoUpload(data, type)
        AdHelper.huaweiUpload(data, type)
        AdHelper.xiaomiUpload(data, type)
        AdHelper.vivoUpload(data, type)
        AdHelper.honorUpload(data, type)
        AdHelper.oppoUpload(data, type)
    }
}
