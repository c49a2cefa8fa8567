/*
 * Runs each user request through the base view model's request helper and turns the outcome into
 * LiveData that screens observe. The edits (verification, image uploads, nickname, password) post
 * only on success and send failures to loadingChange.errorEvent. getUserInfo posts the user and
 * then chains getAuthInfo, whose failure posts null rather than an error. billList and
 * userChildList hand the whole ResultState to walletList or childList, so the screen handles
 * success and failure itself.
 */
package com.eldatro.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.request
import com.zenvono.common.net.ResultState
import com.eldatro.app.data.bean.AuthBean
import com.eldatro.app.data.bean.UserBean
import com.eldatro.app.data.bean.UserChildBean
import com.eldatro.app.data.bean.UserChildListBean
import com.eldatro.app.data.bean.VipBean
import com.eldatro.app.data.bean.WalletListBean
import com.eldatro.app.net.getApiService

/**
 * The signed-in user's own data. The requests are the top-level functions beside this class, called
 * by their full names because the members share those names.
 */
class UserVm : BaseViewModel() {
    /**
     * Set to true after either verification request succeeds; nothing here ever sets it to false.
     */
    var authEdit = MutableLiveData<Boolean>()
    /**
     * first is the tile passed to uploadImage, and second is the address the upload returned.
     */
    var authImage = MutableLiveData<Pair<Int, String>>()
    var userImage = MutableLiveData<Boolean>()
    var userNick = MutableLiveData<Boolean>()
    var userPwd = MutableLiveData<Boolean>()
    var userInfo = MutableLiveData<UserBean>()
    /**
     * Null both when the user has no verification and when the request fails, because the error
     * callback also posts null.
     */
    var authInfo = MutableLiveData<AuthBean?>()
    var walletList = MutableLiveData<ResultState<WalletListBean>>()
    var vipData = MutableLiveData<ArrayList<VipBean>>()
    var childData = MutableLiveData<UserChildBean>()
    var childList = MutableLiveData<ResultState<UserChildListBean>>()

    //企业认证
    fun authEnterprise(realname: String, companyName: String, position: String, remark: String, unifiedCode: String) =
        request({ com.eldatro.app.data.vm.authEnterprise(realname, companyName, position, remark, unifiedCode) },
            { authEdit.postValue(true) }, { loadingChange.errorEvent.postValue(it) }, true)

    //个人认证
    fun authIndividual(realname: String, idcardNo: String, idcardFront: String, idcardBack: String) =
        request({ com.eldatro.app.data.vm.authIndividual(realname, idcardNo, idcardFront, idcardBack) },
            { authEdit.postValue(true) }, { loadingChange.errorEvent.postValue(it) }, true)

    //上传认证图片，得到图片地址
    // The address comes back paired with the tile it was picked for.
    fun uploadImage(path: String, tile: Int) =
        request({ com.eldatro.app.data.vm.uploadImage(path) },
            { authImage.value = tile to it }, { loadingChange.errorEvent.postValue(it) }, true)

    fun uploadAvatar(path: String) =
        request({ com.eldatro.app.data.vm.uploadAvatar(path) },
            { userImage.postValue(true) }, { loadingChange.errorEvent.postValue(it) }, true)

    fun updateNick(nick: String) =
        request({ com.eldatro.app.data.vm.updateNick(nick) },
            { userNick.postValue(true) }, { loadingChange.errorEvent.postValue(it) }, true)

    fun setPwd(password: String, confirmPassword: String) =
        request({ com.eldatro.app.data.vm.setPwd(password, confirmPassword) },
            { userPwd.postValue(true) }, { loadingChange.errorEvent.postValue(it) }, true)

    /**
     * The verification state is fetched after the user, into authInfo.
     */
    fun getUserInfo() =
        request({ com.eldatro.app.data.vm.getUserInfo() }, {
            // Posted before the verification request starts, so observers receive the user first
            // and authInfo afterwards.
            userInfo.postValue(it)
            getAuthInfo()
        }, { loadingChange.errorEvent.postValue(it) })

    //没有认证信息时为null
    fun getAuthInfo() =
        request({ com.eldatro.app.data.vm.getAuthInfo() }, { authInfo.postValue(it) }, { authInfo.postValue(null) })

    /**
     * date is passed through unchanged. The result, failures included, reaches walletList as a
     * ResultState.
     */
    fun billList(page: Int, page_size: Int, date: String) =
        request({ com.eldatro.app.data.vm.billList(page, page_size, date) }, walletList)

    /**
     * The result is copied into a new ArrayList, so vipData holds its own list.
     */
    fun vipList() = request({ getApiService().vipList() }, { vipData.postValue(ArrayList(it)) })

    //我的推广人数
    fun userChild() = request({ getApiService().userChild() }, { childData.postValue(it) })

    /**
     * Like billList, this has no error callback here; childList receives the ResultState whether
     * the request succeeds or fails.
     */
    fun userChildList(page: Int, size: Int) = request({ getApiService().userChildList(page, size) }, childList)
}
