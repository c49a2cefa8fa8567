/*
 * Error callback for the category load that passes the exception's errorMsg to the fragment's
 * loadsir error state.
 */
package com.eldatro.app.ui.fragment

import com.zenvono.common.net.AppException
import com.eldatro.app.ext.showError

class ProjectCategoriesErrorHandler(
    private val fragment: HomeNewFragment
) : (AppException) -> Unit {

    override fun invoke(it: AppException) {
        showError(it)
    }

    fun showError(it: AppException) {
        fragment.loadsir.showError(it.errorMsg)
    }
}
