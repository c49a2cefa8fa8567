package com.eldatro.app.net

import kotlin.LazyThreadSafetyMode

val apiService: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {

    // Built once on first access. Every caller shares this service and the NetWorkApi client
    // behind it.
    return@lazy NetWorkApi.instance.getApi(ApiService::class.java, "https://api.example")


}
