package com.zenvono.common.base.vm

import com.zenvono.common.net.AppException
import com.zenvono.common.net.BaseResponse
import com.zenvono.common.net.ResultState
import com.zenvono.common.net.toAppException
import kotlinx.coroutines.CancellationException

/** Base of repositories: turns server answers and failures into [ResultState]. */
open class BaseRepository {

    /** Runs [block]; any failure becomes [ResultState.Error]. */
    suspend fun <T> apiCall(block: suspend () -> ResultState<T>): ResultState<T> = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        ResultState.Error(e.toAppException())
    }

    /** Success with the data when the server reports success, else Error(code, msg). */
    @Suppress("UNCHECKED_CAST")
    fun <T> BaseResponse<T>.executeResponse(): ResultState<T> =
        if (isSuccess()) ResultState.Success(data as T) else ResultState.Error(AppException(code, msg))
}
