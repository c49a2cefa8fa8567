/*
 * Wraps an XXPermissions request so the action runs only when all requested permissions are
 * granted; a partial grant or a denial just shows a toast.
 */
package com.eldatro.app.ext

import com.hjq.permissions.XXPermissions
import com.hjq.permissions.OnPermissionCallback
import com.zenvono.common.base.appContext
import com.zenvono.common.ext.showToast

/**
 * 对XXPermissions，requestPre进行扩展
 * action为权限申请成功之后的操作
 */
fun XXPermissions.requestPre(action: () -> Unit = {}) {
    this.request(object : OnPermissionCallback {
        override fun onGranted(list: MutableList<String>?, all: Boolean) {
            if (all) {
                action()
            } else {
                appContext.showToast("获取部分权限成功，但部分权限未正常授予")
            }
        }

        // Shows the same toast whether or not the denial is permanent.
        override fun onDenied(list: MutableList<String>?, never: Boolean) {
            appContext.showToast("已拒绝获取相关权限")
        }

    })
}
