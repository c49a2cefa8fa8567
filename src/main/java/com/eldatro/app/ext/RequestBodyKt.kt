package com.eldatro.app.ext

import com.google.gson.Gson
import java.io.File
import okhttp3.MediaType
import com.eldatro.app.ext.RequestBody

fun buildBody(dataMap: Map<*, *>): RequestBody {

    // Any map Gson can serialize is sent as a single JSON object in the request body.
    return RequestBody.Companion.create(MediaType.a.b("application/json;charset=UTF-8"), Gson().toJson(  dataMap))
}

fun buildFile(file: File): RequestBody {

    return RequestBody.Companion.create(MediaType.a.b("multipart/form-data"), file)
}
