/*
 * Shows a paged news list in a pull-to-refresh recycler and lets a logged-in user like or unlike
 * items. Refresh, retry, load-more and the events all go through loadData, which asks NewsVm for
 * the page held in page. The newsListBean observer hands each result to loadListData and stores
 * the page it returns for the next request. Like results from likeData and likeEvent both edit the
 * item at positionSelect, so the tap that sets it must come before the result arrives.
 */
package com.eldatro.app.ui.activity

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvono.common.ext.parseState
import com.zenvono.common.ext.showToast
import com.zenvono.common.util.ActivityMessenger
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.IsLike
import com.eldatro.app.data.vm.NewsVm
import com.eldatro.app.databinding.ActivityNewsBinding
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.loadListData
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setNbOnItemChildClickListener
import com.eldatro.app.ext.setNbOnItemClickListener
import com.eldatro.app.ext.setRefreshAction
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.adapter.NewsAdapter
import com.eldatro.app.util.LoadSirUtil
import com.eldatro.app.util.UserStore

class NewsActivity : BaseActivity<NewsVm, ActivityNewsBinding>() {


    /**
     * Set by pull-to-refresh and cleared when a list result arrives; nothing shown here reads it.
     */
    var isFirst: Boolean = false
    /**
     * Index of the last tapped item; a second tap before a like result arrives moves that result
     * onto the newer item.
     */
    var positionSelect = 0
    /**
     * Page to request next: reset to 1 by refresh and refreshEvent, otherwise replaced by what
     * loadListData returns.
     */
    var page = 1
    var page_size = 10
    var isRefresh=true
    private val newsAdapter: NewsAdapter by lazy { NewsAdapter() }



    override fun initView() {
        super.initView()
        titleBar.initTitleBar("财富热点")

        // Retry on the load-state view shows loading again and re-requests the current page.
        loadsir = loadServiceInit(mBind.smartRefresh) {
            //点击重试
            loadsir.showLoading()
            loadData()
        }


        mBind.recyList.initRecycler(
            LinearLayoutManager(this),
            newsAdapter
        )
        newsAdapter.apply {

            // By now page already holds the next page number from the previous result.
            loadMoreModule.setOnLoadMoreListener {
                loadData()
            }
            // Registering tv_zan sends its taps to the child listener instead of the item
            // listener.
            addChildClickViewIds(R.id.tv_zan)
            setNbOnItemClickListener { _, _, position ->
                positionSelect =  position
                ActivityMessenger.startActivity<NewsViewActivity>(this@NewsActivity, "id" to newsAdapter.data[positionSelect].id)

            }

            setNbOnItemChildClickListener { _, view, position ->
                positionSelect =  position
                if (view.id==R.id.tv_zan){
                    // Without a login no request is sent and the login screen opens instead.
                    if (UserStore.isLogin()){
                        vm.newsLike(newsAdapter.data[positionSelect].id)
                    }else{
                        ActivityMessenger.startActivity<LoginActivity>(this@NewsActivity)
                    }


                }




            }


        }
        mBind.smartRefresh.setRefreshAction() {
            isFirst = true
            page = 1
            loadData()
        }
        // Posting to the main thread's queue switches the load-state view to loading once the
        // current setup has finished.
        Handler().post { loadsir.showLoading() }
        loadData()



    }

    private fun loadData() {
        vm.newsList(page, page_size)
    }

    override fun layoutId(): Int = R.layout.activity_news

    override fun createObserver() {

        // An outside refresh reloads from the first page.
        AppEvents.refreshEvent.observe(this){
            isRefresh=false
            page = 1
            loadData()
        }


        vm.newsListBean.observe(this) {

            isFirst = false
            isRefresh=false
            parseState(it, { data ->
                LoadSirUtil.showSuccess(loadsir)
                page = loadListData(newsAdapter, data.data, page, {}, 2)
            },
                    {
                        // A failure on page 1 shows the full error view with retry; on later pages
                        // only the load-more row fails, so rows already loaded stay.
                        if (page == 1) {
                            loadsir.showError(it.errorMsg)

                        } else {
                            newsAdapter.loadMoreModule.loadMoreFail()
                        }
                    })
        }

        vm.likeData.observe(this){success->
            if (success==null)return@observe
            if (success){
                val data = newsAdapter.data[positionSelect]
                // An item counts as liked when is_like exists with a non-zero customer_id;
                // unliking keeps the IsLike object and only zeroes customer_id, e.g. customer_id 5
                // and like_num 3 become 0 and 2.
                if (data.is_like!=null&&data.is_like!!.customer_id!=0){
                    showToast("取消点赞")
                    data.apply {
                        is_like!!.customer_id=0
                        like_num--
                    }

                }else{
                    showToast("点赞成功")
                    data.apply {
                        // getUser()!! throws if no user is stored.
                        is_like= IsLike(customer_id = UserStore.getUser()!!.user_id, news_id = data.id)
                        like_num++
                    }

                }
                // Only the changed row is redrawn.
                newsAdapter.notifyItemChanged(positionSelect)

            }else{
                showToast("点赞失败")
            }

        }

        //其他页面点赞状态变化时同步当前选中的条目
        AppEvents.likeEvent.observe(this){

                if (it == null) return@observe

                // Applies the posted state (customer_id 0 after an unlike) to the item at
                // positionSelect, so a like changed on another page shows here too; an item that
                // is no longer there, or shows that state already, is left alone.
                val data = newsAdapter.data.getOrNull(positionSelect)
                if (data == null || data.id != it.news_id) return@observe
                val liked = data.is_like!=null&&data.is_like!!.customer_id!=0
                if (liked == (it.customer_id != 0)) return@observe
                if (liked){

                    data.apply {
                        is_like!!.customer_id=0
                        like_num--
                    }

                }else{

                    data.apply {
                        is_like= IsLike(customer_id = UserStore.getUser()!!.user_id, news_id = data.id)
                        like_num++
                    }

                }
                newsAdapter.notifyItemChanged(positionSelect)




        }

    }


}
