/*
 * Wraps the order endpoints of the API service in coroutine Jobs and publishes each outcome
 * through LiveData for observers. The create and pay calls build a map, turn it into a request
 * body with buildBody, post a successful result to their own LiveData and send failures to
 * loadingChange.errorEvent. The detail and list calls hand a ResultState LiveData to request
 * instead, so observers get success and error on one stream.
 */
package com.eldatro.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.request
import com.zenvono.common.net.ResultState
import com.eldatro.app.data.bean.OrderBean
import com.eldatro.app.data.bean.OrderListBean
import com.eldatro.app.data.bean.PayInfo
import com.eldatro.app.ext.buildBody
import com.eldatro.app.net.getApiService
import kotlinx.coroutines.Job

class OrderVm : BaseViewModel() {
    var orderCreateData: MutableLiveData<OrderBean> = MutableLiveData()
    var orderPayData: MutableLiveData<PayInfo> = MutableLiveData()
    var orderData: MutableLiveData<ResultState<OrderBean>> = MutableLiveData()
    var orderListData: MutableLiveData<ResultState<OrderListBean>> = MutableLiveData()

    /**
     * 创建订单
     */
    fun orderCreate(money: String, project_id: String? = null, meeting_id: String? = null, vip:String? = null): Job {
        return request({
            val map: MutableMap<String, Any> = HashMap()
            map["money"] = money
            // Optional ids are put in the map only when non-null, so a missing value leaves its
            // key out of the body instead of sending null.
            project_id?.also { map["project_id"] = it }
            meeting_id?.also { map["meeting_id"] = it }
            vip?.also { map["vip"] = it }
            getApiService().orderCreate(buildBody(map))
        }, {
            orderCreateData.postValue(it)
        }, {
            // Failures go to the shared error event rather than to orderCreateData.
            loadingChange.errorEvent.postValue(it)
        }, true)
    }
    /**
     * 创建支付
     */
    fun orderPay(order_id:Int, order_sn:String,pay_way:String, pay_amount:String, subject:String, pay_client:String = "app"): Job {
        return request({
            // The values are typed as nullable here, unlike in orderCreate, yet every value set
            // below is non-null.
            val map: MutableMap<String, Any?> = HashMap()
            map["order_id"] = order_id
            map["order_sn"] = order_sn
            map["pay_way"] = pay_way
            // Unless the caller passes something else, pay_client is "app".
            map["pay_client"] = pay_client
            map["pay_amount"] = pay_amount
            map["subject"] = subject

            getApiService().orderPay(buildBody(map))
        }, {
            orderPayData.postValue(it)
        }, {
            loadingChange.errorEvent.postValue(it)
        }, true)
    }
    /**
     * 获取订单详情
     */
    fun orderView(id:Int): Job {
        return request({
            getApiService().orderView(id)
        },orderData)
    }
    /**
     * 获取订单列表
     */
    fun orderList(page:Int, page_size:Int, status:String?): Job {
        return request({
            // A null status is handed to the API unchanged.
            getApiService().orderList(page,page_size,status)
        },orderListData)
    }
}
