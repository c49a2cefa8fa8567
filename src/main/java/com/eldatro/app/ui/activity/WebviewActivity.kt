package com.eldatro.app.ui.activity

import android.webkit.WebViewClient
import com.zenvono.common.base.vm.BaseViewModel
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.databinding.ActivityWebviewBinding
import com.eldatro.app.ext.initTitleBar

/**
 * A web page of the app's server, chosen by the "type" extra: 1/2 privacy policy, 3/7 user
 * agreement, 4 payment agreement, 5 forgotten password. It opens before the third-party SDKs
 * start (Splash), so it touches no stored state.
 */
class WebviewActivity : BaseActivity<BaseViewModel, ActivityWebviewBinding>() {

    override fun layoutId(): Int = R.layout.activity_webview

    override fun initView() {
        super.initView()
        val (title, page) = when (intent.getIntExtra("type", 0)) {
            1, 2 -> "隐私政策" to "privacy"
            3, 7 -> "用户协议" to "agreement"
            4 -> "支付协议" to "pay-agreement"
            5 -> "忘记密码" to "forget-password"
            else -> "" to ""
        }
        titleBar.initTitleBar(title)
        val baseUrl = System.getProperty("app.base.url", "https://api.example")!!.trimEnd('/')
        mBind.webView.settings.javaScriptEnabled = true
        mBind.webView.webViewClient = WebViewClient()
        mBind.webView.loadUrl("$baseUrl/h5/$page")
    }

    override fun createObserver() {
    }

    override fun onBackPressed() {
        if (mBind.webView.canGoBack()) {
            mBind.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
