/*
 * Shows the profile screen for the signed-in user, with name, avatar, balance, VIP and
 * verification status, and sends taps on its rows to other screens. initView sets up the click
 * listeners. Most of them go through setClick, which sends signed-out users to LoginActivity
 * instead. onResume either asks UserVm to fetch user info or switches to the signed-out layout.
 * createObserver draws the screen from AppEvents.userInfo and keeps userBean and authBean, which
 * setClick reads when it passes extras. setAuth is shared by that observer and by the view model's
 * authInfo stream.
 */
package com.eldatro.app.ui.fragment

import android.view.Gravity
import android.view.View
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.zenvono.common.base.appContext
import com.zenvono.common.ext.dialPhone
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.setTextColorRes
import com.zenvono.common.ext.show
import com.zenvono.common.util.ActivityMessenger
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseFragment
import com.eldatro.app.data.bean.AuthBean
import com.eldatro.app.data.bean.UserBean
import com.eldatro.app.data.vm.UserVm
import com.eldatro.app.databinding.FragmentMyBinding
import com.eldatro.app.ext.loadImage
import com.eldatro.app.ext.loadRes
import com.eldatro.app.ext.requestPre
import com.eldatro.app.ui.activity.AttenActivity
import com.eldatro.app.ui.activity.AuthActivity
import com.eldatro.app.ui.activity.BankActivity
import com.eldatro.app.ui.activity.BusinessActivity
import com.eldatro.app.ui.activity.InvitaActivity
import com.eldatro.app.ui.activity.LoginActivity
import com.eldatro.app.ui.activity.OrderActivity
import com.eldatro.app.ui.activity.PersonalActivity
import com.eldatro.app.ui.activity.ScanActivity
import com.eldatro.app.ui.activity.SetActivity
import com.eldatro.app.ui.activity.TopicActivity
import com.eldatro.app.ui.activity.VipActivity
import com.eldatro.app.ui.activity.WalletActivity
import com.eldatro.app.ui.activity.WithdrawalActivity
import com.eldatro.app.util.FormatUtil
import com.eldatro.app.util.UserStore
import com.eldatro.app.widget.PhonePopWin

class MyFragment : BaseFragment<UserVm, FragmentMyBinding>() {
    /**
     * Assigned in initView and shown by the tvPhone listener, so nothing may touch it before
     * initView has run.
     */
    lateinit var phonePopWin: PhonePopWin
    var authBean: AuthBean? = null
    /**
     * Starts as an empty instance until the AppEvents.userInfo observer replaces it. Until then,
     * wallet-based actions do nothing and extras carry its default values.
     */
    var userBean: UserBean = UserBean()
    /**
     * Passed to the popup and dialed from the popup's callback.
     */
    var phone = "0000-00000000"

    override fun layoutId(): Int {
        return R.layout.fragment_my
    }

