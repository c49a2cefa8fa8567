/*
 * Loads project data for the project screens: banners, categories, paged and filtered lists,
 * detail, filter options, search hot words and local search history. Each public method starts a
 * call and publishes its outcome to one of the LiveData fields below for the UI to observe.
 * Category, list and detail results are wrapped in ResultState. The other calls post bare data or
 * a Boolean and send their errors to the shared loadingChange.errorEvent.
 */
package com.eldatro.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.launch
import com.zenvono.common.ext.request
import com.zenvono.common.ext.requestNoCheck
import com.zenvono.common.net.ResultState
import com.eldatro.app.data.bean.BannerListBean
import com.eldatro.app.data.bean.ProDetailBean
import com.eldatro.app.data.bean.ProFilterBean
import com.eldatro.app.data.bean.ProjectCateBean
import com.eldatro.app.data.bean.ProjectListBean
import com.eldatro.app.ext.buildBody
import com.eldatro.app.net.getApiService
import com.eldatro.app.util.UserStore

class ProjectVm : BaseViewModel() {

    val bannerData = MutableLiveData<BannerListBean>()
    /**
     * The ResultState fields are filled by request itself, while the plain fields are set by this
     * class's own success lambdas.
     */
    val proCate = MutableLiveData<ResultState<ProjectCateBean>>()
    val proList = MutableLiveData<ResultState<ProjectListBean>>()
    val proDetail = MutableLiveData<ResultState<ProDetailBean>>()
    /**
     * proFollow and proFun carry only whether the server reported success, not the resulting
     * follow or interest state.
     */
    val proFollow = MutableLiveData<Boolean>()
    val proFun = MutableLiveData<Boolean>()
    val proFilter = MutableLiveData<ProFilterBean>()
    /**
     * Filled from local storage through UserStore, not from the network.
     */
    var historyData = MutableLiveData<ArrayList<String>>()
    var proHotWord = MutableLiveData<ArrayList<String>>()

    /**
     * Failures are swallowed by the empty error lambda, so historyData keeps its previous value.
     */
    fun getHistoryData(key: String = "history") {
        launch(
            { UserStore.get(key) },
            { historyData.value = it },
            {},
        )
    }

    /**
     * A null module is passed straight to the API; errors go to errorEvent instead of bannerData.
     */
    fun homeBanner(module: String? = null) = request(
        { getApiService().homeBanner(module) },
        { bannerData.postValue(it) },
        { loadingChange.errorEvent.postValue(it) },
        false
    )

    /**
     * 项目分类
     */
    fun projectCate() = request(
        { getApiService().projectCate(1, 50, "") }, proCate
    )

    /**
     * 项目列表
     */
    fun projectList(
        page: Int,
        page_size: Int,
        category_id: String?,
        keyword: String?,
        project_city: String?,
        investment: String?,
        intention: String?,
        follow: String?,
    ) = request(
        {
            // Nullable filters are forwarded unchanged, in this exact order, to projectList.
            getApiService().projectList(
                page,
                page_size,
                category_id,
                keyword,
                project_city,
                investment,
                intention,
                follow
            )
        }, proList
    )

    fun proDetail(id: Int) = request(
        {
            getApiService().projectDetail(id)
        }, proDetail
    )

    /**
     * 关注 or 取消
     */
    fun followPro(id: Int) =
        requestNoCheck(
            {
                val map = HashMap<String, Any>()
                map["id"] = id
                // The id is wrapped in a map and turned into a request body by buildBody.
                getApiService().followPro(buildBody(map))
            },
            {
                // requestNoCheck passes the raw response here, so a server-side failure posts
                // false, while other errors reach errorEvent.
                proFollow.postValue(it.isSuccess())
            }, {
                loadingChange.errorEvent.postValue(it)
            }
        )

    /**
     * 感兴趣
     */
    fun interestedPro(id: Int) =
        requestNoCheck(
            {
                val map = HashMap<String, Any>()
                map["id"] = id
                getApiService().interestedPro(buildBody(map))
            },
            {
                proFun.postValue(it.isSuccess())
            }, {
                loadingChange.errorEvent.postValue(it)
            }
        )

    /**
     * 项目条件筛选
     */
    fun screenPro() = request(
        {
            getApiService().screenPro()
        },
        { proFilter.postValue(it) },
        { loadingChange.errorEvent.postValue(it) },
        false
    )

    /**
     * 搜索热词
     */
    fun proHotWord() = request(
        {
            // This fixed key selects the project search hot words.
            getApiService().hotWord("project-search-hot-word")
        },
        { proHotWord.postValue(it) },
        { loadingChange.errorEvent.postValue(it) },
        false
    )
}
