/*
 * Shows one news item, chosen by the id passed in the launch intent, and lets a logged-in user
 * like it or share it. initView sets up the WebView, the title-bar menu and the like button, then
 * asks NewsVm for the item. createObserver routes the view model's news and like results into
 * bindNews and onLikeResult, which keep newsBean as the copy the UI draws from. Buttons in
 * SharePopWin call back into onClick, which builds the share payload from newsBean; the share SDK
 * also receives this activity's results and is released on destroy.
 */
package com.eldatro.app.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.zenvono.common.base.AppContext
import com.zenvono.common.ext.copyToClipboard
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.setDrawableStart
import com.zenvono.common.ext.setTextColorRes
import com.zenvono.common.ext.showToast
import com.zenvono.common.util.ActivityMessenger
import com.zenvono.common.util.extra
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.IsLike
import com.eldatro.app.data.bean.NewsBean
import com.eldatro.app.data.vm.NewsVm
import com.eldatro.app.databinding.ActivityNewsViewBinding
import com.eldatro.app.ext.delHTMLTag
import com.eldatro.app.ext.getHtmlData
import com.eldatro.app.ext.initRight
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.requestPre
import com.eldatro.app.util.UserStore
import com.eldatro.app.widget.SharePopWin

class NewsViewActivity : BaseActivity<NewsVm, ActivityNewsViewBinding>(), View.OnClickListener {
    /**
     * Read from the launch intent extra "id"; 0 is used when it is absent and is passed unchanged
     * to newsShow and newsLike.
     */
    val id: Int by extra("id", 0)

    /**
     * Set by bindNews and null until the first load arrives, so setLike and onLikeResult do
     * nothing before then and onClick builds a payload with null fields.
     */
    var newsBean: NewsBean? = null
    /**
     * Created in initView; the share callbacks dismiss it, so they rely on initView having run.
     */
    lateinit var sharePop: SharePopWin


