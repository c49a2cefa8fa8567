/*
 * Sends both values under password and confirm_password without comparing them, via buildBody to
 * setPwd.
 */
package com.eldatro.app.data.vm

import com.eldatro.app.ext.buildBody
import com.eldatro.app.net.getApiService

suspend fun setPwd(password:String,confirmPassword:String)=getApiService().setPwd(buildBody(HashMap<String, Any>().apply {
    put("password",password)
    put("confirm_password",confirmPassword)
}))
