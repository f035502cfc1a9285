/*
 * Builds one shared Retrofit instance and hands out service proxies from it. Service methods may
 * return RxJava2 types, and bodies are parsed with Gson.
 */
package com.tortavik.app.utils.http

import com.tortavik.app.utils.ConfigUtils
import com.tortavik.app.utils.KvStore
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Makes the backend's Retrofit services. The base address is the API_PATH setting, and every
 * request carries the stored login token.
 */
object ServiceCreator {

    /**
     * The instance is lazy, so the API_PATH setting is read when create is first called. The
     * interceptor lambda reads the token on every request, so a token stored later applies to
     * later calls.
     */
    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .header("token", KvStore.getInstance().getString("token"))
                        .build()
                )
            }
            .build()
        // Retrofit rejects a base URL that does not end in a slash, so one is appended to the
        // setting.
        Retrofit.Builder()
            .baseUrl(ConfigUtils.getPropertyConfig("API_PATH") + "/")
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> create(serviceClass: Class<T>): T = retrofit.create(serviceClass)

    inline fun <reified T> create(): T = create(T::class.java)
}
