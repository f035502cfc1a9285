/*
 * Retrofit calls under v1/public: the app config, SMS codes, site icons, policy pages, and the ad
 * settings and uploads.
 */
package com.tortavik.app.api

import com.tortavik.app.api.advEntity.AdUploadRequest
import com.tortavik.app.api.advEntity.AdvSettingBean
import com.tortavik.app.api.publicEntity.IconResponse
import com.tortavik.app.api.publicEntity.PublicConfig
import com.tortavik.app.api.publicEntity.SendSmsRequest
import com.tortavik.app.api.publicEntity.SendSmsResponse
import com.tortavik.app.utils.http.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface Public {
    /**
     * MainActivity stores the answer in App.publicConfig at launch.
     */
    @GET("v1/public/config")
    fun config(): Observable<BaseResponse<PublicConfig>>

    @POST("v1/public/sendSms")
    fun sendSms(@Body request: SendSmsRequest): Observable<BaseResponse<SendSmsResponse>>

    /**
     * The address goes as the url query parameter, not in a body.
     */
    @GET("v1/public/icon")
    fun getIcon(@Query("url") url: String): Observable<BaseResponse<IconResponse>>

    /** The policy of that type as HTML. */
    @GET("v1/public/policy")
    fun policy(@Query("type") type: String): Observable<BaseResponse<String>>

    @GET("v1/public/advSetting")
    fun advSetting(): Observable<BaseResponse<AdvSettingBean>>

    /**
     * The answer's data is typed Any, so no typed result comes back.
     */
    @POST("v1/public/adUpload")
    fun adUpload(@Body request: AdUploadRequest): Observable<BaseResponse<Any>>
}
