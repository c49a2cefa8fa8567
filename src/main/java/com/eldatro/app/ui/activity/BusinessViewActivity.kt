/*
 * Shows one business record loaded by the "id" extra, and lets the current user like or unlike it
 * and, if they own it, delete it. initView sends the load request, and the businessData observer
 * stores the result in businessBean and calls setData to fill every view. A like tap calls
 * businessLike, and on success the releaseLikeData observer flips the like state in the local bean
 * and redraws the like views without reloading. Delete goes from the more icon through two
 * callbacks to businessDel, and a true result on delData broadcasts the change and closes the
 * screen. Likes do nothing until businessBean has arrived.
 */
package com.eldatro.app.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvono.common.ext.show
import com.zenvono.common.ext.invisible
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.setTextColorRes
import com.zenvono.common.ext.showToast
import com.zenvono.common.util.extra
import com.eldatro.app.AppEvents
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.bean.BusinessBean
import com.eldatro.app.data.bean.Customer
import com.eldatro.app.data.bean.IsLike
import com.eldatro.app.data.bean.Like
import com.eldatro.app.data.vm.BusinessVm
import com.eldatro.app.databinding.ActivityBusinessViewBinding
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.loadImage
import com.eldatro.app.ext.setNbOnItemClickListener
import com.eldatro.app.ext.showCommon
import com.eldatro.app.ext.showDel
import com.eldatro.app.ext.showImages
import com.eldatro.app.ui.adapter.BusinessImgAdapter
import com.eldatro.app.util.FormatUtil
import com.eldatro.app.util.UserStore

class BusinessViewActivity : BaseActivity<BusinessVm, ActivityBusinessViewBinding>() {
    override fun layoutId(): Int = R.layout.activity_business_view
    /**
     * Defaults to 0 when the intent lacks the extra, and is used for both the load and the delete
     * requests.
     */
    val id by extra("id", 0)
    private val flag by extra("flag", 0)

    /**
     * Stays null until businessData emits a non-null bean, and every like handler below skips its
     * work while it is null.
     */
    var businessBean: BusinessBean? = null
    override fun initView() {
        super.initView()

        titleBar.initTitleBar("商机详情")

        // The result comes back through the businessData observer set up in createObserver.
        vm.businessShow(id)
        // Logged-out users are sent to LoginActivity instead, and the like request uses the loaded
        // bean's id rather than the extra.
        mBind.ivZan.onClick {
            if (UserStore.isLogin()) {
                businessBean?.let {
                    vm.businessLike(it.id)
                }
            } else {
                startActivity(
                    Intent(
                        this@BusinessViewActivity,
                        LoginActivity::class.java
                    )
                )
            }

        }
        mBind.ivMore.onClick {
            // The delete request is sent only from the callback passed to showCommon, which is
            // itself reached from the showDel callback.
            showDel(it) {
                showCommon({
                    vm.businessDel(id)
                })
            }
        }
    }

    override fun createObserver() {
        // Null or any other value that is not true or false falls into the empty else branch and
        // is ignored.
        vm.delData.observe(this) {
            when (it) {
                true -> {
                    showToast("删除成功")
                    AppEvents.businessAction.postValue("BUSINESS_ACTION_DEL")
                    finish()
                }

                false -> {
                    showToast("删除失败")
                }

                else -> {}
            }
        }
        // Null emissions are skipped, so a bean that is already shown stays on screen.
        vm.businessData.observe(this) {
            it?.let {
                businessBean = it
                setData()
            }
        }
        vm.releaseLikeData.observe(this) {
            // True only says the request succeeded, so whether it was a like or an unlike is read
            // from the local is_like state.
            when (it) {
                true -> {
                    //点赞,取消点赞
                    businessBean?.let {
                        // Not liked means either no is_like or a customer_id of 0, and this branch
                        // handles a new like.
                        if (it.is_like == null || it.is_like!!.customer_id == 0) {
                            //点赞成功
                            showToast("点赞成功")
                            val user = UserStore.getUser()!!
                            // The current user is put first in the like list, so their name leads
                            // the joined text.
                            it.is_like = IsLike(it.id, user.user_id)
                            it.like.add(
                                0,
                                Like(
                                    it.id,
                                    Customer(
                                        user.avatar,
                                        nickname = user.nickname
                                    ),
                                    user.user_id
                                )
                            )
                        } else {
                            //取消点赞
                            showToast("取消点赞")
                            // Removes every entry from the same customer, then sets customer_id to
                            // 0 instead of clearing is_like, which the check above also reads as
                            // not liked.
                            it.like = it.like.filter { l ->
                                l.customer_id != it.is_like?.customer_id
                            } as ArrayList<Like>
                            it.is_like?.customer_id = 0
                        }
                        mBind.ivZan.isSelected =
                            (it.is_like != null && it.is_like!!.customer_id != 0)
                        if (it.like.isNullOrEmpty()) {
                            hide(mBind.llZan)
                        } else {
                            // Names are joined with a trailing comma that the substring then
                            // drops, so likes by A and B give "A,B," and then "A,B".
                            var nickname = ""
                            for (item in it.like) {
                                nickname += item.customer.nickname + ","
                            }
                            mBind.tvZan.text = nickname.substring(0, nickname.length - 1)
                            show(mBind.llZan)
                        }
                    }

                    // Posted after both a successful like and a successful unlike.
                    AppEvents.businessAction.postValue("BUSINESS_ACTION_LIKE")

                }

                false -> {

                    //点赞失败
                    showToast("点赞失败")
                }

                else -> {}
            }
        }
    }

