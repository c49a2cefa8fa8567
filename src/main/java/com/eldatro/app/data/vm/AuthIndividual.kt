/*
 * Submits individual verification: name, ID number and the card front and back values go into a
 * snake_case-keyed map wrapped by buildBody.
 */
package com.eldatro.app.data.vm

import com.eldatro.app.ext.buildBody
import com.eldatro.app.net.getApiService

suspend fun authIndividual(
    realname: String,
    idcardNo: String,
    idcardFront: String,
    idcardBack: String
) = getApiService().authIndividual(buildBody(HashMap<String, Any>().apply {
    put("realname", realname)
    put("idcard_no", idcardNo)
    put("idcard_front", idcardFront)
    put("idcard_back", idcardBack)
}))
