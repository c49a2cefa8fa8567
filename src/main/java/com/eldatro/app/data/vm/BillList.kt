/*
 * Fetches one page of bills, passing page, pageSize and data unchanged.
 */
package com.eldatro.app.data.vm

import com.eldatro.app.net.getApiService

suspend fun billList(
    page: Int, pageSize: Int, data: String
) = getApiService().billList(page, pageSize, data)
