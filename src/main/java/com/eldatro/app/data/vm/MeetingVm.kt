/*
 * Exposes meeting-related server calls to the UI as LiveData. The read calls (detail, sign info,
 * current list, old list and sign records) pass an API lambda and a ResultState LiveData to
 * request, which feeds that LiveData. The join and scan actions send a body built from a string
 * map and post only a Boolean taken from the response's isSuccess. Their error callback posts to
 * the shared loadingChange.errorEvent. Every method returns its coroutine Job, so a caller can
 * cancel it.
 */
package com.eldatro.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.request
import com.zenvono.common.ext.requestNoCheck
import com.zenvono.common.net.ResultState
import com.eldatro.app.data.bean.MeetingBean
import com.eldatro.app.data.bean.MeetingListBean
import com.eldatro.app.data.bean.SignInfoBean
import com.eldatro.app.data.bean.SignRecordListBean
import com.eldatro.app.ext.buildBody
import com.eldatro.app.net.getApiService
import kotlinx.coroutines.Job

class MeetingVm : BaseViewModel() {

    /**
     * Set by meetJoin through postValue, which can be called from any thread.
     */
    val joinData = MutableLiveData<Boolean>()

    val scanData = MutableLiveData<Boolean>()

    var detailData = MutableLiveData<ResultState<MeetingBean>>()

    var infoData = MutableLiveData<ResultState<SignInfoBean>>()

    var listBean = MutableLiveData<ResultState<MeetingListBean>>()

    var oldListBean = MutableLiveData<ResultState<MeetingListBean>>()

    var signListBean = MutableLiveData<ResultState<SignRecordListBean>>()

    fun meetDetail(id: Int): Job {
        return request({ getApiService().meetDetail(id) }, detailData)
    }

    fun meetInfo(meeting_id: String): Job {
        return request({ getApiService().meetInfo(meeting_id) }, infoData)
    }

    fun meetList(): Job {
        return request({ getApiService().meetList() }, listBean)
    }

    /**
     * The page number and size go straight to the API, and this view model keeps no paging state,
     * so the caller tracks which page to ask for next.
     */
    fun meetOldList(page: Int, page_size: Int): Job {
        return request({ getApiService().meetOldList(page, page_size) }, oldListBean)
    }


    fun signList(page: Int, page_size: Int): Job {
        return request({ getApiService().signList(page, page_size) }, signListBean)
    }



    fun meetJoin(meeting_id: String): Job {
        var param = hashMapOf<String, String>()
        param["meeting_id"] = meeting_id
        // An answer that arrives but reports failure posts false to joinData, while the error
        // callback sends its argument to errorEvent instead.
        return requestNoCheck(
            { getApiService().meetJoin(buildBody(param)) },
            { joinData.postValue(it.isSuccess()) },
            { loadingChange.errorEvent.postValue(it) },
            true,
        )
    }

    /**
     * The identifier and time_stamp strings are sent together in one body, and scanData gets the
     * same Boolean handling as joinData.
     */
    fun scanCode(identifier: String, time_stamp: String): Job {
        var param = hashMapOf<String, String>()
        param["identifier"] = identifier
        param["time_stamp"] = time_stamp
        return requestNoCheck(
            { getApiService().scanCode(buildBody(param)) },
            { scanData.postValue(it.isSuccess()) },
            { loadingChange.errorEvent.postValue(it) },
            true,
        )
    }


}
