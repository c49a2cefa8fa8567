/*
 * Submits enterprise verification: the five fields go into a map under snake_case keys, which
 * buildBody wraps before getApiService().authEnterprise sends it.
 */
package com.eldatro.app.data.vm

import com.eldatro.app.ext.buildBody
import com.eldatro.app.net.getApiService

suspend fun authEnterprise(
    realname: String,
    companyName: String,
    position: String,
    remark: String,
    unifiedCode: String
) = getApiService().authEnterprise(buildBody(HashMap<String, Any>().apply {
    put("realname", realname)
    put("company_name", companyName)
    put("position", position)
    put("remark", remark)
    put("unified_code", unifiedCode)
}))
