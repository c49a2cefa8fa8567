/*
 * Supplies the app's networking setup through the two builder hooks of BaseNetWork. The OkHttp
 * client gets a 10 MB disk cache, persisted cookies, a resolver that prefers IPv4, header, cache
 * and log interceptors, and 10-second timeouts. Retrofit gets a Gson converter with custom number
 * and string adapters. One lazily built instance is shared through the companion object.
 */
package com.eldatro.app.net

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zenvono.common.base.appContext
import com.zenvono.common.net.BaseNetWork
import com.zenvono.common.net.interceptor.CacheInterceptor
import com.zenvono.common.net.interceptor.logging.LogInterceptor
import com.eldatro.app.net.adapter.DoubleTypeAdapter
import com.eldatro.app.net.adapter.IntegerTypeAdapter
import com.eldatro.app.net.adapter.LongTypeAdapter
import com.eldatro.app.net.adapter.StringTypeAdapter
import com.eldatro.app.net.gson.GsonConverterFactory
import java.io.File
import java.net.InetAddress
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Cache
import okhttp3.Dns
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class NetWorkApi :  BaseNetWork() {
    companion object {
        /**
         * Built on first access; the synchronized lazy mode lets concurrent first calls share one
         * instance.
         */
        val instance: NetWorkApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetWorkApi() }

        const val TIME_OUT = 10L

    }

    /**
     * Lazy so shared preferences are opened only when the client is built; cookies are held in
     * memory and persisted across launches.
     */
    private val cookieJar: PersistentCookieJar by lazy {
        PersistentCookieJar(
            SetCookieCache(),
            SharedPrefsCookiePersistor(appContext)
        )
    }

    override fun setRetrofitBuilder(builder: Retrofit.Builder): Retrofit.Builder {

        // Uses the Gson from buildGson, so response bodies are parsed with its registered type
        // adapters.
        builder.addConverterFactory(GsonConverterFactory.create(buildGson()))
        return builder

    }

    override fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        //设置缓存路径
        val httpCacheDirectory =
            File(appContext.cacheDir, "http_cache")
        //设置缓存 10M
        builder.cache(Cache(httpCacheDirectory, 10 * 1024 * 1024))

        //设置cookie
        builder.cookieJar(cookieJar)
        //设置dns
        builder.dns(object : Dns {
            val dns = Dns.SYSTEM
            val regex = "\\d+\\.\\d+\\.\\d+\\.\\d+"

            override fun lookup(hostname: String): List<InetAddress> {
                val dynamicDomains = ArrayList<InetAddress>()
                val dnsInetAddresses = dns.lookup(hostname)
                // 只保留IPv4地址，一个都没有时返回全部解析结果
                for (i in dnsInetAddresses.indices.reversed()) {
                    val ip = dnsInetAddresses[i].hostAddress

                    val ipv4 =
                        Regex(regex).matches(ip)
                    if (ipv4) dynamicDomains.add(dnsInetAddresses[i])
                }
                return if (dynamicDomains.size == 0) {
                    dnsInetAddresses
                } else {
                    dynamicDomains
                }

            }
        })

        //添加请求头拦截器
        builder.addInterceptor(MyHeadInterceptor())
        //设置缓存器
        builder.addInterceptor(CacheInterceptor())
        //设置log
        builder.addInterceptor(LogInterceptor())
        // 超时时间
        builder.connectTimeout(TIME_OUT, TimeUnit.SECONDS)
        builder.readTimeout(TIME_OUT, TimeUnit.SECONDS)
        builder.writeTimeout(TIME_OUT, TimeUnit.SECONDS)
        return builder

    }

    /**
     * Each adapter is registered for both the boxed and the primitive class, since Gson matches
     * registered types exactly.
     */
    private fun buildGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapter(Integer::class.java, IntegerTypeAdapter())
            .registerTypeAdapter(Int::class.java, IntegerTypeAdapter())
            .registerTypeAdapter(java.lang.Double::class.java, DoubleTypeAdapter())
            .registerTypeAdapter(Double::class.java, DoubleTypeAdapter())
            .registerTypeAdapter(java.lang.Long::class.java, LongTypeAdapter())
            .registerTypeAdapter(Long::class.java, LongTypeAdapter())
            .registerTypeAdapter(String::class.java, StringTypeAdapter())
            .create()
    }
}
