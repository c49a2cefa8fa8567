/*
 * Returns getApiService().userInfo() unchanged; any exception it throws reaches the caller.
 */
package com.eldatro.app.data.vm

import com.eldatro.app.net.getApiService

suspend fun getUserInfo() = getApiService().userInfo()
