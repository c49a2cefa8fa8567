package com.zenvono.common.net

/** State of a request as a screen shows it; read with parseState. */
sealed class ResultState<out T> {
    data class Success<out T>(val data: T) : ResultState<T>()
    data class Error(val error: AppException) : ResultState<Nothing>()
    data class Loading(val loadingMessage: String) : ResultState<Nothing>()
}
