/*
 * Retrofit calls for the three ways to log in; each posts a JSON body and answers a LoginResponse
 * inside BaseResponse.
 */
package com.tortavik.app.api

import com.tortavik.app.api.loginEntity.LoginResponse
import com.tortavik.app.api.loginEntity.OneKeyLoginRequest
import com.tortavik.app.api.loginEntity.SmsLoginRequest
import com.tortavik.app.utils.http.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface Login {
    @POST("v1/login/oneKey")
    fun oneKeyLogin(@Body request: OneKeyLoginRequest): Observable<BaseResponse<LoginResponse>>

    @POST("v1/login/sms")
    fun smsLogin(@Body request: SmsLoginRequest): Observable<BaseResponse<LoginResponse>>

    /**
     * The body is a free map, so LoginDialog can add "mobile" and "code" for the bind-phone step.
     */
    @POST("v1/login/wx")
    fun wxLogin(@Body request: HashMap<String, String>): Observable<BaseResponse<LoginResponse>>
}
