/*
 * Shows a paged, pull-to-refresh list of business posts for the mode passed in the "flag" extra,
 * and lets the user open, like, delete or publish posts. initView wires the title bar, the adapter
 * listeners and the refresh action, then starts the first load; createObserver reacts to
 * view-model LiveData and app-wide events. The fields page, isRefresh and positionSelect are
 * shared between them: refresh and publish reset page to 1 before loadData, and each item or child
 * click records positionSelect so a later like or delete result can patch that row in place. A
 * delete goes through the view model, which posts a delete event; the businessAction observer then
 * removes the row.
 */
package com.eldatro.app.ui.activity

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvono.common.ext.parseState
import com.zenvono.common.ext.showToast
import com.zenvono.common.util.ActivityMessenger
import com.zenvono.common.util.extra
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.BusinessBean
import com.eldatro.app.data.bean.Customer
import com.eldatro.app.data.bean.IsLike
import com.eldatro.app.data.bean.Like
import com.eldatro.app.data.vm.BusinessVm
import com.eldatro.app.databinding.ActivityBusinessBinding
import com.eldatro.app.ext.initClose
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.loadListData
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.setNbOnItemChildClickListener
import com.eldatro.app.ext.setNbOnItemClickListener
import com.eldatro.app.ext.setRefreshAction
import com.eldatro.app.ext.showAuth
import com.eldatro.app.ext.showCommon
import com.eldatro.app.ext.showDel
import com.eldatro.app.ext.showEmptyView
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.adapter.BusinessAdapter
import com.eldatro.app.util.LoadSirUtil
import com.eldatro.app.util.UserStore

class BusinessActivity : BaseActivity<BusinessVm, ActivityBusinessBinding>() {
    override fun layoutId() = R.layout.activity_business

    /**
     * Defaults to 0 when the launching intent has no "flag". The value 1 hides the publish button,
     * and flagFrom is also passed to the adapter, the list request and the detail screen.
     */
    private val flagFrom by extra<Int>("flag", 0)

    private val businessAdapter by lazy { BusinessAdapter() }

    var businessBean: BusinessBean? = null
    var isRefresh = false
    var isFirst = true
    var page = 1
    var page_size = 10
    /**
     * Stays -1 until a row is clicked; the like and delete handlers index adapter data with it, so
     * they rely on a click having set it first.
     */
    var positionSelect = -1

    /**
     * loadsir is assigned first because the retry callback, the posted showLoading and the list
     * observer all use it.
     */
    override fun initView() {
        super.initView()
        // The retry callback shows the loading placeholder and requests the current page again
        // without resetting it.
        loadsir = loadServiceInit(mBind.smartRefresh) {
            // 调用刷新逻辑
            loadsir.showLoading()
            loadData()
        }

        // Publishing requires login and then an auth record with status 1. Any other status opens
        // AuthActivity with the existing record, and a missing record opens it empty, both behind
        // the showAuth prompt; if getUser returns null, nothing happens.
        titleBar.initClose("商机", true, "发布", {
            if (UserStore.isLogin()) {
                UserStore.getUser()?.let {
                    it.auth?.let { authBean ->
                        if (authBean.status == 1) {
                            ActivityMessenger.startActivity<ReleaseActivity>(this)
                        } else {
                            showAuth {
                                ActivityMessenger.startActivity<AuthActivity>(this, "auth" to authBean)
                            }
                        }
                    } ?: run {
                        showAuth {
                            ActivityMessenger.startActivity<AuthActivity>(this)
                        }
                    }
                }
            } else {
                ActivityMessenger.startActivity<LoginActivity>(this)
            }
        })
        titleBar.setRightVisible(flagFrom != 1)

        mBind.recyList.initRecycler(LinearLayoutManager(this), businessAdapter)
        businessAdapter.type = flagFrom
        businessAdapter.businessActivity = this
        // Load-more calls loadData without touching page; page advances only through the value
        // loadListData returns in the list observer.
        businessAdapter.loadMoreModule.setOnLoadMoreListener {
            loadData()
        }

        //普通点击事件
        businessAdapter.setNbOnItemClickListener { _, _, position ->
            positionSelect = position
            // The clicked bean is kept so its id, together with flagFrom, can be passed to the
            // detail screen.
            businessBean = businessAdapter.data[position]
            ActivityMessenger.startActivity<BusinessViewActivity>(
                this,
                "flag" to flagFrom,
                "id" to businessBean!!.id
            )
        }
        //子控件点击事件
        businessAdapter.addChildClickViewIds(R.id.iv_zan, R.id.iv_more)
        // Both child views record positionSelect and businessBean before acting, and the
        // like-result and delete-event observers later read them.
        businessAdapter.setNbOnItemChildClickListener { _, view, i ->
            positionSelect = i
            businessBean = businessAdapter.data[i]
            when (view.id) {
                R.id.iv_more -> {
                    // A delete needs two confirmations, showDel and then showCommon, before
                    // businessDel runs; its result arrives in delData.
                    showDel(view) {
                        showCommon({
                            vm.businessDel(businessBean!!.id)
                        })
                    }
                }

                R.id.iv_zan -> {
                    // Liking requires login; whether the tap likes or unlikes is decided later, in
                    // the releaseLikeData observer, from the row's current is_like.
                    if (UserStore.isLogin()) {
                        businessBean?.let {
                            vm.businessLike(it.id)
                        }
                    } else {
                        ActivityMessenger.startActivity<LoginActivity>(this)
                    }
                }

            }
        }

        mBind.smartRefresh.setRefreshAction {
            isRefresh = true
            page = 1
            loadData()
        }
        //设置界面 加载占位页
        Handler().post {
            loadsir.showLoading()
        }
        // 发起请求
        loadData()
    }

