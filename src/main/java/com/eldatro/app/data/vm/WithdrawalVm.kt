/*
 * Builds request parameters for withdrawal submission, withdrawal records and bank lookups, then
 * calls the API service and exposes each outcome through its own LiveData field. Withdrawal
 * submission reports only a success flag in addData, and its failures go to the shared
 * loadingChange error event. The other three calls hand their ResultState LiveData to request.
 * Each method returns its coroutine Job, so callers can cancel it.
 */
package com.eldatro.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.request
import com.zenvono.common.ext.requestNoCheck
import com.zenvono.common.net.ResultState
import com.eldatro.app.data.bean.BankListBean
import com.eldatro.app.data.bean.RecordBean
import com.eldatro.app.data.bean.RecordDetailBean
import com.eldatro.app.data.bean.RecordListBean
import com.eldatro.app.ext.buildBody
import com.eldatro.app.net.getApiService
import kotlinx.coroutines.Job

class WithdrawalVm : BaseViewModel() {

    /**
     * Holds the success flag of the latest withdrawal submission, written with postValue so it can
     * be set from a background thread.
     */
    var addData: MutableLiveData<Boolean> = MutableLiveData()
    var listBean: MutableLiveData<ResultState<BankListBean>> = MutableLiveData()
    var detailBean: MutableLiveData<ResultState<RecordDetailBean>> = MutableLiveData()
    var withdrawalListBean: MutableLiveData<ResultState<RecordListBean>> = MutableLiveData()
    var withdrawalListByDataBean: MutableLiveData<ResultState<List<RecordBean>>> = MutableLiveData()

    fun withdrawal(
        money: String = "",
        type: String = "",
        card: String = "",
        account: String = "",
        realname: String? = "",
        openid: String? = ""
    ): Job {
        return requestNoCheck(
            {
                val map = hashMapOf<String, Any?>()
                map["money"] = money
                map["type"] = type
                // withdrawal_type is always "app" for every submission, whatever type is.
                map["withdrawal_type"] = "app"
                // Only the target account field matching the payout type is sent
                when (type) {
                    "bank" -> map["card"] = card
                    "alipay" -> map["account"] = account
                    "wechat" -> {
                        // A null wechat field is left out of the map, while the default empty
                        // string is still sent.
                        realname?.let { map["name"] = it }
                        openid?.let { map["openid"] = it }
                    }
                }
                // For a type other than bank, alipay or wechat, only money, type and
                // withdrawal_type reach the body.
                getApiService().withdrawal(buildBody(map))
            }, {
                // addData carries the response's own isSuccess result, so a completed call can
                // still post false.
                addData.postValue(it.isSuccess())
            }, { error ->
                loadingChange.errorEvent.postValue(error)
            }, false
        )
    }

    fun bankList(
        page: Int,
        page_size: Int,
        bank_name: String? = "",
        user_name: String? = "",
    ): Job {
        return request(
            {
                // Empty filters are sent as null
                val bankNameParam: String? = bank_name?.let { if (it.isNotEmpty()) it else null }
                // For example, user_name "" becomes null, "abc" passes through unchanged, and null
                // stays null.
                val userNameParam: String? = user_name?.let { if (it.isNotEmpty()) it else null }
                getApiService().bankList(bankNameParam, userNameParam, page, page_size)
            }, listBean
        )
    }

    fun withdrawalList(
        page: Int,
        count: Int,
        time: String? = ""
    ): Job {
        return request(
            {
                val params = hashMapOf<String, Any?>()
                params["page"] = page
                params["count"] = count
                // A null time leaves the key out entirely, but the default empty string is still
                // sent as time.
                time?.let { params["time"] = it }
                getApiService().withdrawalList(buildBody(params))
            }, withdrawalListBean
        )
    }

    fun withdrawalDetail(id: String): Job {
        return request(
            {
                val map = hashMapOf<String, Any?>()
                map["id"] = id
                getApiService().withdrawalDetail(buildBody(map))
            }, detailBean
        )
    }

}
