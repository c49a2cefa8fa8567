package com.eldatro.app.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.eldatro.app.AppEvents
import com.eldatro.app.data.bean.ProCateData
import com.eldatro.app.data.bean.UserBean
import java.io.File

/**
 * The MMKV store that MMKV.initialize in App.initThird opened; UserStore and the last phone number
 * live there.
 */
fun getMkv(): MMKV = MMKV.defaultMMKV()

/**
 * The session (token, user, login flag) and the lists cached as JSON, kept in MMKV so they survive
 * a restart of the app.
 */
object UserStore {
    private const val KEY_LOGIN = "login"
    private const val KEY_TOKEN = "token"
    private const val KEY_USER = "user"
    private const val KEY_PROJECT_CATE = "project_cate"

    fun isLogin(): Boolean = getMkv().decodeBool(KEY_LOGIN, false)

    /**
     * Also tells the screens through AppEvents.loginState and asks them to refresh.
     */
    fun setLoggedIn(login: Boolean) {
        getMkv().encode(KEY_LOGIN, login)
        AppEvents.loginState.postValue(login)
        AppEvents.refreshEvent.postValue(true)
    }

    fun getToken(): String? = getMkv().decodeString(KEY_TOKEN, null)?.takeIf { it.isNotEmpty() }

    fun saveToken(token: String?) {
        if (token.isNullOrEmpty()) getMkv().removeValueForKey(KEY_TOKEN) else getMkv().encode(KEY_TOKEN, token)
    }

    fun getUser(): UserBean? {
        val json = getMkv().decodeString(KEY_USER, null)
        return if (json.isNullOrEmpty()) null else Gson().fromJson(json, UserBean::class.java)
    }

    /**
     * null clears the user; AppEvents.userInfo gets the new value either way.
     */
    fun saveUser(user: UserBean?) {
        if (user == null) getMkv().removeValueForKey(KEY_USER) else getMkv().encode(KEY_USER, Gson().toJson(user))
        AppEvents.userInfo.postValue(user)
    }

    /**
     * Stores a list as JSON under key; null clears it.
     */
    fun save(json: String?, key: String) {
        if (json == null) getMkv().removeValueForKey(key) else getMkv().encode(key, json)
    }

    fun save(list: List<ProCateData>) = save(Gson().toJson(list), KEY_PROJECT_CATE)

    /**
     * The list saved under key, empty when nothing is stored.
     */
    fun get(key: String): ArrayList<String> {
        val json = getMkv().decodeString(key, null)
        if (json.isNullOrEmpty()) return arrayListOf()
        return Gson().fromJson<ArrayList<String>>(json, object : TypeToken<ArrayList<String>>() {}.type) ?: arrayListOf()
    }

    /**
     * Size of the app's cache directories, e.g. "512KB" or "1.2MB".
     */
    fun getCacheSize(ctx: Context): String {
        val bytes = sizeOf(ctx.cacheDir) + sizeOf(ctx.externalCacheDir)
        return FormatUtil.formatFileSize(bytes / 1024)
    }

    fun clearCache(ctx: Context) {
        listOfNotNull(ctx.cacheDir, ctx.externalCacheDir).forEach { dir ->
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    private fun sizeOf(file: File?): Long =
        file?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L

    /**
     * Kept in SharedPreferences (SpUtil), because App.onCreate reads it before MMKV is initialised.
     */
    object LaunchState {
        private const val KEY_FIRST_LAUNCH = "first_launch"

        fun isFirstLaunch(): Boolean = SpUtil.getValue(KEY_FIRST_LAUNCH, true) as Boolean

        fun setFirstLaunch(first: Boolean) {
            SpUtil.putValue(KEY_FIRST_LAUNCH, first)
        }
    }
}
