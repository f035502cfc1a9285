package com.tortavik.app.api

import com.tortavik.app.api.orderEntity.AddRequest
import com.tortavik.app.api.orderEntity.PayListRequest
import com.tortavik.app.api.orderEntity.PayListResponse
import com.tortavik.app.utils.http.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface Order {
    @POST("v1/order/payList")
    fun payList(@Body request: PayListRequest): Observable<BaseResponse<PayListResponse>>

    /** Places an order; the answer is the order's polling key. */
    @POST("v1/order/add2")
    fun add2(@Body request: AddRequest): Observable<BaseResponse<String>>
}
