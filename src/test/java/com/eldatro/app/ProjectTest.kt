/*
 * Drives the project and live screens end to end under Robolectric: home, the project tab and its
 * filter, project and live search with history, the project detail (follow, interest, phone,
 * deposit), the followed list, live lists and paging. Helpers open MainActivity on a bottom tab,
 * fetch pager pages by their "f" plus index fragment tags, read a RecyclerView's BaseQuickAdapter
 * data and poll with await. Assertions rest on the fixed names, counts and room ids the app's
 * requests get back.
 */
package com.eldatro.app

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.eldatro.app.data.bean.LiveBean
import com.eldatro.app.data.bean.OrderBean
import com.eldatro.app.data.bean.ProData
import com.eldatro.app.ui.activity.AttenActivity
import com.eldatro.app.ui.activity.OrderCreateActivity
import com.eldatro.app.ui.activity.OrderPayActivity
import com.eldatro.app.ui.activity.ProViewActivity
import com.eldatro.app.ui.activity.SearchActivity
import com.eldatro.app.ui.fragment.HomeNewFragment
import com.eldatro.app.ui.fragment.HomeProItemFragment
import com.eldatro.app.ui.fragment.LiveDayFragment
import com.eldatro.app.ui.fragment.LiveFragment
import com.eldatro.app.ui.fragment.LiveHotFragment
import com.eldatro.app.ui.fragment.LiveSearchFragment
import com.eldatro.app.ui.fragment.ProFragment
import com.eldatro.app.ui.fragment.ProItemFragment
import com.eldatro.app.ui.fragment.ProSearchFragment
import com.eldatro.app.util.UserStore
import com.eldatro.app.widget.FilterPopWin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ProjectTest : AppTest() {
    /** Like waitFor, but lets the main clock run too (lazy loads and list states are posted late). */
    private fun await(done: () -> Boolean) = waitFor {
        // Each poll first advances the paused main looper clock by 100 ms, running delayed posts
        // that come due, then evaluates done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done()
    }

    /**
     * The cast is unchecked and the lookup does not wait, so callers first await the tag where the
     * page may still be pending.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> FragmentManager.page(i: Int) = findFragmentByTag("f$i") as T

    /**
     * The await round lets the main clock step so the tab switch settles before the tab's fragment
     * is looked up.
     */
    private fun main(item: Int): MainActivity = open<MainActivity>().also {
        it.mBind.navigation.selectedItemId = item
        await { true }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> RecyclerView.rows() = (adapter as BaseQuickAdapter<T, *>).data

    private fun names(rv: RecyclerView) = rv.rows<ProData>().map { it.project_name }

    /** The row view at adapter position [pos] (or its child [id]), laid out. */
    private fun RecyclerView.row(pos: Int, id: Int = 0): View {
        // Rows not yet laid out have no ViewHolder, so this waits for one at pos; id 0 returns the
        // whole row instead of a child.
        await { findViewHolderForAdapterPosition(pos) != null }
        val v = findViewHolderForAdapterPosition(pos)!!.itemView
        return if (id == 0) v else v.findViewById(id)
    }

    /**
     * Returns only after proDetailBean has loaded, so callers can read the filled views at once.
     */
    private fun detail(id: Int) = open<ProViewActivity>(Intent().putExtra("id", id)).also { v ->
        await { v.proDetailBean != null }
    }

    /**
     * The project tab is tagged "f1" in MainActivity's manager, as home is "f0" and live "f2".
     */
    private fun pro(): ProFragment = main(R.id.menu_pro).supportFragmentManager.page(1)

    /** Tab [i] once its list has rows (the tabs are rebuilt when the categories come twice, from home and from here). */
    private fun proPage(pro: ProFragment, i: Int): ProItemFragment {
        // The fragment is re-read by tag on every poll rather than held, so a page replaced by a
        // rebuild is never kept.
        await { (pro.childFragmentManager.findFragmentByTag("f$i") as ProItemFragment?)?.view != null && pro.childFragmentManager.page<ProItemFragment>(i).mBind.recyList.rows<ProData>().isNotEmpty() }
        return pro.childFragmentManager.page(i)
    }

    /** The filter popup the last tvFilter tap showed. */
    private fun filter(pro: ProFragment): FilterPopWin {
        tap(pro.mBind.tvFilter)
        // The latest popup is whatever was shown last, so the tap must show the filter before this
        // read.
        return shadowOf(app).latestPopupWindow as FilterPopWin
    }

    /** A pull-down on a SmartRefreshLayout. */
    private fun pull(v: View) = listOf(0 to 10f, 2 to 300f, 2 to 600f, 1 to 600f).forEach { (a, y) ->
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 20f, y, 0))
    }

    private fun chip(pop: FilterPopWin, list: Int, text: String) {
        // text must be one of the chip list's strings; its index in the adapter data is the row
        // tapped.
        val rv = pop.contentView.findViewById<RecyclerView>(list)
        tap(rv.row(rv.rows<String>().indexOf(text)))
    }

    /** The home tab shows the banner, the category tabs with projects and the live strip. */
    @Test
    fun homeShowsCategoriesProjectsAndLive() {
        val home: HomeNewFragment = main(R.id.menu_home).supportFragmentManager.page(0)
        // The assertions below read all three, so each must have arrived.
        await { home.titles.size == 6 && home.homeLiveAdapter.data.isNotEmpty() && home.vm.bannerData.value != null }
        assertEquals(listOf("为您推荐", "餐饮美食", "教育培训", "美容美发", "零售便利", "生活服务"), home.titles)
        assertEquals(View.VISIBLE, home.mBind.llLive.visibility)
        assertEquals("汇聚直播", home.mBind.liveTipText.text.toString())
        assertEquals(5, home.homeLiveAdapter.data.size)
        assertEquals("餐饮创业季", home.vm.bannerData.value!!.data[0].title)
        val first: HomeProItemFragment = home.childFragmentManager.page(0)
        await { first.mBind.recyList.rows<ProData>().size >= 10 }
        assertEquals("川味小面馆", names(first.mBind.recyList)[0])
    }

    /** The project tab lists "全部" and each category; the filter reloads the list. */
    @Test
    fun projectTabListsCategoriesAndFilters() {
        val pro = pro()
        val all = proPage(pro, 0)
        await { all.mBind.recyList.rows<ProData>().size >= 10 }
        // No smooth scroll, so page 2 is created at once; proPage then waits for its rows.
        pro.mBind.viewPager.setCurrentItem(2, false)
        val edu = proPage(pro, 2)
        await { edu.mBind.recyList.rows<ProData>().isNotEmpty() }
        assertEquals(listOf("少儿编程教室", "书法美育馆"), names(edu.mBind.recyList))
        val pop = filter(pro)
        assertTrue(pop.isShowing)
        // Confirming area 北京 closes the popup and reloads the visible category, leaving one of its
        // two projects.
        chip(pop, R.id.recy_area, "北京")
        tap(pop.contentView.findViewById(R.id.tv_sure))
        assertFalse(pop.isShowing)
        await { names(edu.mBind.recyList) == listOf("少儿编程教室") }
    }

    /** A keyword lists the matching projects; a miss shows "热搜项目" over all projects. */
    @Test
    fun searchesProjects() {
        val search = open<SearchActivity>()
        // Page 0 is the project search; page 1 is the live search used further down.
        val page: ProSearchFragment = search.supportFragmentManager.page(0)
        await { page.hotAdapter.data.isNotEmpty() }
        assertEquals(listOf("小面", "便利店", "编程", "美甲"), page.hotAdapter.data)
        // Row 2 is the third hot word, 编程; tapping it fills the search box and runs the search.
        tap(page.mBind.recyHot.row(2))
        await { names(page.mBind.recyList) == listOf("少儿编程教室") }
        assertEquals("编程", search.mBind.edSearch.text.toString())
        type(search.mBind.edSearch, "便利")
        tap(search.mBind.tvSearch)
        await { names(page.mBind.recyList) == listOf("24小时便利店") }
        // Calling search directly skips the text box; a keyword matching nothing falls back to a
        // header over the unfiltered list.
        page.search("火星")
        await { page.homeAdapter.headerLayoutCount == 1 && page.homeAdapter.data.size >= 10 }
        assertEquals("热搜项目", page.homeAdapter.headerLayout!!.findViewById<TextView>(R.id.tv_type).text.toString())
        // With one header, adapter position 1 is data[0], hence the id comparison with data[0].
        tap(page.mBind.recyList.row(1))
        assertEquals(page.homeAdapter.data[0].id, follow(search).intent.getIntExtra("id", 0))
    }

    /** The detail shows the project, its live strip (none without live rooms) and the deposit button. */
    @Test
    fun showsProjectDetail() {
        val v = detail(1)
        assertEquals("川味小面馆", v.mBind.tvProjectName.text.toString())
        assertEquals("成都", v.mBind.projectCity.text.toString())
        assertEquals("成都味道餐饮管理有限公司", v.mBind.companyName.text.toString())
        assertEquals("正在直播", v.mBind.tvStartTime.text.toString())
        assertEquals("观看直播", v.mBind.tvStartTip.text.toString())
        assertEquals(View.VISIBLE, v.mBind.tvPay.visibility)
        assertEquals("关注", v.mBind.tvGaunzhu.text.toString())
        // Project 3 offers no deposit and project 5 has no live rooms.
        assertEquals(View.GONE, detail(3).mBind.tvPay.visibility)
        assertEquals(View.GONE, detail(5).mBind.llLive.visibility) // no live rooms
    }

    /** Follow toggles on the detail (login first) and the list row follows suit. */
    @Test
    fun followsAndUnfollows() {
        val v = detail(2)
        tap(v.mBind.tvGaunzhu)
        assertEquals("LoginActivity", follow(v).javaClass.simpleName)
        val before = v.proDetailBean
        login()
        // Login makes the open detail fetch again; waiting for a new bean ensures the follow state
        // comes from a logged-in response.
        await { v.proDetailBean !== before }
        tap(v.mBind.tvGaunzhu)
        waitToast("关注成功")
        assertEquals("已关注", v.mBind.tvGaunzhu.text.toString())
        tap(v.mBind.tvGaunzhu)
        waitToast("取消关注")
        assertEquals("关注", v.mBind.tvGaunzhu.text.toString())
    }

    /** My followed projects list them; unfollowing the last shows the empty view. */
    @Test
    fun listsFollowedProjects() {
        login()
        val v = detail(4)
        tap(v.mBind.tvGaunzhu)
        waitToast("关注成功")
        val atten = open<AttenActivity>()
        val list = atten.supportFragmentManager.findFragmentById(R.id.fl_content) as ProItemFragment
        await { names(list.mBind.recyList) == listOf("少儿编程教室") }
        // Taps the row's follow control, not the row, so the project is unfollowed in place.
        tap(list.mBind.recyList.row(0, R.id.tv_follow))
        waitToast("取消关注")
        val adapter = list.mBind.recyList.adapter as BaseQuickAdapter<*, *>
        // Once the row is gone the adapter shows its empty view, whose action closes the screen.
        await { adapter.data.isEmpty() && adapter.hasEmptyView() }
        assertEquals("您还没有关注任何项目", adapter.emptyLayout!!.findViewById<TextView>(R.id.tv_empty).text.toString())
        tap(adapter.emptyLayout!!.findViewById(R.id.tv_action))
        assertTrue(atten.isFinishing)
    }

    /** Interest is sent once; later taps only say it is recorded. */
    @Test
    fun registersInterest() {
        login()
        val v = detail(5)
        tap(v.mBind.tvFun)
        waitToast("提交成功！线下业务人员近期会联系您洽谈！")
        assertTrue(v.mBind.tvFun.isSelected)
        tap(v.mBind.tvFun)
        assertEquals("您好！系统已记录您感兴趣的项目，线下业务人员近期会联系您洽谈", toast())
        // A freshly opened detail is also selected, so the interest outlives the first screen.
        assertTrue(detail(5).mBind.tvFun.isSelected)
    }

    /** The call button shows the number (copyable), or says there is none. */
    @Test
    fun showsPhoneNumber() {
        // Project 3 has no phone, so only a toast appears.
        tap(detail(3).mBind.tvCall)
        assertEquals("未添加联系电话", toast())
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val v = detail(1)
        tap(v.mBind.tvCall)
        assertTrue(v.phonePopWin.isShowing)
        assertEquals("028-66668888", v.phonePopWin.contentView.findViewById<TextView>(R.id.tv_pictures).text.toString())
        // Here the tv_album action copies the number to the clipboard rather than dialing.
        tap(v.phonePopWin.contentView.findViewById(R.id.tv_album))
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("028-66668888", clip.primaryClip!!.getItemAt(0).text.toString())
    }

    /** The deposit creates an order for the prepayment and opens the cashier. */
    @Test
    fun paysDeposit() {
        login()
        val v = detail(1)
        tap(v.mBind.tvPay)
        val create = follow(v) as OrderCreateActivity
        assertEquals("川味小面馆", create.mBind.tvName.text.toString())
        assertEquals("预付款 ￥500", create.mBind.tvMoney.text.toString())
        tap(create.mBind.tvPay)
        // Creating the order finishes this screen; the cashier it starts carries the OrderBean as
        // the "order" extra.
        await { create.isFinishing }
        val pay = follow(create) as OrderPayActivity
        val order = pay.intent.getSerializableExtra("order") as OrderBean
        assertEquals("川味小面馆", order.project.project_name)
        assertTrue(order.id > 0)
    }

    /** The live tab lists hot rooms (live first) and upcoming ones. */
    @Test
    fun listsLiveRooms() {
        val live: LiveFragment = main(R.id.menu_live).supportFragmentManager.page(2)
        await { live.childFragmentManager.findFragmentByTag("f0") != null }
        val hot: LiveHotFragment = live.childFragmentManager.page(0)
        await { hot.mBind.recyList.rows<LiveBean>().size == 4 }
        // Live (process) rooms come before waiting ones.
        assertEquals(listOf("process", "process", "wait", "wait"), hot.mBind.recyList.rows<LiveBean>().map { it.status })
        live.mBind.viewPager.setCurrentItem(1, false)
        await { live.childFragmentManager.findFragmentByTag("f1") != null }
        val day: LiveDayFragment = live.childFragmentManager.page(1)
        await { day.mBind.recyList.rows<LiveBean>().isNotEmpty() }
        assertEquals(listOf(102, 103), day.mBind.recyList.rows<LiveBean>().map { it.room_id })
    }

    /** The live page of the search lists the rooms whose title matches. */
    @Test
    fun searchesLive() {
        val search = open<SearchActivity>()
        search.mBind.viewPager.setCurrentItem(1, false)
        await { search.supportFragmentManager.findFragmentByTag("f1") != null }
        val page: LiveSearchFragment = search.supportFragmentManager.page(1)
        await { page.hotAdapter.data.isNotEmpty() }
        type(search.mBind.edSearch, "果饮")
        tap(search.mBind.tvSearch)
        await { page.liveAdapter.data.size == 2 }
        // Sorted because only which rooms match is checked, not their order.
        assertEquals(listOf(102, 104), page.liveAdapter.data.map { it.room_id }.sorted())
        page.search("火星")
        await { page.liveAdapter.headerLayoutCount == 1 && page.liveAdapter.data.size == 5 }
        assertEquals("热搜直播", page.liveAdapter.headerLayout!!.findViewById<TextView>(R.id.tv_type).text.toString())
    }

    /** The detail's live strip and a live row open the room's mini program page in WeChat. */
    @Test
    fun watchesLive() {
        val v = detail(1)
        tap(v.mBind.tvStartTip)
        // The started intent's data ends with the mini program path for room 101, project 1's
        // room.
        assertTrue(shadowOf(app).nextStartedActivity.data.toString().endsWith("pages/list/appLive?room_id=101"))
        val search = open<SearchActivity>()
        search.mBind.viewPager.setCurrentItem(1, false)
        await { search.supportFragmentManager.findFragmentByTag("f1") != null }
        val page: LiveSearchFragment = search.supportFragmentManager.page(1)
        page.search("招商")
        await { page.liveAdapter.data.size == 1 }
        tap(page.mBind.recyList.row(0))
        assertTrue(shadowOf(app).nextStartedActivity.data.toString().endsWith("room_id=${page.liveAdapter.data[0].room_id}"))
    }

    /** Paging: 10 rows, load-more adds the last 2 and ends; a pull-to-refresh starts over at page 1. */
    @Test
    fun pagingLoadsMoreThenEnds() {
        val all = proPage(pro(), 0)
        val adapter = all.mBind.recyList.adapter as BaseQuickAdapter<ProData, *>
        await { adapter.data.size >= 10 }
        // Loading may already have begun after the first page, so it is forced only when not
        // already Loading.
        if (adapter.loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading) adapter.loadMoreModule.loadMoreToLoading()
        // 10 first-page rows plus the last 2 make 12, and the status becomes End as no page
        // remains.
        await { adapter.data.size == 12 && adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        assertEquals(12, adapter.data.map { it.id }.toSet().size)
        pull(all.mBind.smartRefresh)
        // A refresh restarts at page 1, so the size lands in 10..21; appending a first page to the
        // 12 would reach 22 with repeated ids.
        await { adapter.data.size >= 10 && adapter.data.size < 12 + 10 }
        assertEquals(adapter.data.size, adapter.data.map { it.id }.toSet().size)
    }

    /** A home pull-to-refresh reloads the first page of the list and the live strip, without repeats. */
    @Test
    fun homeRefreshStartsOver() {
        val home: HomeNewFragment = main(R.id.menu_home).supportFragmentManager.page(0)
        await { home.childFragmentManager.findFragmentByTag("f0") != null && home.homeLiveAdapter.data.size == 5 }
        val first: HomeProItemFragment = home.childFragmentManager.page(0)
        val adapter = first.mBind.recyList.adapter as BaseQuickAdapter<ProData, *>
        await { adapter.data.size >= 10 }
        if (adapter.loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading) adapter.loadMoreModule.loadMoreToLoading()
        await { adapter.data.size == 12 && adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        pull(home.mBind.smartRefresh)
        // Nothing signals the refresh's end, so 1.5 s of wall time passes while the main clock
        // steps.
        val end = System.currentTimeMillis() + 1500
        await { System.currentTimeMillis() > end }
        // The same five rooms once each, in order, not a second copy appended.
        assertEquals(listOf(101, 102, 103, 104, 105), home.homeLiveAdapter.data.map { it.room_id })
        assertEquals(adapter.data.size, adapter.data.map { it.id }.toSet().size)
    }

    /** The followed list drops only the project that was unfollowed, also when it is followed again. */
    @Test
    fun followedListDropsOnlyTheUnfollowed() {
        login()
        listOf(4, 6).forEach { tap(detail(it).mBind.tvGaunzhu); waitToast("关注成功") }
        val atten = open<AttenActivity>()
        val list = atten.supportFragmentManager.findFragmentById(R.id.fl_content) as ProItemFragment
        await { names(list.mBind.recyList) == listOf("少儿编程教室", "轻奢美甲") }
        tap(list.mBind.recyList.row(0))
        val v = follow(atten) as ProViewActivity
        await { v.proDetailBean != null }
        tap(v.mBind.tvGaunzhu)
        waitToast("取消关注")
        // Unfollowing from the detail removes only that row from the list still open behind it.
        await { names(list.mBind.recyList) == listOf("轻奢美甲") }
        tap(v.mBind.tvGaunzhu)
        waitToast("关注成功")
        // Following again does not restore the row; the list is read at once without waiting.
        assertEquals(listOf("轻奢美甲"), names(list.mBind.recyList))
    }

    /** The filter narrows every tab by all three choices together; reset widens it again. */
    @Test
    fun filterNarrowsTheList() {
        val pro = pro()
        val all = proPage(pro, 0)
        await { all.mBind.recyList.rows<ProData>().size >= 10 }
        val pop = filter(pro)
        chip(pop, R.id.recy_area, "成都")
        tap(pop.contentView.findViewById(R.id.tv_sure))
        // Area 成都 alone leaves two projects in the 全部 tab.
        await { names(all.mBind.recyList).toSet() == setOf("川味小面馆", "社区生鲜") }
        // The returned popup is ignored and chips are tapped on the first pop, so the same
        // FilterPopWin must show again with earlier choices kept.
        filter(pro)
        chip(pop, R.id.recy_person, "5-20人")
        tap(pop.contentView.findViewById(R.id.tv_sure))
        // Adding 5-20人 to 成都 leaves one, so choices combine rather than replace.
        await { names(all.mBind.recyList) == listOf("社区生鲜") }
        filter(pro)
        chip(pop, R.id.recy_money, "10万以下")
        tap(pop.contentView.findViewById(R.id.tv_sure))
        // A third condition, 10万以下, matches nothing.
        await { all.mBind.recyList.rows<ProData>().isEmpty() }
        filter(pro)
        // Reset clears all three choices, and confirming brings back the full list of at least 10.
        tap(pop.contentView.findViewById(R.id.tv_reset))
        tap(pop.contentView.findViewById(R.id.tv_sure))
        await { all.mBind.recyList.rows<ProData>().size >= 10 }
    }

    /** Search history: newest first, no repeats, at most 10, kept across visits, cleared by 清空. */
    @Test
    fun searchHistoryKeepsTenNewest() {
        val search = open<SearchActivity>()
        val page: ProSearchFragment = search.supportFragmentManager.page(0)
        await { page.isResumed }
        (1..11).forEach { page.search("k$it") }
        // k5 is already stored; searching it again moves it to the front instead of adding a copy.
        page.search("k5")
        // 11 searches give k11 down to k1, the cap of 10 drops k1, then k5 moves to the top.
        val expected = listOf("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2")
        assertEquals(expected, page.hisAdapter.data)
        assertEquals(expected, UserStore.get("his_project"))
        // A new SearchActivity reads the saved history back.
        val again: ProSearchFragment = open<SearchActivity>().supportFragmentManager.page(0)
        await { again.hisAdapter.data == expected }
        assertEquals(View.VISIBLE, again.mBind.llHis.visibility)
        // Clearing hides the block and empties the stored list too.
        tap(again.mBind.clearText)
        assertEquals(View.GONE, again.mBind.llHis.visibility)
        assertTrue(UserStore.get("his_project").isEmpty())
    }
}
