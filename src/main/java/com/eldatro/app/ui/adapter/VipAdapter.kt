/*
 * Renders membership tier cards, one per row, and picks each card's styling and price by its row
 * position, not by the String item. updateVip stores the plan list and copies the tier 1 and tier
 * 2 prices into price1 and price2. updateUser stores the current user, falling back to UserStore
 * when given null. Both methods then call notifyDataSetChanged, so convert redraws every row with
 * the latest prices and user. In convert, row 0 is the lower tier and every other row is the upper
 * tier, and the user's vip level decides which of two panels each card shows.
 */
package com.eldatro.app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.setTextColorRes
import com.zenvono.common.ext.show
import com.eldatro.app.R
import com.eldatro.app.data.bean.UserBean
import com.eldatro.app.data.bean.VipBean
import com.eldatro.app.util.UserStore

class VipAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_vip_title1),
    LoadMoreModule {

    var vipList = arrayListOf<VipBean>()
    var userBean: UserBean? = null

    /**
     * Each price stays "0" until updateVip supplies one; row 0 shows price1 and every other row
     * shows price2.
     */
    var price1 = "0"
    var price2 = "0"

    fun updateVip(vip: ArrayList<VipBean>) {
        vipList = vip
        // If several beans share a tier, the last one's price wins, and beans with other vip
        // values are skipped. A tier missing from the list keeps its earlier price rather than
        // resetting to "0".
        for (bean in vip) {
            if (bean.vip == 1) {
                price1 = bean.price
            } else if (bean.vip == 2) {
                price2 = bean.price
            }
        }
        notifyDataSetChanged()
    }

    fun updateUser(user: UserBean?) {
        if (user != null) {
            userBean = user
        } else {
            // The stored user can still be null if UserStore has none.
            userBean = UserStore.getUser()
        }
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val ivBg = helper.getView<ShapeableImageView>(R.id.shape_bg)
        val rlVip = helper.getView<View>(R.id.rl_vip)
        val tv1 = helper.getView<TextView>(R.id.tv1)
        val tv2 = helper.getView<TextView>(R.id.tv2)
        val tvMoney = helper.getView<TextView>(R.id.tv_money)
        val rlGet = helper.getView<View>(R.id.rl_vip_get)
        val tv11 = helper.getView<TextView>(R.id.tv11)
        val tv22 = helper.getView<TextView>(R.id.tv22)
        val ivTop = helper.getView<ImageView>(R.id.image_vip)
        // Copying into a local val lets the null check below smart-cast the user.
        val user = userBean

        if (helper.layoutPosition == 0) {
            helper.setGone(R.id.v_line, false)
            ivBg.setImageResource(R.mipmap.icon_vip_low_bg)
            ivTop.setImageResource(R.mipmap.icon_vip_low_top)
            tv1.text = "初级会员"
            tv1.setTextColorRes(R.color.white)
            tv2.text = "升级享3大会员特权"
            tv2.setTextColorRes(R.color.white)
            // This fixed text is replaced by price1 further down.
            tvMoney.text = "￥580"
            tvMoney.setTextColorRes(R.color.white)
            tv11.text = "恭喜您！"
            tv11.setTextColorRes(R.color.white)
            tv22.text = "升级为初级会员"
            tv22.setTextColorRes(R.color.white)
            // With no user, neither panel's visibility is set, so a recycled row keeps its
            // previous state.
            if (user != null) {
                // Any level above 0 counts as holding this tier, so a vip 2 user also sees rlVip
                // on row 0.
                if (user.vip > 0) {
                    rlVip.show()
                    rlGet.hide()
                } else {
                    rlVip.hide()
                    rlGet.show()
                }
            }
            tvMoney.text = "￥${price1}"
        } else {
            helper.setGone(R.id.v_line, true)
            ivBg.setImageResource(R.mipmap.icon_vip_bg2)
            ivTop.setImageResource(R.mipmap.icon_vip4)
            tv1.text = "尊享会员"
            tv1.setTextColorRes(R.color.c_333)
            tv2.text = "尽享7大尊贵特权"
            tv2.setTextColorRes(R.color.c_333)
            tvMoney.text = "￥9800"
            tvMoney.setTextColorRes(R.color.c_333)
            tv11.text = "恭喜您！"
            tv11.setTextColorRes(R.color.c_333)
            tv22.text = "升级为尊享会员"
            tv22.setTextColorRes(R.color.c_333)
            if (user != null) {
                // Only vip 2 shows rlVip here; a vip 1 user sees rlGet on this card.
                if (user.vip == 2) {
                    rlVip.show()
                    rlGet.hide()
                } else {
                    rlVip.hide()
                    rlGet.show()
                }
            }
            tvMoney.text = "￥${price2}"
        }

    }

}
