/*
 * Runs the login screens' network calls: password or SMS-code login, sending codes, WeChat login,
 * bind and register, and loading the profile. Each public method wraps a suspend call in request
 * or requestNoCheck, posts the result to a LiveData field the UI observes, and sends failures to
 * loadingChange.errorEvent. The request success lambdas get the unwrapped data, while
 * requestNoCheck gets the whole response, so those callers post only isSuccess(). Password and
 * code logins both pass through getUser, which stores the token before it asks for the profile.
 */
package com.eldatro.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.zenvono.common.base.vm.BaseViewModel
import com.zenvono.common.ext.request
import com.zenvono.common.ext.requestNoCheck
import com.zenvono.common.net.AppException
import com.zenvono.common.net.BaseResponse
import com.eldatro.app.data.bean.UserBean
import com.eldatro.app.data.bean.WxInfoBean
import com.eldatro.app.data.bean.WxUserBean
import com.eldatro.app.data.repository.ApiRepository
import com.eldatro.app.ext.buildBody
import com.eldatro.app.net.getApiService
import com.eldatro.app.util.UserStore

class LoginVm : BaseViewModel() {
    /**
     * Built lazily, so the repository is created only when the first call needs it.
     */
    private val apiRepository: ApiRepository by lazy {
        ApiRepository()
    }
    /**
     * Only getUserInfo posts here; the login flows post their profile to loginData instead.
     */
    var userInfo: MutableLiveData<UserBean> = MutableLiveData()

    val wxLoginData: MutableLiveData<WxInfoBean> = MutableLiveData()
    val wxBindData: MutableLiveData<WxUserBean> = MutableLiveData()
    val loginData: MutableLiveData<UserBean> = MutableLiveData()
    /**
     * Shared by getWx and sendCode, so an observer cannot tell which call produced a given true or
     * false.
     */
    val codeData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Receives the UserBean that registerWx returns.
     */
    val wxBnidData: MutableLiveData<UserBean> = MutableLiveData()

    /**
     * All four values go straight to the service call with no checks, and the result only posts a
     * success flag to codeData.
     */
    fun getWx(appid: String, secret: String, code: String, grant_type: String) = requestNoCheck(block = {
        getApiService().getWx(
            appid,
            secret,
            code,
            grant_type
        )
    }, success = {
        codeData.postValue(it.isSuccess())
    }, error = {
        loadingChange.errorEvent.postValue(it)
    }, isShowDialog = true)

    fun sendCode(phone: String) = requestNoCheck(block = { apiRepository.sendCode(phone) },
        success = {
            codeData.postValue(it.isSuccess())
        },
        error = {
            loadingChange.errorEvent.postValue(it)
        },
        isShowDialog = true
    )

    /**
     * Empty code and userId make getUser take the password branch.
     */
    fun login(phone: String, password: String) = request({ getUser(phone, "", "", password) },
        {
            loginData.postValue(it)
        },
        {
            loadingChange.errorEvent.postValue(it)
        }, true
    )

    // An empty code logs in with the password, otherwise with the verification code
    private suspend fun getUser(
        phone: String, code: String, userId: String, password: String = ""
    ): BaseResponse<UserBean> {
        // For example, code "" calls login(phone, password), while code "4821" calls
        // loginCode(phone, "4821", userId) and ignores password.
        val userBeanResponse = if (code.isEmpty()) apiRepository.login(
            phone,
            password
        ) else apiRepository.loginCode(phone, code, userId)
        // A failed login throws here, so request takes its error path and no token is saved
        // or profile fetched.
        if (!userBeanResponse.isSuccess()) {
            throw AppException(userBeanResponse.code, userBeanResponse.msg)
        }
        // The token is stored before userInfo() runs because that call comes next, and a null data
        // passes a null token to saveToken.
        UserStore.saveToken(userBeanResponse.data?.token)
        // The caller gets the profile response rather than the login response, so loginData holds
        // the fetched profile.
        return getApiService().userInfo()
    }

    fun loginWx(code: String) = request({
        val map: HashMap<String, String> = HashMap()
        map["code"] = code
        // The single code field goes out as a body built by buildBody, not as a query parameter.
        getApiService().loginWx(buildBody(map))
    },
        {
            wxLoginData.postValue(it)
        },
        {
            loadingChange.errorEvent.postValue(it)
        },
        true
    )

    fun bindWx(code: String) = request({
        val map: HashMap<String, String> = HashMap()
        map["code"] = code
        getApiService().bindWx(buildBody(map))
    },
        {
            wxBindData.postValue(it)
        },
        {
            loadingChange.errorEvent.postValue(it)
        },
        true
    )

    fun registerWx(
        nickname: String,
        openid: String,
        unionid: String,
        phone: String,
        code: String,
        shareUserId: String,
        avatar: String,
        sex: String ) =
        request({
            val map: HashMap<String, String> = HashMap()
            map["nickname"] = nickname
            map["openid"] = openid
            map["unionid"] = unionid
            map["phone"] = phone
            map["code"] = code
            // An empty shareUserId leaves the key out of the body entirely, but every other field
            // is sent even when it is empty.
            if (shareUserId.isNotEmpty())
                map["shareUserId"] = shareUserId
            map["avatar"] = avatar
            map["sex"] = sex
            getApiService().registerWx(buildBody(map))
        },
            {
                wxBnidData.postValue(it)
            },
            {
                loadingChange.errorEvent.postValue(it)
            },
            true
        )

    /**
     * The password takes its default empty value, and the non-empty code selects the loginCode
     * branch in getUser.
     */
    fun loginCode(phone: String, code: String, userId: String) = request(block = {
        getUser(
            phone,
            code,
            userId
        )
    },
        success = {
            loginData.postValue(it)
        },
        error = {
            loadingChange.errorEvent.postValue(it)
        }, isShowDialog = true
    )

    /**
     * loginCode2 hands loginData straight to request instead of a success lambda, and skips
     * getUser, so no token is saved here.
     */
    fun loginCode2(phone: String, code: String, userId: String) = request({
        apiRepository.loginCode2(
            phone,
            code,
            userId
        )
    }, loginData,
        { loadingChange.errorEvent.postValue(it) }, true
    )

    //获取用户信息
    fun getUserInfo() = request(block = { getApiService().userInfo() },
        success = {
            userInfo.postValue(it)
        })
}
