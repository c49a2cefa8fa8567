/*
 * Sends account requests to the remote API: each method puts its string fields into a HashMap,
 * wraps it with buildBody and hands it to the matching getApiService() endpoint. The plain methods
 * return the raw BaseResponse to the caller. The methods ending in 2 make the same call, pass the
 * response through executeResponse, and run it inside apiCall.
 */
package com.eldatro.app.data.repository

import com.zenvono.common.base.vm.BaseRepository
import com.zenvono.common.net.BaseResponse
import com.zenvono.common.net.ResultState
import com.eldatro.app.data.bean.UserBean
import com.eldatro.app.ext.buildBody
import com.eldatro.app.net.getApiService
import java.util.HashMap

class ApiRepository: BaseRepository() {

    /**
     * The password goes into the body exactly as given; this method does no hashing or trimming.
     */
    suspend fun login(phone: String, password: String): BaseResponse<UserBean> {
        return getApiService().login(buildBody(HashMap<String, String>().apply {
            put("phone", phone)
            put("password", password)
        }))
    }

    suspend fun sendCode(phone: String): BaseResponse<Any> {
        return getApiService().sendCode(buildBody(HashMap<String, String>().apply {
            put("phone", phone)
        }))
    }

    suspend  fun loginCode(phone: String, code: String, userId: String): BaseResponse<UserBean> {
        return getApiService().loginCode(buildBody(HashMap<String, String>().apply {
            put("phone", phone)
            put("code", code)
            // An empty userId leaves share_user_id out of the body entirely instead of sending it
            // blank.
            if (userId.isNotEmpty()) {
                put("share_user_id", userId)
            }
        }))
    }

    /** Same request as [loginCode], with the response turned into a [ResultState] by [apiCall]. */
    suspend fun loginCode2(
        phone: String,
        code: String,
        userId: String
    ) =
        apiCall {
            getApiService().loginCode(
                buildBody(HashMap<String, String>().apply {
                    put("phone", phone)
                    put("code", code)
                    if (userId.isNotEmpty()) {
                        put("share_user_id", userId)
                    }
                })
            ).executeResponse()
        }

    suspend fun logout(): BaseResponse<Any> {
        return getApiService().logout()
    }

    /**
     * Makes the same request as logout, but returns the result built by apiCall instead of the raw
     * BaseResponse.
     */
    suspend fun logout2() =
        apiCall { getApiService().logout().executeResponse() }
}
