/*
 * Returns getApiService().authInfo() as is, taking no arguments and mapping nothing.
 */
package com.eldatro.app.data.vm

import com.eldatro.app.net.getApiService

suspend fun getAuthInfo() = getApiService().authInfo()
