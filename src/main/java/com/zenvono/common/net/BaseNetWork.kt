package com.zenvono.common.net

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/** Builds Retrofit services over one OkHttp client; subclasses configure both builders. */
abstract class BaseNetWork {

    private val client by lazy { setHttpClientBuilder(OkHttpClient.Builder()).build() }

    abstract fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder

    /** Adds converters etc.; base URL and client are already set. */
    abstract fun setRetrofitBuilder(builder: Retrofit.Builder): Retrofit.Builder

    fun <T> getApi(serviceClass: Class<T>, baseUrl: String): T =
        setRetrofitBuilder(Retrofit.Builder().baseUrl(baseUrl).client(client)).build().create(serviceClass)
}
