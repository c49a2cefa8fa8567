/*
 * Shows one project's detail screen. It requests the detail for the `id` extra (default 0) from
 * ProjectVm, and each successful result goes through createObserver into setDetail. setDetail
 * fills the text fields, chooses between the video player and a still banner, renders the detail
 * HTML and sets up the live-room strip. The follow and interest buttons call the view model, and
 * their observers change the cached proDetailBean flags in place so the buttons update without a
 * reload. ScreenRotateUtils is started in onResume and stopped in onPause, and while it runs its
 * orientation callbacks switch the Jzvd player between normal and fullscreen.
 */
package com.eldatro.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import com.danikula.videocache.HttpProxyCacheServer
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.zenvono.common.base.AppContext
import com.zenvono.common.ext.copyToClipboard
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.isValidUrl
import com.zenvono.common.ext.parseState
import com.zenvono.common.ext.setDrawableStart
import com.zenvono.common.ext.setDrawableTop
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.setTextColorRes
import com.zenvono.common.ext.show
import com.zenvono.common.ext.showToast
import com.zenvono.common.util.ActivityMessenger
import com.zenvono.common.util.NetworkUtil
import com.zenvono.common.util.extra
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.eldatro.app.App
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.Live
import com.eldatro.app.data.bean.ProDetailBean
import com.eldatro.app.data.bean.ProLiveBean
import com.eldatro.app.data.vm.ProjectVm
import com.eldatro.app.databinding.ActivityProViewBinding
import com.eldatro.app.ext.geturl
import com.eldatro.app.ext.getHtmlData
import com.eldatro.app.ext.goMiniLive
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.loadImage
import com.eldatro.app.ext.loadServiceInit
import com.eldatro.app.ext.requestPre
import com.eldatro.app.ext.showError
import com.eldatro.app.ext.showLoading
import com.eldatro.app.ui.adapter.LiveAdapter
import com.eldatro.app.util.LoadSirUtil
import com.eldatro.app.util.ScreenRotateUtils
import com.eldatro.app.util.UserStore
import com.eldatro.app.widget.PhonePopWin
import com.eldatro.app.widget.SharePopWin
import com.eldatro.app.widget.loadCallBack.LoadingCallback

/**
 * Acts as the click listener for the share popup, because sharePop is built with this as its
 * listener. It also receives orientation callbacks once setDetail registers it for a playable
 * banner.
 */
