/*
 * Builds OkHttp request bodies: a map serialized to JSON by Gson, or a file's raw bytes labeled as
 * multipart form data.
 */
package com.eldatro.app.ext

import com.google.gson.Gson
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody

fun buildBody(dataMap: Map<*, *>): RequestBody {

    return RequestBody.create("application/json;charset=UTF-8".toMediaType(), Gson().toJson(  dataMap))
}

fun buildFile(file: File): RequestBody {

    return RequestBody.create("multipart/form-data".toMediaType(), file)
}
