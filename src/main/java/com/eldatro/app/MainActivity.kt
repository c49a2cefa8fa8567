/*
 * Sets up the main screen and keeps the stored session in step with the server. initView wires the
 * pager to the bottom navigation and blocks long presses on the four tabs. createObserver saves
 * each user the view model returns and marks the session logged out when logErrorData becomes
 * true. It also switches to the project tab when either go-to-projects event arrives.
 */
package com.eldatro.app

import com.zenvono.common.ext.hide
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.constants.Constant
import com.eldatro.app.data.vm.MainVm
import com.eldatro.app.databinding.ActivityMainBinding
import com.eldatro.app.ext.initMain
import com.eldatro.app.ext.initNavigation
import com.eldatro.app.ext.interceptLongClick
import com.eldatro.app.util.UserStore

/**
 * The main screen: four tabs in a ViewPager2 driven by the bottom navigation.
 */
class MainActivity : BaseActivity<MainVm, ActivityMainBinding>() {

    override fun layoutId(): Int = R.layout.activity_main

    override fun initView() {
        super.initView()
        titleBar.hide()
        mBind.viewPager.initMain(this)
        // Each tab jumps with smoothScroll false, so the pages in between are not animated; any
        // other item id leaves the page as it is.
        mBind.navigation.initNavigation { itemId ->
            when (itemId) {
                R.id.menu_home -> mBind.viewPager.setCurrentItem(0, false)
                R.id.menu_pro -> mBind.viewPager.setCurrentItem(1, false)
                R.id.menu_live -> mBind.viewPager.setCurrentItem(2, false)
                R.id.menu_my -> mBind.viewPager.setCurrentItem(3, false)
            }
        }
        // interceptLongClick matches ids to menu children by position, so they are listed here in
        // the same order as the menu.
        mBind.navigation.interceptLongClick(R.id.menu_home, R.id.menu_pro, R.id.menu_live, R.id.menu_my)
        // A stored session is checked against the server on start.
        if (UserStore.isLogin()) {
            vm.getUserInfo()
        }
    }

    override fun createObserver() {
        vm.userInfo.observe(this) {
            UserStore.saveUser(it)
        }
        vm.logErrorData.observe(this) {
            if (it == true) {
                UserStore.setLoggedIn(false)
            }
        }
        // "go see projects" from an empty followed list or an empty order list
        AppEvents.proAction.observe(this) {
            if (it == Constant.PRO_ACTION_GO) {
                // Setting selectedItemId goes through the navigation listener above, which moves
                // the pager to page 1.
                mBind.navigation.selectedItemId = R.id.menu_pro
            }
        }
        AppEvents.orderAction.observe(this) {
            if (it == Constant.ORDER_ACTION_GO) {
                mBind.navigation.selectedItemId = R.id.menu_pro
            }
        }
    }
}