class ProViewActivity : BaseActivity<ProjectVm, ActivityProViewBinding>(), View.OnClickListener,
    ScreenRotateUtils.OrientationChangeListener {
    /**
     * Read through the extra delegate under key "id" with default 0. The same value goes to every
     * detail, follow and interest request and is posted on AppEvents.followChange.
     */
    var id: Int by extra("id", 0)
    lateinit var sharePop: SharePopWin
    /**
     * Assigned only in setDetail, and a new instance is made on every detail result with the phone
     * number current at that time, so the call popup always reflects the latest load.
     */
    lateinit var phonePopWin: PhonePopWin
    /**
     * Holds the last loaded detail. The follow and interest observers edit its follow and
     * intention fields directly instead of reloading.
     */
    var proDetailBean: ProDetailBean? = null
    /**
     * Set to the first room's id in setDetail and reset to 0 when that room's live status is not
     * recognised. tvStartTip passes it to goMiniLive.
     */
    var room_id = 0
    private val liveAdapter by lazy { LiveAdapter() }
    /**
     * Stays empty until a detail arrives, and while it is empty the call button only shows a
     * toast.
     */
    var phone = ""
    override fun layoutId() = R.layout.activity_pro_view

    override fun initView() {
        super.initView()
        // The retry callback shows the loading state again and re-requests the detail. loadsir
        // must be assigned here before LoadSirUtil.showCallback uses it below.
        loadsir = loadServiceInit(mBind.frameAll) {
            loadsir.showLoading()
            vm.proDetail(id)
        }
        sharePop = SharePopWin(this, this)
        mBind.recyYesterday.initRecycler(LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }, liveAdapter.apply {
            addType(1)
        })
        // Logged-in users whose cached intention is 0 submit interest. Any other value shows the
        // already-recorded toast, and so does a bean that has not loaded yet, because null == 0 is
        // false.
        mBind.tvFun.onClick {
            if (UserStore.isLogin()) {
                if (proDetailBean?.intention == 0)
                    vm.interestedPro(id)
                else
                    showToast("您好！系统已记录您感兴趣的项目，线下业务人员近期会联系您洽谈", Toast.LENGTH_LONG)
            } else {
                ActivityMessenger.startActivity<LoginActivity>(this)
            }
        }
        mBind.tvGaunzhu.onClick {
            if (UserStore.isLogin()) {
                // The request carries no direction. The proFollow observer decides whether this
                // was a follow or an unfollow from the cached follow value.
                vm.followPro(id)
            } else {
                ActivityMessenger.startActivity<LoginActivity>(this)
            }
        }
        mBind.tvCall.onClick {
            if (phone.isNotEmpty()) {
                // The popup opens only from the requestPre grant callback. Results that come back
                // through the activity are handled in onActivityResult.
                XXPermissions.with(this).permission(Permission.CALL_PHONE).requestPre {
                    phonePopWin.showAtLocation(mBind.tvCall, Gravity.CENTER, 0, 0)
                }
            } else {
                showToast("未添加联系电话")
            }
        }
        mBind.tvPay.onClick {
            if (UserStore.isLogin()) {
                // The !! needs proDetailBean to be loaded. setDetail shows this button only when
                // status is 1.
                ActivityMessenger.startActivity<OrderCreateActivity>(
                    this,
                    "type" to 1,
                    "proBean" to proDetailBean!!
                )
            } else {
                ActivityMessenger.startActivity<LoginActivity>(this)
            }
        }
        mBind.tvStartTip.onClick {
            goMiniLive(room_id.toString())
        }
        LoadSirUtil.showCallback(loadsir, LoadingCallback::class.java)
        // The first load runs after the loading callback is shown, so the progress view covers the
        // screen until createObserver receives a result.
        vm.proDetail(id)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 1025 the CALL_PHONE grant is checked again. If it is granted the same
        // popup the tvCall button uses opens, otherwise a denial toast appears.
        if (requestCode == 1025) {
            if (XXPermissions.isGranted(this, Permission.CALL_PHONE)) {
                phonePopWin.showAtLocation(mBind.tvCall, Gravity.CENTER, 0, 0)
            } else {
                showToast("已拒绝获取相关权限")
            }
        }
    }

    override fun createObserver() {
        // parseState sends success to the first lambda and failure to the second, which shows the
        // error message through loadsir.
        vm.proDetail.observe(this) { resultState ->
            parseState(resultState, {
                LoadSirUtil.showSuccess(loadsir)
                proDetailBean = it
                if (proDetailBean?.good == null)
                    // A missing good is replaced with an empty ProLiveBean, so setDetail's good
                    // block is reached for every loaded bean.
                    proDetailBean?.good = ProLiveBean()
                setDetail(proDetailBean)
            }, { error ->
                loadsir.showError(error.errorMsg)
            })
        }
        vm.proFollow.observe(this) { resultState ->
            if (resultState) {
                proDetailBean?.let {
                    if (it.follow == 1) {
                        showToast("取消关注")
                        it.follow = 0
                    } else {
                        showToast("关注成功")
                        it.follow = 1
                    }
                    updateFollow(proDetailBean?.follow)
                    AppEvents.followChange.postValue(id)
                }
            }
        }


        // On success the button is greyed and intention is set to 1, so later taps on tvFun show
        // the toast instead of sending another request.
        vm.proFun.observe(this) { resultState ->
            if (resultState) {
                showToast("提交成功！线下业务人员近期会联系您洽谈！", Toast.LENGTH_LONG)
                mBind.tvFun.isSelected = true
                mBind.tvFun.setTextColorRes(R.color.c_b5b5b5)
                proDetailBean?.let {
                    it.intention = 1
                }
            }
        }
        // A true refresh event requests the detail again. The new result passes through setDetail,
        // which rebuilds phonePopWin and every field.
        AppEvents.refreshEvent.observe(this) {
            if (it) {
                vm.proDetail(id)
            }
        }
    }

    /**
     * A null bean leaves the screen unchanged. Each call overwrites the views, so calling it again
     * for a refresh is supported.
     */
    private fun setDetail(bean: ProDetailBean?) {
        bean?.let {
            titleBar.initTitleBar(it.project_name)
            mBind.tvProjectName.text = it.project_name
            phone = it.tel
            phonePopWin = PhonePopWin(
                this,
                {
                    onPhoneMenuClick(it)
                }, phone
            )
            // The pay button is visible only when status is exactly 1. Every other value hides it.
            if (it.status == 1) {
                mBind.tvPay.show()
            } else {
                mBind.tvPay.hide()
            }
            mBind.introduction.text = it.introduction
            mBind.intentionCustomers.text = it.intention_custmers
            mBind.showInvestment.text = it.show_investment
            mBind.projectCity.text = it.project_city
            mBind.companyName.text = it.company_name
            mBind.tvEstablishYear.text = it.establish_year

            // A non-empty banner that isValidUrl accepts goes to the video player with home_page
            // as its thumbnail. Any other banner hides the player and shows home_page as a still
            // image.
            if (it.banner.isNotEmpty() && it.banner.isValidUrl()) {
                // On a mobile network the banner is routed through the app's HttpProxyCacheServer
                // so the video is cached while it plays. The proxied URL is written back into the
                // bean.
                if (NetworkUtil.isMobileNetwork(this)) {
                    val proxy: HttpProxyCacheServer? =
                        App.instance.getProxy(AppContext.getApp())
                    it.banner = proxy?.getProxyUrl(it.banner).toString()
                }
                mBind.jzVideo.setUp(it.banner, "", 0)
                Glide.with(this).load(geturl(it.home_page)).into(mBind.jzVideo.thumbImageView)
                // The orientation listener is registered only in this branch, so rotation handling
                // applies only when a video was set up.
                ScreenRotateUtils.getInstance(AppContext.getApp()).setOrientationChangeListener(this)
                mBind.imageBanner.hide()
            } else {
                mBind.jzVideo.hide()
                mBind.imageBanner.loadImage(it.home_page)
            }
            // turn <img>url</img> into <img src="url"/>
            if (it.detail.contains("<img>"))
                it.detail = it.detail.replace("<img>", "<img src=\"").replace("</img>", "\"/>")
            val data = getHtmlData(it.detail)
            // The HTML is loaded with a fixed base URL, so relative paths in the detail resolve
            // against it. No history URL is given.
            mBind.webView.loadDataWithBaseURL(
                "https://api.app.example",
                data,
                "text/html; charset=UTF-8",
                null,
                null
            )
            // Rooms without live data get an empty Live so the adapter and the header logic below
            // never see null. The first room alone decides the header.
            it.good?.let { pro ->
                if (pro.rooms.isNotEmpty()) {
                    pro.rooms.forEach { room ->
                        if (room.live == null) {
                            room.live = Live()
                        }
                    }
                    liveAdapter.setList(pro.rooms)
                    room_id = pro.rooms[0].room_id
                    pro.rooms[0].live?.let { live ->
                        when (live.status) {
                            "process" -> {
                                mBind.tvStartTime.text = "正在直播"
                                mBind.tvStartTime.setDrawableStart(R.mipmap.icon_live)
                                mBind.tvStartTip.text = "观看直播"
                                mBind.tvStartTip.show()
                                mBind.llLive.show()
                            }
                            "end" -> {
                                mBind.tvStartTime.text = "直播回放"
                                mBind.tvStartTime.setDrawableStart(R.mipmap.icon_live)
                                mBind.tvStartTip.text = "观看回放"
                                mBind.tvStartTip.show()
                                mBind.llLive.show()
                            }
                            "wait" -> {
                                mBind.tvStartTime.text = "开播时间  ${live.start_time}"
                                mBind.tvStartTime.setDrawableStart(R.mipmap.shizhong)
                                mBind.tvStartTip.hide()
                                mBind.llLive.show()
                            }
                            else -> {
                                mBind.llLive.hide()
                                room_id = 0
                            }
                        }
                    }
                }
            }
            // Each of the three badges is shown only for the value 1 and hidden for every other
            // value.
            if (it.authent_bus == 1) {
                mBind.tvAuthentBus.show()
            } else {
                mBind.tvAuthentBus.hide()
            }
            if (it.authent_legal == 1) {
                mBind.tvAuthentLegal.show()
            } else {
                mBind.tvAuthentLegal.hide()
            }
            if (it.has_franchisee == 1) {
                mBind.tvHasFranchisee.show()
            } else {
                mBind.tvHasFranchisee.hide()
            }
            updateFollow(it.follow) //1 关注  0 取消关注
            // Only the selected state is applied here. A bean with intention 0 leaves tvFun as it
            // already was.
            if (it.intention == 1) {
                mBind.tvFun.isSelected = true
                mBind.tvFun.setTextColorRes(R.color.c_b5b5b5)
            }
        }
    }

    /**
     * A null follow leaves the button as it is. Only 1 counts as followed, and every other value
     * shows the unfollowed look.
     */
    private fun updateFollow(follow: Int?) {
        follow?.let {
            if (it == 1) {//1 关注 0 取消关注
                mBind.tvGaunzhu.text = "已关注"
                mBind.tvGaunzhu.setDrawableTop(R.mipmap.icon_guanzhu_on)
            } else {
                mBind.tvGaunzhu.text = "关注"
                mBind.tvGaunzhu.setDrawableTop(R.mipmap.icon_guanzhu_off)
            }
        }
    }

    /**
     * The popup is always dismissed first. Only tv_album copies the number to the clipboard; any
     * other item just closes the popup.
     */
    private fun onPhoneMenuClick(v: View) {
        phonePopWin.dismiss()
        when (v.id) {
            R.id.tv_album -> {
                AppContext.getApp().copyToClipboard(phone)
            }
        }
    }

    /**
     * Runs for clicks inside the share popup. tv_copy copies text and shows a toast, while tv_qq
     * shares the web item to QZONE with results reported to umShareListener.
     */
    override fun onClick(v: View) {
        sharePop.dismiss()
        val web = UMWeb("https://www.baidu.com")
        web.title = "测试"//标题
        web.setThumb(UMImage(this, "https://www.baidu.com"))  //缩略图
        web.description = "HtmlUtils.delHTMLTag(wxshareMode.getContent())" //描述
        when (v.id) {
            R.id.tv_copy -> {
                AppContext.getApp().copyToClipboard("xxxxxxxxxx")
                showToast("复制成功")
            }

            R.id.tv_qq -> {
                ShareAction(this).withMedia(web).setPlatform(SHARE_MEDIA.QZONE)
                    .setCallback(umShareListener).share()
            }
        }
    }

    /**
     * Every end state (success, error, cancel) dismisses the share popup. onStart does nothing.
     */
    private val umShareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            //分享成功的回调
            showToast("分享成功")
            sharePop.dismiss()
        }

        override fun onError(platform: SHARE_MEDIA, error: Throwable) {
            sharePop.dismiss()
            // An error message containing "2008" shows the not-installed toast. Any other error,
            // including one with a null message, shows the generic failure toast.
            if (error.message?.contains("2008") == true) {
                showToast("未安装相关应用")
            } else {
                showToast("分享失败")
            }

        }

        override fun onCancel(platform: SHARE_MEDIA) {
            sharePop.dismiss()
        }

        override fun onStart(platform: SHARE_MEDIA) {
        }
    }


    override fun onResume() {
        super.onResume()
        // Rotation tracking runs only while the activity is in the foreground. It is stopped again
        // in onPause.
        ScreenRotateUtils.getInstance(this).start(this)
    }

    override fun onBackPressed() {
        // When Jzvd.backPress() returns true the back press is consumed, and the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        ScreenRotateUtils.getInstance(this).stop()

        // Releasing every player on pause keeps playback from continuing in the background. After
        // returning, the video has to be started again.
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is cleared on destroy so the ScreenRotateUtils instance no longer calls
        // back into this activity.
        ScreenRotateUtils.getInstance(this).setOrientationChangeListener(null)
    }

    override fun orientationChange(orientation: Int) {
        // This acts only when a Jzvd is current, the player state is 5 or 6, and the player is not
        // in the tiny screen. Within 45 to 315 inclusive, for example 90, a normal player goes
        // fullscreen. At 0 to 44 or above 315, for example 10 or 350, a fullscreen player returns
        // to normal. A negative value matches neither range and does nothing.
        if (Jzvd.CURRENT_JZVD != null && (mBind.jzVideo.state == 5 || mBind.jzVideo.state == 6) && mBind.jzVideo.screen != Jzvd.SCREEN_TINY) {
            if ((orientation >= 45 && orientation <= 315)) {
                if (mBind.jzVideo.screen == Jzvd.SCREEN_NORMAL) {
                    // ScreenRotateUtils.direction is passed on as the percent argument that
                    // seekVideo gives to autoFullscreen.
                    seekVideo(ScreenRotateUtils.direction)
                }
            } else {
                if ((orientation >= 0 && orientation <= 44) || orientation > 315) {
                    if (mBind.jzVideo.screen == Jzvd.SCREEN_FULLSCREEN) {
                        changeScreenNormal()
                    }
                }
            }
        }
    }

    private fun changeScreenNormal() {
        if (mBind.jzVideo.screen == Jzvd.SCREEN_FULLSCREEN) {
            mBind.jzVideo.autoQuitFullscreen()
        }
    }

    private fun seekVideo(percent: Float) {
        // Nothing happens when the player is already fullscreen. Otherwise autoFullscreen is
        // called, subject to the time check below.
        if (mBind.jzVideo.screen != Jzvd.SCREEN_FULLSCREEN) {
            // This throttle runs the seek at most once per 2000 ms. The stored time is shared
            // through Jzvd.lastAutoFullscreenTime, so rotations within two seconds of the last seek are dropped.
            if (System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime > 2000) {
                mBind.jzVideo.autoFullscreen(percent)
                Jzvd.lastAutoFullscreenTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * layoutAlgorithm is assigned several times. The final value is TEXT_AUTOSIZING on KitKat and
     * later and NORMAL before that, so the NARROW_COLUMNS setting is always replaced.
     */
    private fun initWebView() {
        val webViewSettings = mBind.webView.settings
        webViewSettings.javaScriptEnabled = true
        webViewSettings.useWideViewPort = true
        webViewSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webViewSettings.loadWithOverviewMode = true
        webViewSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webViewSettings.setBuiltInZoomControls(false)
        webViewSettings.javaScriptCanOpenWindowsAutomatically = true
        webViewSettings.blockNetworkLoads = false
        webViewSettings.allowFileAccess = true
        webViewSettings.loadsImagesAutomatically = true
        webViewSettings.displayZoomControls = false
        webViewSettings.domStorageEnabled = true
        webViewSettings.setGeolocationEnabled(true)
        webViewSettings.setAppCacheEnabled(true)
        webViewSettings.setGeolocationDatabasePath(
            AppContext.getApp().getDir("database", Context.MODE_PRIVATE).path
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webViewSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webViewSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            webViewSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        // A plain WebViewClient makes link navigation load inside this WebView rather than handing
        // it to another app.
        mBind.webView.setWebViewClient(WebViewClient())
    }

    private fun initVideo(url: String) {
    }
}