    override fun initView() {
        super.initView()
        // The callback dismisses the popup on every click, but it dials only when the clicked view
        // is tv_album.
        phonePopWin = PhonePopWin(activity, { v ->
            phonePopWin.dismiss()
            if (v.id == R.id.tv_album) {
                //联系客服
                dialPhone(appContext, phone)
            }
        }, phone)
        mBind.ivShowMoney.onClick {
            // Selected means the balance is masked. Tapping while selected shows the balance and
            // clears the flag, and tapping while unselected writes "****" and sets it. The flag
            // flips after the text is written.
            if (it.isSelected) {
                // With no wallet, this tap leaves the text as it is but still flips the flag, so
                // the next tap masks it.
                userBean.wallet?.let {
                    mBind.tvMoney.text = FormatUtil.trimTrailingZeros(it.balance) + " 元"
                }
            } else {
                mBind.tvMoney.text = "****"
            }
            it.isSelected = !it.isSelected
        }
        mBind.tvAuthInfo.onClick {
            setClick(it)
        }
        mBind.tvAuth.onClick {
            setClick(it)
        }
        mBind.tvAtten.onClick {
            setClick(it)
        }
        mBind.tvOrder.onClick {
            setClick(it)
        }
        mBind.tvInva.onClick {
            setClick(it)
        }
        mBind.tvBank.onClick {
            setClick(it)
        }
        // Settings and login open directly, without the login check that setClick applies.
        mBind.tvSet.onClick {
            ActivityMessenger.startActivity<SetActivity>(this)
        }
        mBind.ivSet.onClick {
            ActivityMessenger.startActivity<SetActivity>(this)
        }
        mBind.tvLogin.onClick {
            ActivityMessenger.startActivity<LoginActivity>(this)
        }
        mBind.ivLogin.onClick {
            ActivityMessenger.startActivity<LoginActivity>(this)
        }
        mBind.tvCash.onClick {
            setClick(it)
        }
        mBind.ivAvatar.onClick {
            setClick(it)
        }
        mBind.tvVipLook.onClick {
            setClick(it)
        }
        mBind.tvMoney.onClick {
            setClick(it)
        }
        mBind.tvWallet.onClick {
            setClick(it)
        }
        mBind.tvRelease.onClick {
            setClick(it)
        }
        mBind.tvSign.onClick {
            setClick(it)
        }
        mBind.tvScan.onClick {
            setClick(it)
        }
        mBind.ivScan.onClick {
            // Opens the scanner after camera permission is granted, without a login check and
            // without the is_boss extra that the tv_scan path in setClick adds.
            XXPermissions.with(this).permission(Permission.CAMERA).requestPre {
                ActivityMessenger.startActivity<ScanActivity>(this)
            }
        }
        mBind.tvPhone.onClick {
            // Call permission is requested before the popup opens, because the popup's callback
            // dials straight away.
            XXPermissions.with(this).permission(Permission.CALL_PHONE).requestPre {
                phonePopWin.showAtLocation(mBind.tvSet, Gravity.CENTER, 0, 0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (UserStore.isLogin()) {
            // For a signed-in user the UI is not touched here. It changes only when the observers
            // in createObserver receive data.
            vm.getUserInfo()
        } else {
            mBind.llLogin.hide()
            mBind.llLoginNo.show()
        }
    }

    /**
     * Every routed view needs a login. Otherwise each one opens LoginActivity. A view id that no
     * branch matches does nothing.
     */
    private fun setClick(it: View) {
        if (UserStore.isLogin()) {
            when (it.id) {
                R.id.iv_avatar->ActivityMessenger.startActivity<PersonalActivity>(this)
                // These branches open only once the user observer has stored a userBean with a
                // wallet. The default UserBean() has not been through that observer.
                R.id.tv_money,
                R.id.tv_wallet,
                R.id.ll_wallet -> userBean.wallet?.let { wallet ->
                    ActivityMessenger.startActivity<WalletActivity>(
                        this,
                        "money" to FormatUtil.trimTrailingZeros(wallet.balance),
                        "withdrawal" to wallet.withdrawal
                    )
                }
                // Opens BusinessActivity with flag 1. Other code may start it with another value.
                R.id.tv_release->ActivityMessenger.startActivity<BusinessActivity>(
                    this,
                    "flag" to 1
                )
                R.id.tv_sign->ActivityMessenger.startActivity<TopicActivity>(this)
                // Passes userBean.vip, which is the default UserBean value if the observer has not
                // yet stored a user.
                R.id.tv_vip_look->ActivityMessenger.startActivity<VipActivity>(this, "vip" to userBean.vip)
                R.id.tv_auth_info,
                R.id.tv_auth -> {
                    // authBean is set by setAuth, so this path uses whichever of the two observers
                    // ran last.
                    if (authBean != null) {
                        ActivityMessenger.startActivity<AuthActivity>(
                            this,
                            "auth" to authBean!!
                        )
                    } else {
                        ActivityMessenger.startActivity<AuthActivity>(this)
                    }
                }
                R.id.tv_atten->ActivityMessenger.startActivity<AttenActivity>(this)
                R.id.tv_order->ActivityMessenger.startActivity<OrderActivity>(this)
                R.id.tv_inva  ->ActivityMessenger.startActivity<InvitaActivity>(this)
                R.id.tv_scan->{
                    XXPermissions.with(this).permission(Permission.CAMERA).requestPre {
                        // is_boss comes from userBean, so the scanner receives the default value
                        // until user info arrives.
                        ActivityMessenger.startActivity<ScanActivity>(this, "is_boss" to userBean.is_boss)
                    }
                }
                R.id.tv_bank->ActivityMessenger.startActivity<BankActivity>(this)
                // Same rule as the wallet branch: without a wallet the tap does nothing.
                R.id.tv_cash -> userBean.wallet?.let { wallet ->
                    ActivityMessenger.startActivity<WithdrawalActivity>(
                        this,
                        "money" to FormatUtil.trimTrailingZeros(wallet.balance),
                        "withdrawal" to wallet.withdrawal
                    )
                }
            }
        } else {
            ActivityMessenger.startActivity<LoginActivity>(this)
        }
    }

    override fun createObserver() {
        AppEvents.userInfo.observe(this) {
            // A null user counts as signed out. The VIP, auth, avatar and layout widgets are
            // reset, but userBean and authBean are not reassigned here.
            if (it == null) {
                mBind.tvVipLook.text = "成为会员"
                mBind.tvAuthType.text = "未认证"
                mBind.tvAuthType.setTextColorRes(R.color.c_f95555)
                mBind.ivAvatar.loadRes(R.mipmap.icon_user_round)
                mBind.tvVip.hide()
                mBind.llLogin.hide()
                mBind.llLoginNo.show()
                mBind.llScan.hide()
            } else {
                val user = it
                userBean = user
                mBind.tvName.text = user.nickname
                mBind.ivAvatar.loadImage(user.avatar, R.mipmap.icon_user_round)
                //余额
                user.wallet?.let {
                    mBind.tvMoney.text = FormatUtil.trimTrailingZeros(it.balance) + " 元"
                }
                //vip
                if (user.vip > 0) {
                    mBind.tvVip.show()
                    mBind.tvVipLook.text = "我的权益"
                } else {
                    mBind.tvVip.hide()
                    mBind.tvVipLook.text = "成为会员"
                }
                // Only is_boss == 1 shows the scan row. Any other value hides it.
                if (user.is_boss == 1) {
                    mBind.llScan.show()
                } else {
                    mBind.llScan.hide()
                }
                authBean = user.auth
                // This runs after tvName gets the nickname, so a verified status (1) replaces it
                // with the real name. Swapping the two steps would let the nickname win.
                setAuth(user.auth)
                mBind.llLogin.show()
                mBind.llLoginNo.hide()
            }
        }
        // Auth updates from the view model refresh only the verification section, and they also
        // overwrite authBean through setAuth.
        vm.authInfo.observe(this) {
            setAuth(it)
        }
        // Saves fetched user info to UserStore. This observer draws nothing on screen.
        vm.userInfo.observe(this) {
            //保存到缓存
            UserStore.saveUser(it)
        }
    }

    /**
     * Turns an auth record into the badge text, colour and visibility of the auth prompt, and
     * keeps the record for setClick.
     */
    private fun setAuth(auth: AuthBean?) {
        authBean = auth

        if (auth == null) {
            mBind.llAuth.show()
            mBind.tvAuthType.text = "未认证"
            mBind.tvAuthType.setTextColorRes(R.color.c_f95555)
        } else {
            // The when returns the badge text, and each branch also sets the colour and the llAuth
            // visibility. For example, status 2 hides llAuth and shows "审核中". An unknown status
            // such as 0 is handled like null.
            mBind.tvAuthType.text = when (auth.status) {
                1 -> {
                    mBind.llAuth.hide()
                    mBind.tvAuthType.setTextColorRes(R.color.the_theme_color)
                    // A verified user's real name replaces the nickname in tvName.
                    mBind.tvName.text = auth.realname
                    "已认证"
                }
                2 -> {
                    mBind.llAuth.hide()
                    mBind.tvAuthType.setTextColorRes(R.color.c_ff8000)
                    "审核中"
                }
                3 -> {
                    mBind.llAuth.hide()
                    mBind.tvAuthType.setTextColorRes(R.color.c_f95555)
                    "审核失败"
                }
                else -> {
                    mBind.llAuth.show()
                    mBind.tvAuthType.setTextColorRes(R.color.c_f95555)
                    "未认证"
                }
            }
        }
    }

}
