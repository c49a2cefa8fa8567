package com.zenvono.common.base

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** The running Application; set by [BaseApp.onCreate] before the subclass's own start-up runs. */
lateinit var appContext: Application
    private set

/** Static access to the running Application, for code that has no Context at hand. */
object AppContext {
    fun getApp(): Application = appContext
}

/**
 * Base Application: publishes [appContext] and keeps an app-wide ViewModelStore, so view models
 * taken from [getAppViewModelProvider] are shared by every screen for the life of the process.
 */
open class BaseApp : Application(), ViewModelStoreOwner {

    override val viewModelStore = ViewModelStore()

    override fun onCreate() {
        super.onCreate()
        appContext = this
    }

    fun getAppViewModelProvider(): ViewModelProvider =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(this))
}
