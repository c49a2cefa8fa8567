/*
 * Applies one page of project search results to ProSearchFragment, updating its adapter, page
 * counter and empty-state flag. An empty first page becomes the empty state, and any other page is
 * appended, with page set to what loadListData returns.
 */
package com.eldatro.app.ui.fragment

import com.eldatro.app.data.bean.ProjectListBean
import com.eldatro.app.ext.loadListData

class ProSearchDataObserver(
        private val fragment: ProSearchFragment
) : (ProjectListBean) -> Unit {
    companion object {
        private fun showSuccess(fragment: ProSearchFragment) {
            with(fragment.loadsir) {
                showSuccess()
            }
        }
    }

    override fun invoke(data: ProjectListBean) {
        with(fragment.handler) {
            // Switches the load view to success 500 ms later on the fragment's handler, for every
            // result.
            postDelayed({ showSuccess(fragment) }, 500)
        }
        if (fragment.page == 1 && data.data.isEmpty()) {
            // The flag keeps repeated empty first pages from rerunning onEmptyResult.
            if (!fragment.isEmptyShown) {
                fragment.page = loadListData(fragment.homeAdapter, data.data, fragment.page, type = 0, isHeader = true)
                fragment.isEmptyShown = true
                fragment.onEmptyResult()
            }
        } else {
            if (!fragment.isEmptyShown) {
                fragment.homeAdapter.removeEmptyView()
            }
            fragment.page = loadListData(fragment.homeAdapter, data.data, fragment.page)
        }
    }
}
