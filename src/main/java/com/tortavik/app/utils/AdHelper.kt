/*
 * Reports app actions to ad channels. action fetches the ad settings and hands the response to
 * AdActionCallback. Each channel function passes its own flag from AdvSettingBean and its own
 * callback class to upload. callback stores false under APP_REGISTER in KvStore once a register
 * has been reported.
 */
package com.tortavik.app.utils

import com.tortavik.app.api.Public
import com.tortavik.app.api.advEntity.AdUploadRequest
import com.tortavik.app.api.advEntity.AdvSettingBean
import com.tortavik.app.utils.http.BaseResponse
import com.tortavik.app.utils.http.SendHttp
import com.tortavik.app.utils.http.ServiceCreator

/**
 * Ad attribution: fetches the ad settings, then reports the action to each channel that is on.
 * The channels' ad platforms sit behind the backend.
 */
object AdHelper {

    /**
     * The enum name is what the upload request sends as the action.
     */
    enum class ActionType { APP_REGISTER }

    fun action(type: ActionType) {
        SendHttp(ServiceCreator.create(Public::class.java).advSetting(), success = AdActionCallback(type))
    }

    fun yyBaoUpload(data: AdvSettingBean, type: ActionType) = upload("yybao", data.yybao, type, AdYyBaoUploadCallback(type))

    fun huaweiUpload(data: AdvSettingBean, type: ActionType) = upload("huawei", data.huawei, type, AdHuaweiUploadCallback(type))

    fun xiaomiUpload(data: AdvSettingBean, type: ActionType) = upload("xiaomi", data.xiaomi, type, AdXiaomiUploadCallback(type))

    fun vivoUpload(data: AdvSettingBean, type: ActionType) = upload("vivo", data.vivo, type, AdVivoUploadCallback(type))

    fun honorUpload(data: AdvSettingBean, type: ActionType) = upload("honor", data.honor, type, AdHonorUploadCallback(type))

    fun oppoUpload(data: AdvSettingBean, type: ActionType) = upload("oppo", data.oppo, type, AdOppoUploadCallback(type))

    /** A reported register is not reported again. */
    fun callback(type: ActionType) {
        if (type == ActionType.APP_REGISTER) {
            // The flag is stored as false rather than removed.
            KvStore.getInstance().put("APP_REGISTER", false)
        }
    }

    /**
     * Only a flag of exactly 1 sends a request; null, 0 or any other value skips the channel
     * silently. For example, vivo = 1 with APP_REGISTER sends AdUploadRequest("vivo",
     * "APP_REGISTER").
     */
    private fun upload(channel: String, enabled: Int?, type: ActionType, callback: (BaseResponse<Any>) -> Unit) {
        if (enabled == 1) {
            SendHttp(
                ServiceCreator.create(Public::class.java).adUpload(AdUploadRequest(channel, type.name)),
                success = callback
            )
        }
    }
}
