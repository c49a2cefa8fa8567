package com.eldatro.app.ui.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldatro.app.ui.adapter.SearcHistoryAdapter

class LiveSearchHotClickListener(
        private val hotWords: SearcHistoryAdapter,
        private val fragment: LiveSearchFragment
) : (BaseQuickAdapter<*, *>, View, Int) -> Unit {
    /**
     * Reads the term from hotWords, not the adapter argument; position must be in range.
     */
    override fun invoke(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
            fragment.search(hotWords.data[position])
}
