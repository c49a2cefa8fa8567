/*
 * Adds headers to every request passing through this OkHttp interceptor: the stored token when one
 * exists, a fixed source of android, and the app's version name from the package manager.
 */
package com.eldatro.app.net

import com.zenvono.common.base.appContext
import com.eldatro.app.util.UserStore
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 头部拦截器
 */
class MyHeadInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val mBuilder = chain.request().newBuilder()
        val token: String? = UserStore.getToken()
        if (token != null) {
            mBuilder.addHeader("token", token)
        }
        mBuilder.addHeader("source", "android")
        // Assigned inside apply so that packageManager and packageName come from the app context.
        lateinit var verName:String
        appContext.apply {
            verName = packageManager.getPackageInfo(packageName, 0).versionName

        }
        mBuilder.addHeader("version",verName)
        return chain.proceed(mBuilder.build())
    }
}
