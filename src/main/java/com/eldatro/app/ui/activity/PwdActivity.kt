/*
 * Screen where the user types a new password twice, checks both entries and passes them to
 * UserVm.setPwd. initView makes the title bar's right "完成" button the submit action and gives each
 * field its own clear icon and show/hide toggle. The outcome arrives later through the userPwd
 * LiveData watched in createObserver, which shows a toast and closes the screen on success.
 */
package com.eldatro.app.ui.activity

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.lifecycle.Observer
import com.zenvono.common.base.AppContext
import com.zenvono.common.ext.dp2px
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.hideKeyboard
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.onTextChanged
import com.zenvono.common.ext.textOf
import com.zenvono.common.ext.showToast
import com.zenvono.common.ext.show
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.vm.UserVm
import com.eldatro.app.databinding.ActivityPwdBinding
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.util.Md5Util

/**
 * 设置密码界面
 */
class PwdActivity: BaseActivity<UserVm, ActivityPwdBinding>() {
    override fun initView() {
        super.initView()
        titleBar.apply {
            initTitleBar("设置密码")
            //初始化右侧
            setRightText("完成")
            //设置背景和文字颜色
            setRightBackground(R.drawable.shape_theme_4)
            setRightColor(resources.getColor(R.color.white))
            //是否显示
            setRightVisible(true)
            //设置高度
            setRightHeight(dp2px(AppContext.getApp(),30.0f))
            //点击事件
            setRightClick {
                // Inside apply, this is the first field's text, so isEmpty() and length refer to
                // it, and this@PwdActivity is needed to reach the activity.
                mBind.edPwd.textOf().apply {
                    //再次输入密码
                    val pwd2 = mBind.edPwd2.textOf()
                    // Checks run in order (first field empty, first length, second empty, second
                    // length, equality) and stop at the first failure with a toast; e.g. first
                    // "12345" (5 chars) stops at the length toast even when the second field is
                    // blank.
                    if (isEmpty()){
                        this@PwdActivity.showToast("请输入新的密码")
                    }else if(length !in 6..15){
                        this@PwdActivity.showToast("密码长度6-15个字符")
                    }else{
                        if (pwd2.isEmpty()){
                            this@PwdActivity.showToast("请再次输入新密码")
                        }else if(pwd2.length !in 6..15){
                            this@PwdActivity.showToast("密码长度6-15个字符")
                        }else {
                            //两次密码输入一致性
                            if (this != pwd2){
                                this@PwdActivity.showToast("两次密码输入不一致")
                            }else{
                                //关闭键盘
                                this@PwdActivity.hideKeyboard()
                                // At this point both strings are equal, and each one is passed
                                // through Md5Util.md5 twice before it reaches the view model.
                                val firstEncrypt = Md5Util.md5(Md5Util.md5(this))
                                val secondEncrypt = Md5Util.md5(Md5Util.md5(pwd2))
                                //这里只需要调用方法，结果通过监听回调进行处理
                                vm.setPwd(firstEncrypt,secondEncrypt)
                            }
                        }
                    }
                }
            }
        }
        // Both icons follow the first field's text: null or empty hides them, any character shows
        // them.
        mBind.edPwd.onTextChanged {
            //当文本不为空时，显示清除和密码切换按钮，否则隐藏
            if (it.isNullOrEmpty()){
                hide(mBind.ivClear)
                //密码是否显示的切换
                hide(mBind.ivShow)
            }else{
                show(mBind.ivClear)
                //密码是否显示的切换
                show(mBind.ivShow)
            }
        }
        mBind.ivClear.onClick {
            // Clears only the first field and leaves the second one unchanged.
            mBind.edPwd.setText("")
        }
        //密码是否显示的切换
        mBind.ivShow.onClick {
            // The icon's selected state is the only record of whether the text is shown in plain
            // form, so each tap flips it and then picks the matching transformation.
            it.isSelected = !it.isSelected
            if (it.isSelected){
                //显示
                mBind.edPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }else{
                //以密码形式显示
                mBind.edPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            //设置光标到尾部
            mBind.edPwd.setSelection(mBind.edPwd.text.length)
            // Keeps the field focused after the icon tap, so typing continues from the cursor that
            // was just moved to the end.
            mBind.edPwd.isFocusable = true
            mBind.edPwd.requestFocus()
        }
        // Same icon handling as the first field, using the second field's own icons so each field
        // toggles independently.
        mBind.edPwd2.onTextChanged {
            //当文本不为空时，显示清除和密码切换按钮，否则隐藏
            if (it.isNullOrEmpty()){
                hide(mBind.ivClear2)
                //密码是否显示的切换
                hide(mBind.ivShow2)
            }else{
                show(mBind.ivClear2)
                //密码是否显示的切换
                show(mBind.ivShow2)
            }
        }
        mBind.ivClear2.onClick {
            mBind.edPwd2.setText("")
        }
        //密码是否显示的切换
        mBind.ivShow2.onClick {
            it.isSelected = !it.isSelected
            if (it.isSelected){
                mBind.edPwd2.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }else{
                //以密码形式显示
                mBind.edPwd2.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            //设置光标到尾部
            mBind.edPwd2.setSelection(mBind.edPwd2.text.length)
            mBind.edPwd2.isFocusable = true
            mBind.edPwd2.requestFocus()
        }
    }

    //设置密码结果处理
    override fun createObserver() {
        // Bound to this activity's lifecycle, so results are delivered only while the screen is
        // active.
        vm.userPwd.observe(this, Observer {
                onSetPwdResultStateObserver(it)
        })
    }

    /**
     * 设置密码结果处理：成功时提示并关闭界面，失败时提示
     */
    private fun onSetPwdResultStateObserver(it: Boolean?) {
        // A null result is ignored: no toast appears and the screen stays open.
        it?.let {
            if (it) {
                showToast("设置密码成功")
                finish()
            } else {
                // On failure the screen stays open with both entries in place, so the user can
                // retry.
                showToast("设置密码失败")
            }
        }

    }

    /**
     * Layout whose views are reached through mBind.
     */
    override fun layoutId(): Int = R.layout.activity_pwd
}