    /**
     * Redraws every field from businessBean and runs again on each businessData emission.
     */
    private fun setData() {
        businessBean?.let { it: BusinessBean ->
            mBind.tvTitle.text =
                if (it.customer.realname.isNotEmpty()) it.customer.realname else it.customer.nickname
            // A positive value from parseLong is shown as relative time, and anything else is
            // shown as the raw text.
            mBind.tvTime.text = if (FormatUtil.parseLong(it.show_time) > 0L) {
                FormatUtil.formatTimeAgo(it.show_time)
            } else {
                it.show_time
            }
            // A non-empty position gets a leading slash, and an empty one gives blank text.
            mBind.tvJob.text = it.customer.position.let {
                if (it.isEmpty()) "" else "/$it"
            }
            if (it.customer.company_name.isEmpty()) {
                hide(mBind.tvCompany)
            } else {
                mBind.tvCompany.text = it.customer.company_name
            }
            mBind.ivAvatar.loadImage(it.customer.avatar, R.mipmap.icon_user_default)
            mBind.tvDesc.text = it.information

            // Only the owner, whose user_id equals the bean's customer_id, sees the more icon and
            // the status text.
            UserStore.getUser()?.let {
                if (it.user_id == this.businessBean?.customer_id) {
                    show(mBind.ivMore)
                    show(mBind.tvStatus)
                    mBind.tvStatus.text = this.businessBean?.show_status
                    // Status 0 and 2 keep the text visible in different colours, and 1 makes it
                    // invisible. Any other value stays visible because of the show call above.
                    when (this.businessBean?.status) {
                        0 -> {
                            mBind.tvStatus.setTextColorRes(R.color.the_theme_color)
                            show(mBind.tvStatus)
                        }

                        1 -> {
                            mBind.tvStatus.setTextColorRes(R.color.the_theme_color)
                            invisible(mBind.tvStatus)
                        }

                        2 -> {
                            mBind.tvStatus.setTextColorRes(R.color.c_f95555)
                            show(mBind.tvStatus)
                        }


                    }

                } else {
                    invisible(mBind.tvStatus)
                    hide(mBind.ivMore)
                }

            } ?: let {
                // When no user is logged in, only the status is made invisible here.
                invisible(mBind.tvStatus)

            }
            if (it.like.isNullOrEmpty()) {
                hide(mBind.llZan)
            } else {
                var nickname = ""
                for (item in it.like) {
                    nickname += item.customer.nickname + ","
                }
                mBind.tvZan.text = nickname.substring(0, nickname.length - 1)
                show(mBind.llZan)
            }
            mBind.ivZan.isSelected =
                (it.is_like != null && it.is_like!!.customer_id != 0)
            val images = it.show_image
            // A new adapter is made on every call, and it is only attached when there are images.
            val adapter = BusinessImgAdapter()
            if (images == null) {
                hide(mBind.recyImg)
            } else {
                if (images.isNotEmpty()) {
                    // Three columns, and a tap on iv_thum opens the image viewer at the tapped
                    // position over the same list.
                    mBind.recyImg.initRecycler(GridLayoutManager(this, 3), adapter)
                    adapter.setList(images)
                    adapter.addChildClickViewIds(R.id.iv_thum)
                    adapter.setNbOnItemClickListener { _, view, position ->
                        if (view.id == R.id.iv_thum) {
                            showImages(this@BusinessViewActivity, view, images, position)
                        }
                    }
                    show(mBind.recyImg)
                } else {
                    hide(mBind.recyImg)
                }
            }


        }
    }

}