    /**
     * Every finishing callback closes the share popup; success and error show a toast, cancel
     * stays silent.
     */
    private val umShareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA) {

        }

        override fun onResult(platform: SHARE_MEDIA) {
            this@NewsViewActivity.showToast("分享成功")
            sharePop.dismiss()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            sharePop.dismiss()
        }

        override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {
            sharePop.dismiss()
            // An error whose message contains "2008" gets the app-not-installed toast; any other
            // message gets the generic failure toast.
            if (throwable.message!!.contains("2008")) {
                this@NewsViewActivity.showToast("未安装相关应用")
            } else {
                this@NewsViewActivity.showToast("分享失败")
            }
        }
    }

    override fun initView() {
        super.initView()
        titleBar.initTitleBar("")
        titleBar.setBackgroundColor(resources.getColor(R.color.white))
        initSet()
        sharePop = SharePopWin(this, this)
        // The right-hand menu opens the share popup only for a logged-in user, and only after the
        // storage permission request passes through requestPre; otherwise it opens the login
        // screen.
        titleBar.initRight("", {
            if (UserStore.isLogin()) {
                XXPermissions.with(this)
                    .permission(
                        Permission.WRITE_EXTERNAL_STORAGE,
                    )
                    .requestPre {
                        sharePop.showAtLocation(
                            mBind.titleView, Gravity.CENTER, 0, 0
                        )
                    }
            } else {
                ActivityMessenger.startActivity<LoginActivity>(this)
            }
        }, R.mipmap.icon_right_more)
        mBind.tvLike.onClick {
            if (UserStore.isLogin()) {
                vm.newsLike(id)
            } else {
                ActivityMessenger.startActivity<LoginActivity>(this)
            }
        }
        getData()
    }

    private fun getData() {
        vm.newsShow(id)
    }

    override fun createObserver() {
        // Reloading on a login change refreshes is_like, so the like button matches the current
        // user.
        AppEvents.loginState.observe(this, ::onLoginChanged)
        vm.newsData.observe(this, ::bindNews)
        vm.likeData.observe(this, ::onLikeResult)
    }

    private fun onLoginChanged(loggedIn: Boolean?) {
        getData()
    }

    /**
     * A null value is ignored, so the item already on screen stays.
     */
    private fun bindNews(bean: NewsBean?) {
        if (bean != null) {
            newsBean = bean
            mBind.titleView.text = bean.title
            mBind.readView.text = "阅读 " + bean.read_num
            if (bean.category != null) {
                // The info line is written only when a category exists; otherwise it keeps its
                // earlier text.
                mBind.infoView.text = bean.category!!.category + "  " + bean.created_at
            }
            val content = getHtmlData(bean.detail)
            // A fixed base URL lets relative links and images in the HTML detail resolve against
            // that host.
            mBind.webView.loadDataWithBaseURL(
                "https://api.app.example", content, "text/html; charset=UTF-8", null, null
            )
            setLike()
        }
    }

    /**
     * True means the server accepted the toggle, so the local copy is flipped instead of reloaded.
     * Example: customer_id 12 with like_num 5 becomes customer_id 0 with like_num 4; with no
     * is_like and like_num 5, a new IsLike for the current user is made and like_num becomes 6.
     */
    private fun onLikeResult(liked: Boolean?) {
        liked?.let {
            if (it) {
                val bean = newsBean ?: return
                val current = bean.is_like
                if (current != null && current.customer_id != 0) {
                    showToast("取消点赞")
                    current.customer_id = 0
                    bean.like_num--
                } else {
                    showToast("点赞成功")
                    // The like button calls newsLike only after UserStore.isLogin() succeeds.
                    val user = UserStore.getUser()!!
                    bean.is_like = IsLike(customer_id = user.user_id, news_id = bean.id)
                    bean.like_num++
                }
                setLike()
                AppEvents.likeEvent.postValue(bean.is_like)
            } else {
                showToast("点赞失败")
            }
        }
    }

    /**
     * An item counts as liked only when is_like exists and its customer_id is non-zero;
     * onLikeResult uses 0 to mark an unlike.
     */
    private fun setLike() {
        val bean = newsBean ?: return
        if (bean.is_like != null && bean.is_like!!.customer_id != 0) {
            mBind.tvLike.setDrawableStart(R.mipmap.icon_zan_on)
            mBind.tvLike.text = "赞 " + bean.like_num
            mBind.tvLike.setTextColorRes(R.color.the_theme_color)
        } else {
            mBind.tvLike.setDrawableStart(R.mipmap.icon_zan_off)
            mBind.tvLike.text = "赞 " + bean.like_num
            mBind.tvLike.setTextColorRes(R.color.c_666)
        }
    }

    /**
     * Receives clicks from the popup buttons, because SharePopWin was given this activity as its
     * listener. The payload is built for every button, refresh included.
     */
    override fun onClick(v: View) {
        sharePop.dismiss()
        val web = UMWeb("https://www.baidu.com")
        web.title = newsBean?.title //标题
        web.setThumb(UMImage(this, newsBean?.image))  //缩略图
        web.description = newsBean?.detail?.let { delHTMLTag(it) } //描述
        when (v.id) {
            R.id.tv_copy -> {
                AppContext.getApp().copyToClipboard(web.toUrl())
                showToast("复制成功")
            }
            R.id.tv_qq -> {
                showShare(SHARE_MEDIA.QZONE, web)
            }
            R.id.tv_refresh -> {
                getData()
            }
            R.id.tv_wx -> {
                showShare(SHARE_MEDIA.WEIXIN, web)
            }
            R.id.tv_wxp -> {
                showShare(SHARE_MEDIA.WEIXIN_CIRCLE, web)
            }
        }
    }

    private fun showShare(platform: SHARE_MEDIA, web: UMWeb) {
        ShareAction(this).withMedia(web).setPlatform(platform).setCallback(umShareListener).share();
    }

    override fun onDestroy() {
        super.onDestroy()
        UMShareAPI.get(this).release();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so the share SDK can finish a share that returned from another app and
        // report it to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private fun initSet() {
        val webSettings = mBind.webView.settings

        // 启用JavaScript。
        webSettings.javaScriptEnabled = true

        // 自适应手机屏幕。
        webSettings.useWideViewPort = true
        // Replaced below by the version-dependent layout algorithm.
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.loadWithOverviewMode = true

        // 如果不设置WebViewClient，则请求会跳转到系统浏览器。
        // 设置不使用缓存。
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.builtInZoomControls = false

        //允许显示JavaScript的弹窗消息
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        webSettings.blockNetworkLoads = false

        //不允许读取本地文件
        webSettings.allowFileAccess = false

        // 自动加载图片
        webSettings.loadsImagesAutomatically = true
        webSettings.displayZoomControls = false
        webSettings.domStorageEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setAppCacheEnabled(true)
        webSettings.setGeolocationDatabasePath(AppContext.getApp().getDir("database", Context.MODE_PRIVATE).path)
        // Mixed content mode exists only from Lollipop on; compatibility mode lets the https base
        // page load some http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }

        // A plain WebViewClient keeps link navigation inside this WebView.
        mBind.webView.webViewClient = WebViewClient()
    }

    override fun layoutId(): Int {
        return R.layout.activity_news_view
    }
}
