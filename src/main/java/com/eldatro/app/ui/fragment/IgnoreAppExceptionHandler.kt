/*
 * Error callback that receives an AppException and does nothing with it; the shared instance fits
 * wherever such a handler is expected.
 */
package com.eldatro.app.ui.fragment

import com.zenvono.common.net.AppException

class IgnoreAppExceptionHandler : (AppException) -> Unit {

    companion object {
        val instance = IgnoreAppExceptionHandler()
    }

    override fun invoke(it: AppException) {
        onError(it)
    }

    fun onError(it: AppException) {
        // ignore
    }
}
