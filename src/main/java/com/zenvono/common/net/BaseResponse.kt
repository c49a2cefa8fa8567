package com.zenvono.common.net

/** The server's envelope: {"code": 200, "msg": "...", "data": ...}. */
open class BaseResponse<T>(val code: Int = 0, val msg: String = "", val data: T? = null) {

    /** True when the server answered the success code 200. */
    fun isSuccess() = code == 200
}
