/*
 * A view model that fetches bank card lists and card types, and binds or unbinds cards, through
 * the API service. Each call hands its outcome to a LiveData field that observers watch: the list
 * as a ResultState in listBean, the types in cateData, and bind or unbind results as success flags
 * in addData and delData.
 */
package com.eldatro.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.request
import com.zenvono.common.ext.requestNoCheck
import com.zenvono.common.net.ResultState
import com.eldatro.app.data.bean.BankCateBean
import com.eldatro.app.data.bean.BankListBean
import com.eldatro.app.ext.buildBody
import com.eldatro.app.net.getApiService

class BankVm : BaseViewModel() {

    var cateData = MutableLiveData<List<BankCateBean>>()
    var addData = MutableLiveData<Boolean>()
    var delData = MutableLiveData<Boolean>()

    /**
     * Keeps the ResultState wrapper rather than unwrapped data, unlike the other fields.
     */
    var listBean = MutableLiveData<ResultState<BankListBean>>()

    /**
     * 银行卡 列表
     */
    fun bankList(
        page: Int,
        page_size: Int,
        bank_name: String? = "",
        user_name: String? = ""
    ) =
        request({
            getApiService().bankList(
                bank_name = if (bank_name.isNullOrEmpty()) null else bank_name,
                user_name = if (user_name.isNullOrEmpty()) null else user_name,
                page,
                page_size
            )
        }, listBean)

    /**
     * 银行卡 卡种
     */
    fun bankCate() = request({
        getApiService().bankCate()
    }, {
        // postValue can be called from any thread.
        cateData.postValue(it)
    }, isShowDialog = false)

    /**
     * 银行卡 绑定
     */
    fun bankAdd(
        bank_name: String = "",
        bank_code: String = "",
        user_name: String = "",
        bank_no: String = ""
    ) = requestNoCheck({
        // The four fields are gathered into a map for buildBody.
        val params: MutableMap<String, Any> = HashMap()
        params["bank_name"] = bank_name
        params["bank_no"] = bank_no
        params["bank_code"] = bank_code
        params["user_name"] = user_name
        getApiService().bankAdd(buildBody(params))
    }, {
        // Only the isSuccess() flag is kept, not the response body.
        addData.postValue(it.isSuccess())
    }, {
        loadingChange.errorEvent.postValue(it)
    }, false)

    /**
     * 银行卡 解绑
     */
    fun bankDel(id: Int) = requestNoCheck({
        val params: MutableMap<String, Any> = HashMap()
        params["id"] = id
        getApiService().bankDel(buildBody(params))
    }, {
        delData.postValue(it.isSuccess())
    }, {
        // Unbind passes true here, while bind passes false.
        loadingChange.errorEvent.postValue(it)
    }, true)
}
