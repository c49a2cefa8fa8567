/*
 * Settings screen that shows cache size and the installed version name, switches the logout and
 * cancel-account controls by login state, and sends clicks to other screens or to the view model.
 * The type field joins the two logout paths: it is set just before vm.logout(), then read when
 * logoutData reports success to choose the toast, after which token, user and login flag are
 * cleared and the screen closes.
 */
package com.eldatro.app.ui.activity

import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.zenvono.common.base.AppContext
import com.zenvono.common.ext.getVersionCode
import com.zenvono.common.ext.getVersionName
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.show
import com.zenvono.common.ext.showToast
import com.zenvono.common.util.ActivityMessenger
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.VersionBean
import com.eldatro.app.data.vm.MainVm
import com.eldatro.app.databinding.ActivitySetBinding
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.requestPre
import com.eldatro.app.ext.showCommon
import com.eldatro.app.ext.showUpdate
import com.eldatro.app.util.FormatUtil
import com.eldatro.app.util.UserStore

class SetActivity :  BaseActivity<MainVm, ActivitySetBinding>() {

    var versionBean :VersionBean?= null
    // 1 = 退出登录, 2 = 注销账号
    var type = 1

    override fun initView() {
        super.initView()
        titleBar.initTitleBar("设置")
        // Sets the initial state only; the loginState observer in createObserver applies the same
        // switch when the state changes later.
        if (UserStore.isLogin().not()){
            mBind.tvOut.text = "去登录"
            hide(mBind.llCancal)
        }else{
            show(mBind.llCancal)
            mBind.tvOut.text = "退出登录"
        }
        mBind.tvKm.text = UserStore.getCacheSize(AppContext.getApp())
        mBind.tvCode.text = getVersionName(this)

        mBind.tvClaer.onClick {
            UserStore.clearCache(AppContext.getApp())
           // The label is set by hand rather than by reading the cache size again after clearing.
           mBind.tvKm.text = "0K"
        }

        mBind.tvOut.onClick {
            if (UserStore.isLogin()){
                type = 1
                vm.logout()
            }else{
                ActivityMessenger.startActivity<LoginActivity>(this)
            }

        }
        mBind.tvPerson.onClick {

            if (UserStore.isLogin()){
               ActivityMessenger.startActivity<PersonalActivity>(this)
            }else{
             ActivityMessenger.startActivity<LoginActivity>(this)
            }

        }
        mBind.tvAbout.onClick {
            ActivityMessenger.startActivity<AboutActivity>(this)
        }
        mBind.tvVersion.onClick {
            // Checks the shown text rather than a flag, so the update path runs only after
            // versionData has replaced the version name with this marker.
            if(mBind.tvCode.text.equals("发现新版本")){
                versionBean?.let { version ->
                    XXPermissions.with(this@SetActivity).permission(
                        Permission.WRITE_EXTERNAL_STORAGE
                    ).requestPre {
                        showUpdate(version,this)
                    }

                }
            }else{
                showToast("已经是最新版本")
            }
        }

        mBind.tvCancal.onClick {
            showCommon({},{
                type = 2
                vm.logout()
            },"","注销账号会清空所有信息和数据，您是否确认注销？",
                "注销账号",
                "取消")

        }
    }

    override fun onResume() {
        super.onResume()
        // Asks again on every resume until a bean arrives, because a null versionData leaves
        // versionBean null.
        if (versionBean ==null){
            vm.newVersion()
        }
    }

    override fun createObserver() {
        AppEvents.loginState.observe(this){
            if (it == true) {
                show(mBind.llCancal)
                mBind.tvOut.text = "退出登录"
            } else {
                mBind.tvOut.text = "去登录"
                hide(mBind.llCancal)
            }
        }

        vm.logoutData.observe(this){
            if (it == true){
                // type is 2 only when the request came from the cancel-account dialog; both paths
                // clear the same session data.
                if (type == 2){
                    showToast("已提交到系统，等待审核")
                }
                UserStore.saveToken(null)
                UserStore.saveUser(null)
                UserStore.setLoggedIn(false)
                finish()
            }
        }
        vm.versionData.observe(this){

            it?.let {
                versionBean = it
                // For example, version_no "12" against an installed code of 10 swaps the label,
                // which then unlocks the update click.
                if (FormatUtil.parseInt(it.version_no) >getVersionCode(this) ){
                    mBind.tvCode.text = "发现新版本"
                }
             }
        }
    }

    override fun layoutId(): Int =R.layout.activity_set

}
