package com.eldatro.app.data.vm

import com.zenvono.common.net.BaseResponse
import com.eldatro.app.ext.buildFile
import com.eldatro.app.net.getApiService
import java.io.File
import okhttp3.MultipartBody

suspend fun uploadImage(pathUrl: String): BaseResponse<String> {
    // Same first-slash cut as uploadAvatar, so pathUrl needs a slash or substring throws.
    val index = pathUrl.indexOf("/")
    val fileName = pathUrl.substring(index)
    val part = MultipartBody.Part.createFormData(
        "file", fileName, buildFile(File(pathUrl))
    )
    return getApiService().uploadImage(part)
}
