/*
 * Sends the new nickname under the single key nickname via buildBody.
 */
package com.eldatro.app.data.vm

import com.eldatro.app.ext.buildBody
import com.eldatro.app.net.getApiService

suspend fun updateNick(nick:String)=getApiService().updateNick(buildBody(HashMap<String, Any>().apply {
    put("nickname",nick)
}))
