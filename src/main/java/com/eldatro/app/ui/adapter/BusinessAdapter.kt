/*
 * Binds each BusinessBean to an item_business row in a load-more list. Each row shows the poster's
 * name, the post time, job and company, avatar and description. It also shows a status label that
 * only the owner sees, a spacer above the first data row, a comma-joined list of likers, the like
 * icon state and a three-column image grid. The host screen sets businessActivity or
 * searchActivity so that image taps can open a viewer, and type decides whether the more icon
 * shows. Views that may be hidden are set shown or hidden in both branches, because
 * BaseQuickAdapter reuses holders across items.
 */
package com.eldatro.app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.setTextColorRes
import com.zenvono.common.ext.show
import com.eldatro.app.R
import com.eldatro.app.data.bean.BusinessBean
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.loadImage
import com.eldatro.app.ext.setNbOnItemChildClickListener
import com.eldatro.app.ext.showImages
import com.eldatro.app.ui.activity.BusinessActivity
import com.eldatro.app.ui.activity.SearchActivity
import com.eldatro.app.util.FormatUtil
import com.eldatro.app.util.UserStore
import com.eldatro.app.widget.ExpandTextView

class BusinessAdapter() :
    BaseQuickAdapter<BusinessBean, BaseViewHolder>(R.layout.item_business), LoadMoreModule {

    /**
     * Host screens used as the context for showImages; businessActivity is tried first, and a
     * thumbnail tap does nothing when both are null.
     */
    var businessActivity: BusinessActivity? = null

    var searchActivity: SearchActivity? = null

    var flag = 0

    /**
     * Only the value 1 shows the iv_more icon; any other value hides it.
     */
    var type = 0

    override fun convert(holder: BaseViewHolder, item: BusinessBean) {
        // The real name wins; an empty one falls back to the nickname.
        val nikeName = item.customer.realname
        holder.setText(
            R.id.tv_title,
            if (nikeName.isEmpty()) item.customer.nickname else nikeName
        )
        val time = item.show_time
        // When FormatUtil.parseLong gives a value above 0, the string goes through formatTimeAgo;
        // otherwise the raw show_time text is shown unchanged.
        val longTime = FormatUtil.parseLong(time)
        holder.setText(R.id.tv_time, if (longTime > 0) FormatUtil.formatTimeAgo(time) else time)
        val job = item.customer.position
        // A non-empty position gets a leading slash, e.g. "Manager" becomes "/Manager"; an empty
        // one clears the view.
        holder.setText(R.id.tv_job, if (job.isEmpty()) "" else "/$job")
        val company = item.customer.company_name
        holder.setText(R.id.tv_company, if (company.isEmpty()) "" else company)
        // The company view is collapsed, not just blanked, when the name is empty.
        holder.setGone(R.id.tv_company, item.customer.company_name.isEmpty())

        holder.getView<ImageView>(R.id.iv_avatar).loadImage(item.customer.avatar, R.mipmap.icon_user_default)
        holder.getView<ExpandTextView>(R.id.tv_desc).text = item.information

        holder.getView<ImageView>(R.id.iv_more).visibility = if (type == 1) View.VISIBLE else View.GONE
        val tvState = holder.getView<View>(R.id.tv_status)
        val userBean = UserStore.getUser()
        // The status label appears only when the signed-in user's user_id matches the item's
        // customer_id, and it shows the show_status text.
        if (userBean?.user_id == item.customer_id) {
            // 判断是不是自家的内容
            show(tvState)
            (tvState as TextView).text = item.show_status
            // Status 0 and 2 keep the label visible, in the theme colour and in c_f95555
            // respectively, and 1 hides it; any other status leaves it shown without changing its
            // colour.
            when (item.status) {
                0 -> {
                    tvState.setTextColorRes(R.color.the_theme_color)
                    show(tvState)
                }

                1 -> {
                    tvState.setTextColorRes(R.color.the_theme_color)
                    hide(tvState)
                }

                2 -> {
                    tvState.setTextColorRes(R.color.c_f95555)
                    show(tvState)
                }
            }
        } else {
            hide(tvState)
        }
        // With a header, layoutPosition 0 is the header and the first data row is at 1, so v_top
        // shows only above the first data row in either case.
        if (hasHeaderLayout()) {
            if (holder.layoutPosition == 1) {
                show(holder.getView(R.id.v_top))
            } else {
                hide(holder.getView(R.id.v_top))
            }
        } else {
            if (holder.layoutPosition == 0) {
                show(holder.getView(R.id.v_top))
            } else {
                hide(holder.getView(R.id.v_top))
            }
        }

        // A null or empty like list hides the whole likes row.
        if (item.like == null) {
            hide(holder.getView(R.id.ll_zan))
        } else {
            if (item.like.isNotEmpty()) {
                // Each liker's nickname gets a trailing comma, then the last character is cut, so
                // likers A and B give "A,B"; the list is known to be non-empty here.
                val str = arrayListOf<String>()
                for (d in item.like) {
                    str.add(d.customer.nickname + ",")
                }
                val builder = StringBuilder()
                for (s in str) {
                    builder.append(s)
                }
                val replace = builder.toString().substring(0, builder.toString().length - 1)
                holder.setText(R.id.tv_zan, replace)
                show(holder.getView<View>(R.id.ll_zan))
            } else {
                hide(holder.getView(R.id.ll_zan))
            }
        }

        // The like icon is selected when is_like exists and has a non-zero customer_id.
        holder.getView<ImageView>(R.id.iv_zan).isSelected =
            item.is_like != null && item.is_like.customer_id != 0


        // A new image adapter is created on every bind and attached to the grid with three
        // columns.
        val imgAdapter = BusinessImgAdapter()
        val recyImg = holder.getView<RecyclerView>(R.id.recy_img)
        if (item.show_image == null) {
            hide(recyImg)
        } else {
            if (item.show_image.isNotEmpty()) {
                recyImg.initRecycler(GridLayoutManager(context, 3), imgAdapter, false, true)
                imgAdapter.setList(item.show_image)
                imgAdapter.addChildClickViewIds(R.id.iv_thum)
                // Tapping a thumbnail opens the item's full image list at the tapped position.
                imgAdapter.setNbOnItemChildClickListener { _, view, position ->
                    when (view.id) {
                        R.id.iv_thum -> {
                            val inBusiness = businessActivity
                            if (inBusiness != null) {
                                showImages(inBusiness, view, item.show_image, position)
                            } else {
                                val inSearch = searchActivity
                                if (inSearch != null) {
                                    showImages(inSearch, view, item.show_image, position)
                                }
                            }
                        }
                    }
                }
                show(recyImg)
            } else {
                hide(recyImg)
            }
        }

    }

}
