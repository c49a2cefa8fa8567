/*
 * Holds string keys in a companion object, so callers read them as Constant.NAME without creating
 * an instance. Most values are the same as their constant's name, which keeps each key unique as
 * long as the names are unique. The keys label actions passed between pages, and there are app
 * settings for the WeChat and QQ open platforms.
 */
package com.eldatro.app.constants

class Constant {
    companion object{
        const val BANK_ACTION = "BANK_ACTION"
        // 微信开发平台应用信息
        const val WX_APP_ID = "YOUR_WX_APP_ID"
        const val WX_APP_SECRET = "YOUR_WX_APP_SECRET"
        // QQ开放平台应用信息
        const val QQ_APP_ID = "YOUR_QQ_APP_ID"
        const val QQ_APP_SECRET = "YOUR_QQ_APP_SECRET"
        // 页面通信
        const val LOGIN_PHONE_CODE = "LOGIN_PHONE_CODE"
        const val HOME_GO_ACTION = "HOME_GO_ACTION"
        const val PRO_ACTION_GO = "PRO_ACTION_GO"
        const val PRO_ACTION_FILTER = "PRO_ACTION_FILTER"
        const val ORDER_ACTION_GO = "ORDER_ACTION_GO"
        const val ORDER_ACTION = "ORDER_ACTION"
        const val ORDER_ACTION_UPDATE = "ORDER_ACTION_UPDATE"
        const val SHARE_USER_ID = "SHARE_USER_ID"
        const val LOGIN_ACTION = "LOGIN_ACTION"
        const val LOGIN_SUCCESS = "LOGIN_SUCCESS"
        const val AUTH_ACTION = "AUTH_ACTION"
        const val AUTH_UPDATE = "AUTH_UPDATE"
        const val PRO_FOLLOW_ACTION = "PRO_FOLLOW_ACTION"
        const val WX_PAY = "WX_PAY"
        const val WX_INFO = "WX_INFO"
        // 页面通信
        const val APP_DOWNLOAD = "APP_DOWNLOAD"
        const val BUSINESS_ACTION = "BUSINESS_ACTION"
        const val BUSINESS_ACTION_ADD = "BUSINESS_ACTION_ADD"
        const val BUSINESS_ACTION_LIKE = "BUSINESS_ACTION_LIKE"
        const val BUSINESS_ACTION_DEL = "BUSINESS_ACTION_DEL"
        const val NEWS_ACTION = "NEWS_ACTION"
    }
}
