/*
 * Reports a failed project search: on page 1 the load view shows the error message, otherwise the
 * load-more footer is marked failed.
 */
package com.eldatro.app.ui.fragment

import com.zenvono.common.net.AppException
import com.eldatro.app.ext.showError

class ProSearchErrorObserver(
        private val fragment: ProSearchFragment
) : (AppException) -> Unit {
    override fun invoke(e: AppException) =
            if (fragment.page == 1) {
                fragment.loadsir.showError(e.errorMsg)
            } else {
                fragment.homeAdapter.loadMoreModule.loadMoreFail()
            }
}
