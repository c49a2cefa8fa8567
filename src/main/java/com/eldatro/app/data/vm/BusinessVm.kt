/*
 * Backs the business posting screens by calling the remote API through the shared request helpers
 * and publishing each result into its own LiveData field for the UI to observe. Most calls send
 * failures to loadingChange.errorEvent. Posting with images is a two-step flow: call uploadImage
 * per file, then pass the collected image strings to businessAdd.
 */
package com.eldatro.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.launch
import com.zenvono.common.ext.request
import com.zenvono.common.ext.requestNoCheck
import com.zenvono.common.net.BaseResponse
import com.zenvono.common.net.ResultState
import com.eldatro.app.data.bean.BusinessBean
import com.eldatro.app.data.bean.BusinessListBean
import com.eldatro.app.data.bean.BusinessNumBean
import com.eldatro.app.ext.buildBody
import com.eldatro.app.ext.buildFile
import com.eldatro.app.net.getApiService
import com.eldatro.app.util.UserStore
import okhttp3.MultipartBody
import java.io.File

class BusinessVm : BaseViewModel() {
    var delData  = MutableLiveData<Boolean>()
    var releaseLikeData  = MutableLiveData<Boolean>()
    var businessData = MutableLiveData<BusinessBean>()
    var businessListBean = MutableLiveData<ResultState<BusinessListBean>>()
    var releaseData = MutableLiveData<Any>()
    var imageData = MutableLiveData<String>()
    var numData = MutableLiveData<BusinessNumBean>()
    var historyData  =  MutableLiveData<ArrayList<String>>()
    var hotWord  =  MutableLiveData<ArrayList<String>>()

    /**
     * The trailing false is the same positional flag that uploadImage exposes as showLoading, so
     * this fetch shows no loading indicator.
     */
    fun businessNum() = request<BusinessNumBean>({getApiService().businessNum()}, {
        numData.postValue(it)
    }, {
        loadingChange.errorEvent.postValue(it)
    }, false)

    fun hotWord() = request<ArrayList<String>>({getApiService().hotWord("cms-business-search-hot-word")},{
        hotWord.postValue(it)
    },{
        loadingChange.errorEvent.postValue(it)
    }, false)

    /**
     * Reads the stored list under key in a coroutine, then assigns with value rather than
     * postValue in the result callback.
     */
    fun getHistoryData(key : String = "history"){
        launch({
            UserStore.get(key)
        }, {
            historyData.value = it
        }, {})
    }

    fun uploadImage(pathUrl : String,showLoading:Boolean = true)=
        request<String>({
            val time = System.currentTimeMillis()
            // The upload name keeps the slash, e.g. "/a/b/pic.jpg" at time 1700 becomes
            // "1700_/pic.jpg".
            val index = pathUrl.lastIndexOf("/")
            val subStr = pathUrl.substring(index)
            val type = MultipartBody.Part.createFormData("file",   "${time}_${subStr}", buildFile(File(pathUrl)))
            getApiService().uploadImage(type)
        },{
            imageData.postValue(it)
        },{
            loadingChange.errorEvent.postValue(it)
        },showLoading)

    //发布投放
    fun businessAdd(information : String,image: List<String>?  = null,showLoading:Boolean = true ) =
        request<Any>({
            val map = HashMap<String, Any>()
            map["information"] = information
            // With a null image list, the "image" key is left out of the body entirely.
            if (image != null) {
                map["image"] = image
            }

            getApiService().businessAdd(buildBody(map))
        }, {
            releaseData.postValue(it)
        }, {
            loadingChange.errorEvent.postValue(it)
        }, showLoading)

    //点赞
    fun businessLike(id : Int) = requestNoCheck<BaseResponse<Any>>({
        val map  = HashMap<String,Any>()
        map["id"] = id

        getApiService().businessLike(buildBody(map))
    },{
        releaseLikeData.postValue(it.isSuccess())
    },{
        loadingChange.errorEvent.postValue(it)
    })

    //删除
    fun businessDel(id: Int) = requestNoCheck<BaseResponse<Any>>({
        getApiService().businessDel(id)
    },{
        delData.postValue(it.isSuccess())
    },{
        loadingChange.errorEvent.postValue(it)
    })

    //获取详情
    fun businessShow(id: Int) = request<BusinessBean>({


        getApiService().businessShow(id)
    },{
        businessData.postValue(it)
    })

    //获取列表
    fun businessList(page: Int,page_size: Int,is_personal : Int,keyword: String = "") = request<BusinessListBean>({
        // The API takes keyword before is_personal. Every ResultState goes straight into
        // businessListBean rather than through callbacks.
        getApiService().businessList(page,page_size,keyword, is_personal)
    }, businessListBean)
}
