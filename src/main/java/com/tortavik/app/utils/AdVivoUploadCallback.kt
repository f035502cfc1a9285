/*
 * Calls AdHelper.callback with the stored action type once an upload response succeeds; a failed
 * response does nothing.
 */
package com.tortavik.app.utils

import com.tortavik.app.utils.http.BaseResponse

internal class AdVivoUploadCallback(
    private val type: AdHelper.ActionType
) : (BaseResponse<Any>) -> Unit {

    override fun invoke(res: BaseResponse<Any>) {
        if (!res.isSuccess()) {
            return
        }
        AdHelper.callback(type)
    }
}
