package com.eldatro.app.net

import kotlin.LazyThreadSafetyMode

private val service: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {

    // Built once on first access. Every caller shares this service and the NetWorkApi client
    // behind it.
    return@lazy NetWorkApi.instance.getApi(ApiService::class.java, System.getProperty("app.base.url", "https://api.example"))


}

fun getApiService(): ApiService = service
