/*
 * Two parts. First, a two-card list whose adapter gets the stored user and the prices from
 * vipList; a card's get button opens OrderCreateActivity with type 2. Second, a pager of two
 * static benefit pages, each a VipTitleFragment. The vip extra picks the title and the starting
 * page.
 */
package com.eldatro.app.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvono.common.util.ActivityMessenger
import com.zenvono.common.util.extra
import com.eldatro.app.R
import com.eldatro.app.base.BaseActivity
import com.eldatro.app.data.vm.UserVm
import com.eldatro.app.databinding.ActivityVipBinding
import com.eldatro.app.ext.bindVipTabIndicator
import com.eldatro.app.ext.initRecycler
import com.eldatro.app.ext.initTabsPagerFragments
import com.eldatro.app.ext.initTitleBar
import com.eldatro.app.ext.setNbOnItemChildClickListener
import com.eldatro.app.ui.adapter.VipAdapter
import com.eldatro.app.util.UserStore

/** 会员: the two VIP cards with their prices, the benefits of each tier, and buying one. */
class VipActivity : BaseActivity<UserVm, ActivityVipBinding>() {

    /** The user's current VIP level (0 none, 1 初级, 2 尊享). */
    val vip: Int by extra("vip", 0)

    /**
     * Draws the cards and holds price1 and price2 after updateVip.
     */
    private val vipAdapter by lazy { VipAdapter() }

    override fun layoutId(): Int = R.layout.activity_vip

    override fun initView() {
        super.initView()
        titleBar.initTitleBar(if (vip > 0) "我的权益" else "成为会员")
        titleBar.setBackgroundResource(R.color.white)
        mBind.recyList.initRecycler(LinearLayoutManager(this), vipAdapter)
        // The items only mark the two card positions; what each card shows comes from updateUser
        // and updateVip.
        vipAdapter.setList(listOf("1", "2"))
        vipAdapter.updateUser(UserStore.getUser())
        vipAdapter.addChildClickViewIds(R.id.rl_vip_get)
        // Prices are read at tap time, so before vipData arrives they are whatever the adapter
        // starts with.
        vipAdapter.setNbOnItemChildClickListener { _, _, position ->
            // Card 0 is 初级 (vip 1), card 1 is 尊享 (vip 2).
            ActivityMessenger.startActivity<OrderCreateActivity>(
                this,
                "type" to 2,
                "vip" to position + 1,
                "money" to if (position == 0) vipAdapter.price1 else vipAdapter.price2
            )
        }
        val fragments = arrayListOf<Fragment>(
            VipTitleFragment.newInstance(R.layout.fragment_vip_title1),
            VipTitleFragment.newInstance(R.layout.fragment_vip_title2)
        )
        mBind.viewPager.initTabsPagerFragments(this, fragments)
        mBind.magicIndicator.bindVipTabIndicator(mBind.viewPager, listOf("初级会员", "尊享会员"))
        // vip 2 starts on the second page, 0 or 1 on the first; false skips the scroll animation.
        mBind.viewPager.setCurrentItem(if (vip == 2) 1 else 0, false)
        // The answer arrives on vipData and reaches the adapter through createObserver.
        vm.vipList()
    }

    override fun createObserver() {
        vm.vipData.observe(this) {
            vipAdapter.updateVip(it)
        }
    }
}

/** One static page of VIP benefits (fragment_vip_title1 or fragment_vip_title2). */
class VipTitleFragment : Fragment() {
    companion object {
        /**
         * The layout id goes into arguments, so a fragment the system recreates still knows its
         * page; requireArguments throws if the fragment was built without newInstance.
         */
        fun newInstance(layoutId: Int) = VipTitleFragment().apply {
            arguments = Bundle().apply { putInt("layout", layoutId) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(requireArguments().getInt("layout"), container, false)
}
