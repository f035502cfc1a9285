/*
 * Retrofit calls of the payment flow: payList lists the methods, add2 places an order and answers
 * its key, pay tells where to pay it, and query reports its status.
 */
package com.tortavik.app.api

import com.tortavik.app.api.orderEntity.AddRequest
import com.tortavik.app.api.orderEntity.PayListRequest
import com.tortavik.app.api.orderEntity.PayListResponse
import com.tortavik.app.api.orderEntity.PayRequest
import com.tortavik.app.api.orderEntity.PayResponse
import com.tortavik.app.api.orderEntity.PayStatusResponse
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

    /** Where to pay the order of that key. */
    @POST("v1/order/pay")
    fun pay(@Body request: PayRequest): Observable<BaseResponse<PayResponse>>

    /**
     * Takes the same key as pay; BaseActivity calls it every 3 s until the status is "paid".
     */
    @POST("v1/order/query")
    fun query(@Body request: PayRequest): Observable<BaseResponse<PayStatusResponse>>
}
