/*
 * Uploads a local file as the multipart part "file", returning the server's BaseResponse<String>.
 */
package com.eldatro.app.data.vm

import com.zenvono.common.net.BaseResponse
import com.eldatro.app.ext.buildFile
import com.eldatro.app.net.getApiService
import java.io.File
import okhttp3.MultipartBody

suspend fun uploadImage(pathUrl: String): BaseResponse<String> {
    // The bare file name, as uploadAvatar sends it.
    val index = pathUrl.lastIndexOf("/")
    // With no slash, lastIndexOf gives -1, so the whole path becomes the name.
    val fileName = pathUrl.substring(index + 1)
    val part = MultipartBody.Part.createFormData(
        "file", fileName, buildFile(File(pathUrl))
    )
    return getApiService().uploadImage(part)
}
