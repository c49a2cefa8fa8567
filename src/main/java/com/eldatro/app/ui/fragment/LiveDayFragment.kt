/*
 * Shows one paged list of live rooms for the type passed in its arguments, loading pages through
 * LiveVm and showing them in LiveDayAdapter. Each request goes through lazyLoadData, which sends
 * the current page. The liveListBean observer then shows success or an error and moves page
 * forward using loadListData. Further requests come from the adapter's load-more listener, the
 * retry action and the parent's refresh signal.
 */
package com.eldatro.app.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvono.common.ext.parseState
import com.zenvono.common.util.fragmentExtra
import com.eldatro.app.R
import com.eldatro.app.base.BaseFragment
import com.eldatro.app.data.vm.LiveVm
import com.eldatro.app.databinding.FragmentHomeLiveItemBinding
import com.eldatro.app.ext.goMiniLive
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.loadListData
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setNbOnItemClickListener
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.adapter.LiveDayAdapter

class LiveDayFragment : BaseFragment<LiveVm, FragmentHomeLiveItemBinding>() {

    var page: Int = 1

    var page_size: Int = 20

    var isFirst: Boolean = false

    val type: String by fragmentExtra("type", "")

    var lievFragment: LiveFragment? = null

    var isRefresh = true

    private val liveAdapter: LiveDayAdapter by lazy { LiveDayAdapter() }

    companion object {
        /**
         * The type is stored in the arguments, where the fragmentExtra delegate reads it back; it
         * falls back to "" when absent.
         */
        fun newInstance(type: String): LiveDayFragment {
            val fragment = LiveDayFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun layoutId() = R.layout.fragment_home_live_item

    override fun createObserver() {
        // the parent fragment asks for a reload from the first page
        lievFragment?.refreshLiveData?.observe(this) {
            it?.let {
                if (it) {
                    // After page is reset to 1, a failed reply shows the full error view instead
                    // of marking load-more as failed.
                    page = 1
                    lazyLoadData()
                }
            }
        }

        vm.liveListBean.observe(this) {
            isFirst = false
            isRefresh = false
            parseState(it, {
                handler.postDelayed({ loadsir.showSuccess() }, 500)

                // The value loadListData returns becomes the page that the next lazyLoadData call
                // requests.
                page = loadListData(liveAdapter, it.data, page, {}, 2, page_size = page_size)
            }, {
                if (page == 1) {
                    loadsir.showError(it.errorMsg)
                } else {
                    liveAdapter.loadMoreModule.loadMoreFail()
                }
            })
        }
    }

    override fun initView() {
        loadsir = loadServiceInit(mBind.rlAll) {
            loadsir.showLoading()
            lazyLoadData()
        }
        mBind.recyList.initRecycler(
            LinearLayoutManager(activity),
            liveAdapter
        )
        liveAdapter.loadMoreModule.setOnLoadMoreListener {
            lazyLoadData()
        }
        liveAdapter.setNbOnItemClickListener { adapter, view, position ->
            goMiniLive(liveAdapter.data[position].room_id.toString())
        }
    }

    override fun lazyLoadData() {
        // isRefresh starts true, and both this branch and the observer clear it, so only the first
        // request shows the loading view.
        if (isRefresh) {
            isRefresh = false
            loadsir.showLoading()
        }
        vm.liveList(page, page_size, type)
    }
}
