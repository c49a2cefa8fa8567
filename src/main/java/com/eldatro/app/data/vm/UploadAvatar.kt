package com.eldatro.app.data.vm

import com.zenvono.common.net.BaseResponse
import com.eldatro.app.ext.buildFile
import com.eldatro.app.net.getApiService
import java.io.File
import okhttp3.MultipartBody

suspend fun uploadAvatar(pathUrl: String): BaseResponse<Any> {
    // Cuts at the first slash, so "/sdcard/a.jpg" stays "/sdcard/a.jpg"; without a slash,
    // substring(-1) throws.
    val index = pathUrl.indexOf("/")
    val fileName = pathUrl.substring(index)
    val part = MultipartBody.Part.createFormData(
        "file", fileName, buildFile(File(pathUrl))
    )
    return getApiService().uploadAvatar(part)
}
