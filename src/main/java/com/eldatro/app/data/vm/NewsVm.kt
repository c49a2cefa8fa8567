/*
 * Loads news details, news pages and like results from the API service and publishes each through
 * its own LiveData. The list call hands its holder to request, so observers get ResultState
 * wrappers rather than plain beans.
 */
package com.eldatro.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.request
import com.zenvono.common.ext.requestNoCheck
import com.zenvono.common.net.ResultState
import com.eldatro.app.data.bean.NewsBean
import com.eldatro.app.data.bean.NewsListBean
import com.eldatro.app.ext.buildBody
import com.eldatro.app.net.getApiService

class NewsVm : BaseViewModel() {
    var likeData = MutableLiveData<Boolean>()
    var newsData = MutableLiveData<NewsBean>()
    var newsListBean = MutableLiveData<ResultState<NewsListBean>>()

    // The raw response is passed on, so the like result is read from its success flag
    fun newsLike(id: Int) = requestNoCheck(
        {
            // The id is wrapped in a map for buildBody, whereas the other calls pass their
            // arguments straight to the service.
            val params = HashMap<String, Any?>()
            params["id"] = id
            getApiService().newsLike(buildBody(params))
        },
        {
            likeData.postValue(it.isSuccess())
        },
        {
            // Failures go to the shared error event, so in this class likeData only receives
            // success flags.
            loadingChange.errorEvent.postValue(it)
        }
    )

    fun newsShow(id: Int) = request(
        {
            getApiService().newsShow(id)
        },
        {
            newsData.postValue(it)
        },
        isShowDialog = true
    )

    fun newsList(page: Int, page_size: Int) = request(
        {
            getApiService().newsList(page, page_size)
        },
        newsListBean
    )
}