    override fun createObserver() {
        // 登录  退出 状态监听
        AppEvents.loginState.observe(this) {
            isFirst = false
            page = 1
            loadData()
        }
        // Null values are ignored; true toggles the row locally instead of reloading the list.
        vm.releaseLikeData.observe(this){
            if (null==it){
                return@observe
            }
            if (it==true){
                // A nonzero is_like.customer_id means the current user already liked the row, so
                // that id's entries are filtered out and customer_id is set to 0. Otherwise a new
                // IsLike and a Like at index 0 are added. Example: likes [A, B] with customer_id A
                // become [B]; a second tap puts the user back at the front.
                val adapterData=businessAdapter.data[positionSelect]
                if (adapterData.is_like!=null&&adapterData.is_like.customer_id!=0){
                    showToast("取消点赞")
                    // 点击取消点赞
                    val newLike=adapterData.like.filter {
                        it.customer_id!=adapterData.is_like.customer_id
                    }
                    adapterData.like = newLike as ArrayList<Like>
                    adapterData.is_like.customer_id=0
                }else{
                    // 点击点赞
                    showToast("点赞成功")
                    val currentUserInfo=UserStore.getUser()!!
                    adapterData.is_like=IsLike(
                        adapterData.id,
                        currentUserInfo.user_id
                    )
                    adapterData.like.add(
                        0,
                        Like(
                            adapterData.id,
                            Customer(
                                currentUserInfo.avatar,
                                nickname = currentUserInfo.nickname
                            ),
                            currentUserInfo.user_id
                        )
                    )
                }
                businessAdapter.notifyItemChanged(positionSelect)
            }else{
                showToast("点赞失败")
            }
        }
        AppEvents.businessAction.observe(this) {
            // The same toggle as the like result above, without a toast, for like events posted on
            // the shared bus.
            if (it == "BUSINESS_ACTION_LIKE") {
                val adapterData=businessAdapter.data[positionSelect]
                if (adapterData.is_like!=null&&adapterData.is_like.customer_id!=0){
                    // 点击取消点赞
                    val newLike=adapterData.like.filter {
                        it.customer_id!=adapterData.is_like.customer_id
                    }
                    adapterData.like = newLike as ArrayList<Like>
                    adapterData.is_like.customer_id=0
                }else{
                    // 点击点赞
                    val currentUserInfo=UserStore.getUser()!!
                    adapterData.is_like=IsLike(
                        adapterData.id,
                        currentUserInfo.user_id
                    )
                    adapterData.like.add(
                        0,
                        Like(
                            adapterData.id,
                            Customer(
                                currentUserInfo.avatar,
                                nickname = currentUserInfo.nickname
                            ),
                            currentUserInfo.user_id
                        )
                    )
                }
                businessAdapter.notifyItemChanged(positionSelect)
            }else if (it== "BUSINESS_ACTION_DEL"){
                // With one or zero rows left, the list is cleared and the empty view is shown.
                // Otherwise the row at positionSelect is removed, with a full refresh when it was
                // the first row.
                if (businessAdapter.data.size <= 1) {
                    businessAdapter.data.clear()
                    businessAdapter.notifyDataSetChanged()
                    businessAdapter.showEmptyView({}, 2)
                } else {
                    businessAdapter.data.removeAt(positionSelect)
                    if (positionSelect == 0) {
                        businessAdapter.notifyDataSetChanged()
                    } else {
                        businessAdapter.notifyItemRemoved(positionSelect)
                    }
                }
            }
        }

        vm.businessData.observe(this) {
            it?.let {
               businessAdapter
            }
        }

        //监听发布消息事件
        AppEvents.businessAction.observe(this) {
            // Of the businessAction values, only the add event triggers a reload from page 1 here.
            if (it != null && it == "BUSINESS_ACTION_ADD") {
                isRefresh = true
                page = 1
                loadData()
            }
        }
        vm.businessListBean.observe(this) {
            // Both flags are cleared on any result. On success the placeholder is hidden and
            // loadListData merges data.data and returns the next page; a failure on page 1 shows
            // the error page, and a failure on later pages marks load-more as failed so the user
            // can retry.
            isRefresh = false
            isFirst = false
            parseState(it, { data ->
                //请求成功
                LoadSirUtil.showSuccess(loadsir)
                page = loadListData(businessAdapter, data.data, page, {}, 2)
            }, { msg ->
                if (page == 1) {
                    //请求失败
                    loadsir.showError(msg.errorMsg)
                } else {
                    businessAdapter.loadMoreModule.loadMoreFail()
                }
            })
        }
        vm.delData.observe(this) {
            it?.apply {
                if (this) {
                    showToast("删除成功")
                    // The row is not removed here; the delete event is posted so the
                    // businessAction observer removes the row at positionSelect.
                    AppEvents.businessAction.postValue("BUSINESS_ACTION_DEL")
                } else {
                    showToast("删除失败")
                }
            }
        }
    }

    /**
     * Sends the current page, page_size and flagFrom; callers set page before calling.
     */
    private fun loadData() {
        vm.businessList(page, page_size, flagFrom)
    }
}
