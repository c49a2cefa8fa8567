/*
 * Logs each exchange under the tag http: the request line and headers, then the code, elapsed time
 * and up to 1 MiB of body, peeked so the caller still reads the body whole.
 */
package com.zenvono.common.net.interceptor.logging

import com.zenvono.common.ext.log
import com.zenvono.common.ext.logEnabled
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each request and its answer (code, time, body) while debug logging is on. */
class LogInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!logEnabled) return chain.proceed(request)
        "--> ${request.method} ${request.url}\n${request.headers}".log(TAG)
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // Integer division truncates, so 2,600,000 ns logs as 2ms.
        val ms = (System.nanoTime() - start) / 1_000_000
        "<-- ${response.code} ${request.url} (${ms}ms)\n${response.peekBody(1024 * 1024).string()}".log(TAG)
        return response
    }

    private companion object {
        const val TAG = "http"
    }
}
