/*
 * Applies a loaded live list to a HomeNewFragment as an extension on it. A non-empty list sets the
 * tip text, is handed to the fragment's homeLiveAdapter through addAll and shows the live section.
 * An empty list only hides that section.
 */
package com.eldatro.app.ui.fragment

import com.zenvono.common.ext.hide
import com.zenvono.common.ext.show
import com.eldatro.app.data.bean.LiveListBean

class LiveListUpdater(
    private val fragment: HomeNewFragment
) : (LiveListBean) -> Unit {

    override fun invoke(data: LiveListBean) {
        fragment.apply {
            updateLiveList(data)
        }
    }

    fun HomeNewFragment.updateLiveList(data: LiveListBean) {
        if (data.data.isNotEmpty()) {
            mBind.liveTipText.text = "汇聚直播"
            homeLiveAdapter.addAll(data.data)
            mBind.llLive.show()
        } else {
            mBind.llLive.hide()
        }
    }
}
