/*
 * Binds each UserChild to an item_invita row in a load-more list. The row shows the invited user's
 * name, a masked phone number, the registration date, the avatar and a level badge. The badge is
 * first chosen from level, then overwritten when vip is 1 or 2, so vip takes precedence.
 */
package com.eldatro.app.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenvono.common.ext.setTextColorRes
import com.eldatro.app.R
import com.eldatro.app.data.bean.UserChild
import com.eldatro.app.ext.loadImage

class InvitaAdapter() :
    BaseQuickAdapter<UserChild,BaseViewHolder>(R.layout.item_invita),LoadMoreModule{
    override fun convert(holder: BaseViewHolder, item: UserChild) {
        // The phone is masked by keeping characters 0–2 and 7–10, e.g. 12345678901 gives
        // 123****8901; a phone shorter than 11 characters makes subSequence throw.
        val phoneStr = item.user_profile.phone.subSequence(startIndex = 0, endIndex = 3)
        val phoneStr2 = item.user_profile.phone.subSequence(startIndex = 7, endIndex = 11)
        val phone = "$phoneStr****$phoneStr2"
        val name = item.user_profile.realname
        // An empty real name falls back to the nickname.
        holder.setText(R.id.tv_name,name.ifEmpty {
            item.user_profile.nickname
        })
            .setText(R.id.tv_phone,phone)
        val createTime=item.user_profile.created_at
        // Keeps the first 10 characters of created_at as the shown date; a shorter string makes
        // substring throw.
        val time=createTime.substring(0,10)
        holder.setText(R.id.tv_time,"注册时间："+time)
        holder.getView<ImageView>(R.id.iv_avatar2).loadImage(item.user_profile.avatar,R.mipmap.icon_user_default)
        val tvLevel=holder.getView<TextView>(R.id.tv_level)
        // Levels 1 and 2 get their own style; any other value, including 0, falls back to the grey
        // 普通用户 (ordinary user) badge.
        when (item.user_profile.level) {
            1 -> {
                tvLevel.setBackgroundResource(R.drawable.shape_theme_tran_24)
                tvLevel.setTextColorRes(R.color.the_theme_color)
                tvLevel.text="认证用户"
            }
            2 -> {
                tvLevel.setBackgroundResource(R.drawable.shape_wallet_10)
                tvLevel.setTextColorRes(R.color.c_855429)
                tvLevel.text="尊享会员"
            }
            else -> {
                tvLevel.setBackgroundResource(R.drawable.shape_999_tran_24)
                tvLevel.setTextColorRes(R.color.c_999)
                tvLevel.text="普通用户"
            }
        }

        // Runs after the level choice, so vip 1 or 2 replaces the badge, e.g. level 1 with vip 2
        // shows 尊享会员; other vip values keep the level badge.
        if (item.user_profile.vip==1){
            tvLevel.setBackgroundResource(R.drawable.shape_wallet_10)
            tvLevel.setTextColorRes(R.color.c_855429)
            tvLevel.text="初级会员"
        }else if (item.user_profile.vip==2){
            tvLevel.setBackgroundResource(R.drawable.shape_wallet_10)
            tvLevel.setTextColorRes(R.color.c_855429)
            tvLevel.text="尊享会员"
        }

    }

}
