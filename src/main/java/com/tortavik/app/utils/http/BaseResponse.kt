package com.tortavik.app.utils.http

/**
 * The backend's answer to every request. 0 and 200 are the success codes, as SendHttp reads them.
 */
data class BaseResponse<T>(
    val code: Int,
    val msg: String?,
    val data: T?
) {
    fun isSuccess(): Boolean = code == 0 || code == 200
}
