/*
 * Retrofit calls under v1/user: info, config, logout, the daily sign-in and a page of balance
 * history.
 */
package com.tortavik.app.api

import com.tortavik.app.api.userEntity.BalanceHistoryRequest
import com.tortavik.app.api.userEntity.BalanceHistoryResponse
import com.tortavik.app.api.userEntity.UserConfig
import com.tortavik.app.api.userEntity.UserInfo
import com.tortavik.app.utils.http.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface User {
    /**
     * sign answers the same UserInfo type, which MainActivity stores in App.userInfo.
     */
    @GET("v1/user/info")
    fun info(): Observable<BaseResponse<UserInfo>>

    /**
     * The config carries the subscription string and a UserInfo of its own.
     */
    @GET("v1/user/config")
    fun config(): Observable<BaseResponse<UserConfig>>

    @POST("v1/user/logout")
    fun logout(): Observable<BaseResponse<Any>>

    /** The daily sign-in: grants the free trial membership once a day. */
    @POST("v1/user/sign")
    fun sign(): Observable<BaseResponse<UserInfo>>

    @POST("v1/user/balanceHistory")
    fun balanceHistory(@Body request: BalanceHistoryRequest): Observable<BaseResponse<BalanceHistoryResponse>>
}
