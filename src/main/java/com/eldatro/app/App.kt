/*
 * Sets up the application process. It keeps a static handle to the App object and a single lazily
 * built video cache proxy, and it starts the third-party SDKs. SDK setup runs in onCreate only on
 * launches after the first. On the first launch, SplashActivity calls initThird once the user
 * agrees to the privacy prompt.
 */
package com.eldatro.app

import android.content.Context
import androidx.multidex.MultiDex
import com.danikula.videocache.HttpProxyCacheServer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadSir
import com.zenvono.common.base.BaseApp
import com.zenvono.common.ext.setDebugEnabled
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.eldatro.app.event.AppViewModel
import com.eldatro.app.event.EventViewModel
import com.eldatro.app.widget.loadCallBack.EmptyCallback
import com.eldatro.app.widget.loadCallBack.ErrorCallback
import com.eldatro.app.widget.loadCallBack.LoadingCallback
import com.eldatro.app.util.UserStore

class App: BaseApp() {
    private var proxy: HttpProxyCacheServer? = null

    /**
     * Reads the proxy off the application-context App, so any Context leads to the same instance.
     * The first call builds the server and stores it, and later calls return that stored server.
     */
    fun getProxy(context: Context): HttpProxyCacheServer? {
        val app = context.applicationContext as App
        return if (app.proxy == null) app.newProxy().apply { app.proxy = this } else app.proxy
    }

    private fun newProxy(): HttpProxyCacheServer {
        return HttpProxyCacheServer(this)
    }
    /**
     * instance is assigned before initThird, because SplashActivity reaches initThird through
     * App.instance on first launch.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        setDebugEnabled(false)
        MultiDex.install(this)
        //首次启动时由启动页在用户同意后再初始化
        if (!UserStore.LaunchState.isFirstLaunch()) {
            initThird()
        }
    }

    /**
     * The two view-model companions are lateinit and are set only here, so reading them before
     * this runs throws UninitializedPropertyAccessException. MMKV is initialized before anything
     * else in this method.
     */
    fun initThird() {
        MMKV.initialize("${this.filesDir.absolutePath}/mmkv")
        //全局获取 EventViewModel
        eventViewModelInstance = getAppViewModelProvider().get(EventViewModel::class.java)
        //全局获取 AppViewModel，可用于管理账户
        appViewModelInstance = getAppViewModelProvider().get(AppViewModel::class.java)
        //界面状态管理初始化
        LoadSir.beginBuilder()
            //注册需要管理的页面状态
            .addCallback(LoadingCallback())
            .addCallback(ErrorCallback())
            .addCallback(EmptyCallback())
            .setDefaultCallback(
                //设置默认的页面状态
                SuccessCallback::class.java
            ).commit()
        LiveEventBus.config()
            .autoClear(true) // 设置key后，是否自动移除订阅者
            .lifecycleObserverAlwaysActive(true)   // 是否能接收到消息，默认为true。 设置false： 表示活跃状态，才能接收到消息
        // preInit comes before init with the same key and channel, and init is the call that
        // registers the phone device type.
        UMConfigure.preInit(applicationContext, "YOUR_UMENG_APP_KEY", "Umeng")
        UMConfigure.setLogEnabled(true)
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
        PlatformConfig.setWXFileProvider("$packageName.fileprovider")

    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    companion object{
        lateinit var instance: App
        lateinit var eventViewModelInstance: EventViewModel
        lateinit var appViewModelInstance: AppViewModel
    }
}
