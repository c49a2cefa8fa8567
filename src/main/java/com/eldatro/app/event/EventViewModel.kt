/*
 * Holds the app-wide one-shot channels as EventLiveData fields; screens post to them and observe
 * them through AppEvents.
 */
package com.eldatro.app.event

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.zenvono.common.base.vm.BaseViewModel
import com.eldatro.app.data.bean.IsLike

/**
 * One-shot events between screens, one instance for the whole app (App.eventViewModelInstance).
 */
class EventViewModel : BaseViewModel() {
    //关注的项目id
    val followChange = EventLiveData<Int>()
    /**
     * Its type is nullable, unlike every other channel here.
     */
    val likeEvent = EventLiveData<IsLike?>()
    val filterEvent = EventLiveData<FilterEvent>()
    val proAction = EventLiveData<String>()
    val orderAction = EventLiveData<String>()
    val businessAction = EventLiveData<String>()
    val loginSuccess = EventLiveData<String>()
    val authAction = EventLiveData<String>()
    //删除的银行卡位置，-1为重新加载
    val bankDel = EventLiveData<Int>()
    /**
     * Carries payment outcomes as WxPayEvent; wxAuth below carries the WeChat SDK's BaseResp as it
     * is.
     */
    val payment = EventLiveData<WxPayEvent>()
    val wxAuth = EventLiveData<BaseResp>()
}
