package com.eldatro.app.event

import androidx.lifecycle.MutableLiveData
import com.zenvono.common.base.vm.BaseViewModel
import com.eldatro.app.data.bean.ProCateData
import com.eldatro.app.data.bean.UserBean

/**
 * App-wide state, one instance for the whole app (App.appViewModelInstance).
 */
class AppViewModel : BaseViewModel() {
    //登录状态
    val loginState = EventLiveData<Boolean>()

    //当前用户，null为已退出
    val userInfo = EventLiveData<UserBean?>()

    //通知页面刷新
    val refreshEvent = EventLiveData<Boolean>()

    //项目分类
    val projectCateList = MutableLiveData<List<ProCateData>>()
}
