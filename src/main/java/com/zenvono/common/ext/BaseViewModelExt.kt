package com.zenvono.common.ext

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvono.common.base.activity.BaseVmDbActivity
import com.zenvono.common.base.fragment.BaseVmDbFragment
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.net.AppException
import com.zenvono.common.net.BaseResponse
import com.zenvono.common.net.ResultState
import com.zenvono.common.net.toAppException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Requests of view models: the block runs on Dispatchers.IO, the callbacks on the main thread.
// A response whose isSuccess() is false fails with AppException(code, msg).

/** Runs [block] and puts Loading (when [isShowDialog]), then Success or Error into [resultState]. */
fun <T> BaseViewModel.request(
    block: suspend () -> BaseResponse<T>,
    resultState: MutableLiveData<ResultState<T>>,
    isShowDialog: Boolean = false,
    loadingMessage: String = "请求网络中"
): Job {
    if (isShowDialog) resultState.value = ResultState.Loading(loadingMessage)
    return call({ block().dataOrThrow() }, { resultState.value = ResultState.Success(it) },
        { resultState.value = ResultState.Error(it) }, false, loadingMessage)
}

/** Runs [block] and hands its data to [success] or the failure to [error]. */
fun <T> BaseViewModel.request(
    block: suspend () -> BaseResponse<T>,
    success: (T) -> Unit,
    error: (AppException) -> Unit = {},
    isShowDialog: Boolean = false,
    loadingMessage: String = "请求网络中"
): Job = call({ block().dataOrThrow() }, success, error, isShowDialog, loadingMessage)

/** Runs [block] (a repository call that yields a [ResultState]): data into [liveData], failure to [error]. */
fun <T> BaseViewModel.request(
    block: suspend () -> ResultState<T>,
    liveData: MutableLiveData<T>,
    error: (AppException) -> Unit,
    isShowDialog: Boolean = false
): Job = call(block, {
    when (it) {
        is ResultState.Success -> liveData.value = it.data
        is ResultState.Error -> error(it.error)
        is ResultState.Loading -> Unit
    }
}, error, isShowDialog, "请求网络中")

/** Runs [block] and hands the raw answer to [success], unchecked; only failures reach [error]. */
fun <T> BaseViewModel.requestNoCheck(
    block: suspend () -> T,
    success: (T) -> Unit,
    error: (AppException) -> Unit = {},
    isShowDialog: Boolean = false,
    loadingMessage: String = "请求网络中"
): Job = call(block, success, error, isShowDialog, loadingMessage)

/** Runs any [block] off the main thread; its result goes to [success], a failure to [error]. */
fun <T> BaseViewModel.launch(
    block: suspend () -> T,
    success: (T) -> Unit,
    error: (Throwable) -> Unit = {}
): Job = viewModelScope.launch {
    try {
        val result = withContext(Dispatchers.IO) { block() }
        success(result)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        error(e)
    }
}

@Suppress("UNCHECKED_CAST")
private fun <T> BaseResponse<T>.dataOrThrow(): T = if (isSuccess()) data as T else throw AppException(code, msg)

private fun <T> BaseViewModel.call(
    block: suspend () -> T,
    success: (T) -> Unit,
    error: (AppException) -> Unit,
    isShowDialog: Boolean,
    loadingMessage: String
): Job = viewModelScope.launch {
    if (isShowDialog) loadingChange.showDialog.value = loadingMessage
    val result = try {
        Result.success(withContext(Dispatchers.IO) { block() })
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    } finally {
        if (isShowDialog) loadingChange.dismissDialog.value = true
    }
    result.onSuccess(success).onFailure { error(it.toAppException()) }
}

/** Shows a request's [resultState] on the screen: the loading dialog, then [onSuccess] or [onError]. */
fun <T> BaseVmDbActivity<*, *>.parseState(
    resultState: ResultState<T>,
    onSuccess: (T) -> Unit,
    onError: ((AppException) -> Unit)? = null
) {
    when (resultState) {
        is ResultState.Loading -> showLoading(resultState.loadingMessage)
        is ResultState.Success -> { dismissLoading(); onSuccess(resultState.data) }
        is ResultState.Error -> { dismissLoading(); onError?.invoke(resultState.error) }
    }
}

/** Shows a request's [resultState] in the fragment: the loading dialog, then [onSuccess] or [onError]. */
fun <T> BaseVmDbFragment<*, *>.parseState(
    resultState: ResultState<T>,
    onSuccess: (T) -> Unit,
    onError: ((AppException) -> Unit)? = null
) {
    when (resultState) {
        is ResultState.Loading -> showLoading(resultState.loadingMessage)
        is ResultState.Success -> { dismissLoading(); onSuccess(resultState.data) }
        is ResultState.Error -> { dismissLoading(); onError?.invoke(resultState.error) }
    }
}
