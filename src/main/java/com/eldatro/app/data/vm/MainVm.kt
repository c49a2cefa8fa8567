/*
 * Backs the main screen's data by calling the API service for user info, logout and the version
 * check, and posting each result into a LiveData for observers. postValue lets the request
 * callbacks update values from any thread.
 */
package com.eldatro.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.request
import com.zenvono.common.ext.requestNoCheck
import com.eldatro.app.data.bean.UserBean
import com.eldatro.app.data.bean.VersionBean
import com.eldatro.app.net.getApiService

class MainVm : BaseViewModel() {

    //用戶資料
    var userInfo = MutableLiveData<UserBean>()

    //註銷
    var logoutData = MutableLiveData<Boolean>()

    //登入狀態異常
    var logErrorData = MutableLiveData<Boolean>()

    //版本狀態
    var versionData = MutableLiveData<VersionBean>()

    /**
     * 獲取用戶資料
     */
    fun getUserInfo() = request({ getApiService().userInfo() }, {
        userInfo.postValue(it)
    },{
        // A failed user-info request raises the login-error flag and leaves userInfo untouched.
        logErrorData.postValue(true)
    })

    /**
     * 註銷
     */
    fun logout() = requestNoCheck({ getApiService().logout() }, {
        logoutData.postValue(true)
    }, {
        // Logout is reported as done even when the request fails, so the UI moves on either way.
        logoutData.postValue(true)
    }, true)

    /**
     * 更新版本
     */
    fun newVersion() = request({ getApiService().newVersion(1) }, {
        // No error callback is given, so a failed check posts nothing to versionData.
        versionData.postValue(it)
    })
}
