/*
 * Fetches the live list, search hot words and a stored search history, and exposes each through
 * its own LiveData. liveList passes its result state to liveListBean, hotWord posts the words or
 * sends errors to the shared error event, and getHistoryData reads a stored list by key.
 */
package com.eldatro.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.launch
import com.zenvono.common.ext.request
import com.zenvono.common.net.ResultState
import com.eldatro.app.data.bean.LiveListBean
import com.eldatro.app.ext.buildBody
import com.eldatro.app.net.getApiService
import com.eldatro.app.util.UserStore
import kotlinx.coroutines.Job

/**
 * View model for the live list, the search hot words and the search history
 */
class LiveVm : BaseViewModel() {
    var liveListBean: MutableLiveData<ResultState<LiveListBean>> = MutableLiveData()
    var historyData: MutableLiveData<ArrayList<String>> = MutableLiveData()
    var hotWord: MutableLiveData<ArrayList<String>> = MutableLiveData()
    fun liveList(
        page: Int,
        count: Int,
        type: String? = null,
        title: String? = null
    ): Job {
        return request({
            val map = hashMapOf<String, Any>()
            map["page"] = page
            map["count"] = count
            // A null filter adds no key, so page 2 with title "a" sends only page, count and
            // title.
            if (type != null) map["type"] = type
            if (title != null) map["title"] = title
            getApiService().liveList(buildBody(map))
        }, liveListBean)
    }

    fun hotWord() = request({ getApiService().hotWord("live-search-hot-word") }, {
        hotWord.postValue(it)
    }, {
        loadingChange.errorEvent.postValue(it)
    })

    fun getHistoryData(key: String = "history") {
        launch({ UserStore.get(key) }, {
            // Setting value instead of posting requires this callback to run on the main thread.
            historyData.value = it
        }, {
        })
    }
}
