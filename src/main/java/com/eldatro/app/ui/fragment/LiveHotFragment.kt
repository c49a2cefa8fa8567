/*
 * Shows live rooms for one category in a two-column grid, fetching them page by page through the
 * view model. lazyLoadData requests the current page, and the liveListBean observer adds the
 * results to the adapter and advances the page number. A refresh event from the parent resets to
 * page one and reloads, and tapping an item opens that room.
 */
package com.eldatro.app.ui.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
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
import com.eldatro.app.ui.adapter.LiveHotAdapter

class LiveHotFragment : BaseFragment<LiveVm, FragmentHomeLiveItemBinding>() {
    companion object {
        fun newInstance(type: String): LiveHotFragment {
            val args = Bundle()
            val fragment = LiveHotFragment()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Read from the "type" argument, empty if absent, and passed unchanged to every list request.
     */
    val type: String by fragmentExtra("type", "")
    /**
     * Must be set before createObserver runs; while it is null, parent refresh events are never
     * observed.
     */
    var lievFragment: LiveFragment? = null
    var isFirst = false

    override fun layoutId() = R.layout.fragment_home_live_item

    var page = 1
    var page_size = 20
    /**
     * True only until the first request, so the full-page loading view appears once and later
     * pages rely on the list's own footer.
     */
    var isRefresh = true
    override fun lazyLoadData() {
        if (isRefresh) {
            isRefresh = false
            loadsir.showLoading()
        }
        vm.liveList(page, page_size, type)
    }

    private val liveAdapter: LiveHotAdapter by lazy { LiveHotAdapter() }
    override fun initView() {
        // The retry callback re-requests whatever page is currently stored.
        loadsir = loadServiceInit(mBind.rlAll) {
            loadsir.showLoading()
            lazyLoadData()
        }
        //配置liveList列表
        mBind.recyList.initRecycler(GridLayoutManager(activity, 2), liveAdapter)
        liveAdapter.run {
            loadMoreModule.setOnLoadMoreListener {
                lazyLoadData()
            }
            //点击条目进入对应直播间
            setNbOnItemClickListener { _, _, position ->
                goMiniLive(liveAdapter.data[position].room_id.toString())
            }
        }
    }

    override fun createObserver() {
        //父页面通知刷新时回到第一页重新加载
        lievFragment?.refreshEvent?.observe(this, Observer<Boolean> {
            if (it == true) {
                // Resetting to 1 makes the response count as a first page, so a failure shows the
                // full-page error.
                page = 1
                lazyLoadData()
            }
        })
        vm.liveListBean.observe(this, Observer {
            isFirst = false
            isRefresh = false
            parseState(it, {
                handler.postDelayed({
                    loadsir.showSuccess()
                }, 500)
                // loadListData returns the page to fetch next, so the next load-more call asks for
                // it.
                page = loadListData(liveAdapter, it.data, page, type = 2, page_size = page_size)
            }) {
                // A failure on page 1 replaces the whole view, since there is no list to keep; on
                // later pages, only the load-more footer fails and loaded items stay.
                if (page == 1) {
                    loadsir.showError(it.errorMsg)
                } else {
                    liveAdapter.loadMoreModule.loadMoreFail()
                }
            }
        })
    }

}
