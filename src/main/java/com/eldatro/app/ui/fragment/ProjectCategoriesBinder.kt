/*
 * Turns a loaded category list into the home fragment's tab pager. The title and fragment lists
 * are cleared first, so a repeated delivery rebuilds the tabs instead of adding to them. The
 * categories are then saved and published, and the pager and indicator are wired last, once both
 * lists are complete.
 */
package com.eldatro.app.ui.fragment

import com.zenvono.common.ext.show
import com.eldatro.app.AppEvents
import com.eldatro.app.data.bean.ProjectCateBean
import com.eldatro.app.ext.bindHomeTabIndicator
import com.eldatro.app.ext.initTabsPagerFragments
import com.eldatro.app.util.UserStore

class ProjectCategoriesBinder(
    private val fragment: HomeNewFragment
) : (ProjectCateBean) -> Unit {

    override fun invoke(data: ProjectCateBean) {
        fragment.apply {
            bindProjectCategories(data)
        }
    }

    fun HomeNewFragment.bindProjectCategories(data: ProjectCateBean) {
        // Posted with a 1 ms delay, so the success state is shown on a later turn of the handler,
        // not inside this call.
        handler.postDelayed({ showSuccess(this) }, 1)
        mBind.flHome.show()
        titles.clear()
        fragments.clear()
        titles.add("为您推荐")
        UserStore.save(data.data)
        AppEvents.projectCateList.value = data.data
        // The leading page gets an empty id, so titles[0] and fragments[0] stay paired.
        fragments.add(HomeProItemFragment.newInstance("").apply {
            homeNewFragment = this@bindProjectCategories
        })

        // Each category adds one page and one title in the same order, so three categories give
        // four tabs.
        data.data.forEach {
            fragments.add(HomeProItemFragment.newInstance(it.id).apply {
                homeNewFragment = this@bindProjectCategories
            })
            titles.add(it.cate_name)
        }
        mBind.viewPager.initTabsPagerFragments(this, fragments)
        mBind.magicIndicator.bindHomeTabIndicator(
            mBind.viewPager,
            titles,
            true
        )
    }

    private fun showSuccess(fragment: HomeNewFragment) {
        fragment.loadsir.showSuccess()
    }
}
