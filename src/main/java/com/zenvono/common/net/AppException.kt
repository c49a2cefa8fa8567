package com.zenvono.common.net

import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

/** A failed request: the server's code and message, or a code and message for a local failure. */
class AppException(val errCode: Int, error: String?) : Exception(error) {
    val errorMsg: String = error ?: ""
}

/** Maps any failure of a request to an [AppException] with a message for the user. */
internal fun Throwable.toAppException(): AppException = when (this) {
    is AppException -> this
    is HttpException -> AppException(code(), "网络连接错误，请稍后重试")
    is JsonParseException -> AppException(1001, "数据解析错误")
    is ConnectException, is UnknownHostException -> AppException(1002, "网络连接失败，请检查网络")
    is SocketTimeoutException -> AppException(1003, "网络连接超时，请稍后重试")
    else -> AppException(1000, "请求失败，请稍后重试")
}
