/*
 * Adds BaseQuickAdapter extensions for an empty-state view, a search header and throttled click
 * listeners. The empty and header views are inflated with the application context and adjusted by
 * an integer type code before the adapter receives them. Both click wrappers read and write
 * file-level timestamps, so throttling covers every adapter in the process.
 */
package com.eldatro.app.ext

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenvono.common.base.AppContext
import com.zenvono.common.ext.dp2px
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.onClick
import com.eldatro.app.R

/**
 * Time of the last accepted item click in epoch milliseconds, shared by every adapter using
 * setNbOnItemClickListener; 0 means no click has been accepted yet.
 */
var adapterLastClickTime: Long = 0
/**
 * The same for setNbOnItemChildClickListener, kept separate so item clicks and child clicks do not
 * throttle each other.
 */
var adapterChildLastClickTime: Long = 0

/**
 * Type 0 and any unlisted code keep the layout's defaults and only wire action to tv_action; codes
 * 2 to 6 call hide() on tv_action, the only view given action.
 */
fun BaseQuickAdapter<*, *>.showEmptyView(action: () -> Unit = {}, type: Int = 0) {
    // With a null root, the layout_ attributes on the inflated layout's root are not applied.
    val emptyView = LayoutInflater.from(AppContext.getApp()).inflate(R.layout.layout_list_empty, null)
    val tvEmpty: TextView = emptyView.findViewById(R.id.tv_empty)
    val tvEmpty2: TextView = emptyView.findViewById(R.id.tv_empty2)
    val tvAction: TextView = emptyView.findViewById(R.id.tv_action)
    val imgEmpty: ImageView = emptyView.findViewById(R.id.img_empty)
    val llEmpty: LinearLayout = emptyView.findViewById(R.id.ll_empty)
    tvAction.onClick {
        action()
    }
    when (type) {
        1 -> {
            tvEmpty.text = "您还没有关注任何项目"
            imgEmpty.setImageResource(R.mipmap.icon_empty_follow)
        }
        2, 3, 5 -> {
            when (type) {
                2 -> tvEmpty2.text = "暂无相关内容哦～"
                3 -> tvEmpty2.text = "暂无推荐"
                5 -> tvEmpty2.text = "暂无银行卡"
                else -> {
                }
            }
            imgEmpty.setImageResource(R.mipmap.icon_empty_common)
            // 150 by 110 dp with a 20 dp right margin, each converted to pixels by dp2px.
            val params = LinearLayout.LayoutParams(dp2px(AppContext.getApp(), 150f), dp2px(AppContext.getApp(), 110f))
            params.setMargins(0, 0, dp2px(AppContext.getApp(), 20f), 0)
            imgEmpty.layoutParams = params
            tvEmpty.hide()
            tvAction.hide()
        }
        4 -> {
            tvEmpty2.text = "暂无记录"
            imgEmpty.setImageResource(R.mipmap.icon_empty_common)
            val params = LinearLayout.LayoutParams(dp2px(AppContext.getApp(), 150f), dp2px(AppContext.getApp(), 110f))
            params.setMargins(0, 0, dp2px(AppContext.getApp(), 20f), 0)
            imgEmpty.layoutParams = params
            // Assumes ll_empty's parent is a RelativeLayout: a 260 dp tall block, 80 dp from the
            // top and centred horizontally.
            val relParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp2px(AppContext.getApp(), 260f))
            relParams.setMargins(0, dp2px(AppContext.getApp(), 80f), 0, 0)
            relParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            llEmpty.layoutParams = relParams
            tvEmpty.hide()
            tvAction.hide()
        }
        6 -> {
            tvEmpty2.text = "暂无记录"
            imgEmpty.setImageResource(R.mipmap.icon_empty_common)
            val params = LinearLayout.LayoutParams(dp2px(AppContext.getApp(), 150f), dp2px(AppContext.getApp(), 110f))
            params.setMargins(0, 0, dp2px(AppContext.getApp(), 20f), 0)
            imgEmpty.layoutParams = params
            val relParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp2px(AppContext.getApp(), 260f))
            // Unlike code 4, there is no top margin, and the block is centred both ways in its
            // parent.
            relParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            llEmpty.layoutParams = relParams
            tvEmpty.hide()
            tvAction.hide()
        }
    }
    setEmptyView(emptyView)
}

/**
 * Type 0, 1 or 2 picks the title and the padding, and only type 2 changes the background; any
 * other code keeps the layout's defaults.
 */
fun BaseQuickAdapter<*, *>.addSearchHeader(type: Int) {
    val headerView = LayoutInflater.from(AppContext.getApp()).inflate(R.layout.layout_search_empty, null)
    val tvType: TextView = headerView.findViewById(R.id.tv_type)
    val llAll: LinearLayout = headerView.findViewById(R.id.ll_all)
    when (type) {
        0 -> {
            tvType.text = "热搜项目"
            llAll.setPadding(dp2px(AppContext.getApp(), 10f), 0, dp2px(AppContext.getApp(), 10f), dp2px(AppContext.getApp(), 10f))
        }
        1 -> {
            tvType.text = "热搜直播"
            llAll.setPadding(0, 0, dp2px(AppContext.getApp(), 10f), dp2px(AppContext.getApp(), 10f))
        }
        2 -> {
            tvType.text = "热搜商机"
            llAll.setBackgroundResource(R.color.c_f5f5f5)
            llAll.setPadding(0, 0, 0, dp2px(AppContext.getApp(), 10f))
        }
    }
    setHeaderView(headerView)
}



fun BaseQuickAdapter<*, *>.setNbOnItemChildClickListener(interval: Long = 500, action: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit) {
    setOnItemChildClickListener { adapter, view, position ->
        val currentClickTime = System.currentTimeMillis()
            // A click within interval of the last accepted child click is dropped and does not
            // move the timestamp; with 500 ms, an accepted click at 1000 blocks one at 1400 and
            // lets through one at 1500.
            if (adapterChildLastClickTime == 0L || currentClickTime - adapterChildLastClickTime >= interval) {
            adapterChildLastClickTime = currentClickTime
                action(adapter, view, position)
        }
    }
}

fun BaseQuickAdapter<*, *>.setNbOnItemClickListener(interval: Long = 500, action: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit) {
    setOnItemClickListener { adapter, view, position ->
        val currentClickTime = System.currentTimeMillis()
        // Same gate as the child listener, using adapterLastClickTime, so a click in one list also
        // blocks clicks in every other list for interval ms.
        if (adapterLastClickTime == 0L || currentClickTime - adapterLastClickTime >= interval) {
            adapterLastClickTime = currentClickTime
            action(adapter, view, position)
        }
    }
}
