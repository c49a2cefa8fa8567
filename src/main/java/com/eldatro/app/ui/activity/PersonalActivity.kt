/*
 * Shows the signed-in user's profile (avatar, nickname, phone, membership label) and opens the
 * screens that edit avatar, nickname, code and password. initView first draws from the user cached
 * in UserStore and only asks the view model to load the user when that cache is empty. Both
 * observers in createObserver replace userBean and redraw, so the cached copy is overwritten when
 * fresher data arrives. The avatar and nickname taps pass whatever userBean holds at the moment of
 * the tap.
 */
package com.eldatro.app.ui.activity

import com.zenvono.common.ext.onClick
import com.zenvono.common.util.ActivityMessenger
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.UserBean
import com.eldatro.app.data.vm.UserVm
import com.eldatro.app.databinding.ActivityPersonalBinding
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.loadImage
import com.eldatro.app.util.UserStore

class PersonalActivity : BaseActivity<UserVm, ActivityPersonalBinding>() {

    var userBean: UserBean? = null

    override fun initView() {
        super.initView()

        titleBar.initTitleBar("个人资料")
        // Cache hit draws at once; on a miss vm.getUserInfo() runs and its result arrives through
        // the vm.userInfo observer.
        userBean = UserStore.getUser()
        userBean?.let {
            setUser(it)
        } ?: vm.getUserInfo()

        mBind.ivAvatar.onClick {
            // Opens once userBean is set by the cache or an observer; before that the tap does
            // nothing.
            userBean?.let { ActivityMessenger.startActivity<PersonalAvatarActivity>(this, "avatar" to it.avatar) }
        }
        mBind.nickToText.onClick {
            userBean?.let { ActivityMessenger.startActivity<NickActivity>(this, "nick" to it.nickname) }
        }
        mBind.codeText.onClick {
            ActivityMessenger.startActivity<MyCodeActivity>(this)
        }
        mBind.pwdText.onClick {
            ActivityMessenger.startActivity<PwdActivity>(this)
        }
    }

    override fun createObserver() {
        // Both sources go through the same path; a null value leaves the screen and userBean
        // unchanged.
        AppEvents.userInfo.observe(this) {
            it?.let {
                userBean = it
                setUser(it)
            }
        }
        vm.userInfo.observe(this) {
            it?.let {
                userBean = it
                setUser(it)
            }
        }
    }

    private fun setUser(userBean: UserBean?){
        // Returns without touching any view when no user is given.
        userBean ?: return
        mBind.ivAvatar.loadImage(userBean.avatar, R.mipmap.icon_user_default)
        mBind.nickText.text = userBean.nickname
        mBind.phoneText.text = userBean.phone
        // level sets the base label; any value other than 1 or 2 falls to the else label.
        when (userBean.level) {
            1 ->
                mBind.vipText.text = "认证用户"

            2 ->
                mBind.vipText.text = "会员"

            else -> {
                mBind.vipText.text = "普通用户"
            }
        }
        // vip overrides the level label when it is 1 or 2; for example level 2 with vip 1 ends
        // showing "初级会员".
        if (userBean.vip == 1) {
            mBind.vipText.text = "初级会员"
        } else if (userBean.vip == 2) {
            mBind.vipText.text = "尊享会员"
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_personal
    }
}
