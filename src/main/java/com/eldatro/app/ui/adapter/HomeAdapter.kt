/*
 * Binds each ProData to an item_home_pro card in a load-more list. The card shows the project
 * name, introduction, a composed summary line, a TOP badge for recommended projects, an optional
 * type tag, a follow button styled by follow state and a cover image loaded from home_page.
 */
package com.eldatro.app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.setTextColorRes
import com.zenvono.common.ext.show
import com.eldatro.app.R
import com.eldatro.app.data.bean.ProData
import com.eldatro.app.ext.loadImage

class HomeAdapter() :
    BaseQuickAdapter<ProData,BaseViewHolder>(R.layout.item_home_pro),LoadMoreModule{
    override fun convert(holder: BaseViewHolder, item: ProData) {
        holder.setText(R.id.tv_info,item.project_name)
            .setText(R.id.tv_title,item.introduction)
            .setText(R.id.tv_desc,"总部${item.project_city}/意向合作${item.intention_custmers}人/预计投资${item.show_investment}")
            .setText(R.id.tv_index,"TOP")
        // The badge shows only when is_recommend is exactly 1.
        holder.getView<LinearLayout>(R.id.ll_index).visibility= if (item.is_recommend==1) View.VISIBLE else View.GONE
        val tvFollow = holder.getView<TextView>(R.id.tv_follow)
        val tvType = holder.getView<TextView>(R.id.tv_type)
        // The type tag is hidden when charact_name is empty.
        if (item.charact.charact_name.isNotEmpty()){
            tvType.text=item.charact.charact_name
            show(tvType)
        }else{
            hide(tvType)
        }
        // follow 0 shows the unselected white 关注 (follow) button; any other value shows the
        // selected grey 已关注 (following) state.
        if (item.follow==0){
            tvFollow.isSelected=false
            tvFollow.text="关注"
            tvFollow.setTextColorRes(R.color.white)
        }else{
            tvFollow.isSelected=true
            tvFollow.text="已关注"
            tvFollow.setTextColorRes(R.color.c_b5b5b5)
        }
        holder.getView<ImageView>(R.id.iv_content).loadImage(item.home_page)
    }
}
