package com.zenvono.common.net.interceptor

import com.zenvono.common.base.appContext
import com.zenvono.common.util.NetworkUtil
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/** Without a network, answers from the HTTP cache with entries up to [day] days old. */
class CacheInterceptor(var day: Int = 7) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (NetworkUtil.isNetworkAvailable(appContext)) return chain.proceed(request)
        val offline = CacheControl.Builder().onlyIfCached().maxStale(day, TimeUnit.DAYS).build()
        return chain.proceed(request.newBuilder().cacheControl(offline).build())
    }
}
