/*
 * Lets the user edit a nickname. The field is pre-filled from the "nick" extra, and the title
 * bar's right button checks the text and asks UserVm to update it. The result comes back through
 * the userNick observer. On success it writes the new name into the stored user and closes the
 * screen.
 */
package com.eldatro.app.ui.activity

import com.zenvono.common.ext.dp2px
import com.zenvono.common.ext.showToast
import com.zenvono.common.ext.afterTextChanged
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.show
import com.zenvono.common.ext.textOf
import com.zenvono.common.base.AppContext
import com.zenvono.common.util.extra
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.vm.UserVm
import com.eldatro.app.databinding.ActivityNickBinding
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.util.UserStore

class NickActivity : BaseActivity<UserVm, ActivityNickBinding>() {

    /**
     * Backed by the "nick" intent extra, empty by default; the click handler overwrites it with
     * the edited text, so actionNickEnd stores the same value that was sent.
     */
    var nick by extra("nick", "")

    override fun layoutId(): Int = R.layout.activity_nick

    override fun initView() {
        super.initView()
        titleBar.let { t ->
            t.initTitleBar("昵称")
            t.setRightText("完成")
            t.setRightBackground(R.drawable.shape_theme_4)
            t.setRightColor(t.resources.getColor(R.color.white))
            t.setRightVisible(true)
            t.setRightHeight(dp2px(AppContext.getApp(), 30f))
            t.setRightClick {
                nick = mBind.edNick.textOf()
                // Empty text or text longer than 12 characters only shows a toast; any other text
                // is sent.
                when {
                    nick.isEmpty() -> showToast("请填写昵称")
                    nick.length > 12 -> showToast("昵称最多15个字符")
                    else -> vm.updateNick(nick)
                }
            }
        }

        mBind.edNick.run {
            afterTextChanged {
                if (it.isNullOrEmpty()) mBind.ivClear.hide() else mBind.ivClear.show()
            }
            setText(nick)
            // Puts the cursor after the pre-filled text.
            setSelection(nick.length)
            isFocusable = true
            requestFocus()
        }
        mBind.ivClear.onClick {
            mBind.edNick.setText("")
        }
    }

    override fun createObserver() {
        vm.userNick.observe(this) {
            actionNickEnd(it)
        }
    }

    private fun actionNickEnd(result: Boolean?) {
        // A null result is ignored; false keeps the screen open.
        result?.let {
            if (it) {
                showToast("修改成功")
                // If no user is stored, null is passed to saveUser.
                val user = UserStore.getUser()?.apply { nickname = nick }
                UserStore.saveUser(user)
                finish()
            } else {
                showToast("修改失败")
            }
        }
    }


}
