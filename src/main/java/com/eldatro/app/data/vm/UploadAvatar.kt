package com.eldatro.app.data.vm

import com.zenvono.common.net.BaseResponse
import com.eldatro.app.ext.buildFile
import com.eldatro.app.net.getApiService
import java.io.File
import okhttp3.MultipartBody

suspend fun uploadAvatar(pathUrl: String): BaseResponse<Any> {
    // The bare file name after the last slash: "/sdcard/a.jpg" is sent as "a.jpg".
    val index = pathUrl.lastIndexOf("/")
    val fileName = pathUrl.substring(index + 1)
    val part = MultipartBody.Part.createFormData(
        "file", fileName, buildFile(File(pathUrl))
    )
    return getApiService().uploadAvatar(part)
}
