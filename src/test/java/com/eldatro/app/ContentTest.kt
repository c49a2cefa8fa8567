/*
 * Drives the business-post, news, meeting check-in and scanner screens end to end against the
 * local backend that AppTest starts, checking what each screen shows and which toasts it raises.
 * Helpers build on AppTest's tap and waitFor. go turns the intent a tap starts into a live
 * activity, and row forces a RecyclerView layout so a holder exists for a position. verified,
 * publish, join and code chain into the states that later steps need. The QR helpers read the
 * bitmap SignActivity shows and either decode it with ZXing or write it, or a new code, to a PNG
 * that scan feeds to CaptureHelper. Because UserStore holds whichever user logged in last, the
 * order of login calls inside a test decides who acts.
 */
package com.eldatro.app

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eldatro.app.data.bean.BusinessBean
import com.eldatro.app.data.vm.authIndividual
import com.eldatro.app.ui.activity.AuthActivity
import com.eldatro.app.ui.activity.BusinessActivity
import com.eldatro.app.ui.activity.BusinessViewActivity
import com.eldatro.app.ui.activity.LoginActivity
import com.eldatro.app.ui.activity.NewsActivity
import com.eldatro.app.ui.activity.NewsViewActivity
import com.eldatro.app.ui.activity.OrderCreateActivity
import com.eldatro.app.ui.activity.OrderPayActivity
import com.eldatro.app.ui.activity.ReleaseActivity
import com.eldatro.app.ui.activity.ScanActivity
import com.eldatro.app.ui.activity.SearchActivity
import com.eldatro.app.ui.activity.SignActivity
import com.eldatro.app.ui.activity.SignRecordActivity
import com.eldatro.app.ui.activity.SignSuccessActivity
import com.eldatro.app.ui.activity.TopicActivity
import com.eldatro.app.ui.activity.TopicViewActivity
import com.eldatro.app.ui.fragment.BusinessSearchFragment
import com.eldatro.app.ui.fragment.MyFragment
import com.eldatro.app.util.UserStore
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeWriter
import com.king.zxing.CaptureHelper
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

class ContentTest : AppTest() {

    // ---- helpers ----

    /** Lets [ms] of main-looper time pass (delayed posts, lazy loads, layout). */
    private fun pass(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Taps [v] and returns the activity the tap started (created and resumed). */
    private fun go(v: View): Activity {
        // Clearing first stops an intent left over from earlier steps from being mistaken for the
        // one this tap starts.
        shadowOf(app).clearNextStartedActivities()
        hit(v)
        // The start can follow a network reply, so the helper polls; peek leaves the intent
        // queued, and the next line takes it off the queue.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val i = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().get()
    }

    /** A tap that the adapters' 500 ms double-tap guard lets through. */
    private fun hit(v: View) { Thread.sleep(520); tap(v) }

    /**
     * Peeking does not consume the intent, so callers clear the queue before the tap they want to
     * check.
     */
    private fun started(): String? = shadowOf(app).peekNextStartedActivity()?.component?.className

    /** The row at adapter position [pos] of [rv] (or its child [id]), once the list holds it and shows it. */
    private fun row(rv: RecyclerView, pos: Int, id: Int = 0): View {
        // Adapter positions count header views, so the wait is on data plus headers. For example,
        // pos 0 with one header and an empty list already passes, and row 0 is then the header.
        waitFor { (rv.adapter as BaseQuickAdapter<*, *>).let { it.data.size + it.headerLayoutCount > pos } }
        // The list can sit hidden behind a loading or empty state, so main-looper time advances 50
        // ms per attempt until it shows.
        waitFor { rv.isShown.also { if (!it) pass(50) } }
        // Measuring and laying out at 1080×8000 px makes the RecyclerView bind holders for the
        // rows that fit in that height. A position beyond what fits has no holder, and the !!
        // below throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 8000)
        val v = rv.findViewHolderForAdapterPosition(pos)!!.itemView
        return if (id == 0) v else v.findViewById(id)
    }

    /**
     * The child found by id must be a TextView, or the cast fails.
     */
    private fun text(rv: RecyclerView, pos: Int, id: Int) = row(rv, pos, id).let { (it as TextView).text.toString() }

    /**
     * This list excludes header views, unlike the positions that row takes.
     */
    private fun data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data

    /** A logged-in user whose verification is approved; MainActivity refreshes UserStore on start. */
    private fun verified(): String {
        val phone = login()
        // Submits verification through the API call directly instead of going through
        // AuthActivity's screens.
        assertTrue(runBlocking { authIndividual("李商", "110101199001011234", "/img/ffffff.png", "/img/ffffff.png") }.isSuccess())
        open<MainActivity>()
        // The stored user changes only when MainActivity refreshes the profile, so the wait is on
        // UserStore's auth status reaching 1.
        waitFor { UserStore.getUser()?.auth?.status == 1 }
        return phone
    }

    /** Publishes text only: BusinessActivity "发布" → ReleaseActivity → the list reloads with the post on top (closed unless [keep]). */
    private fun publish(text: String, keep: Boolean = true): BusinessActivity {
        // The controller is kept so the list can be paused, stopped and destroyed when keep is
        // false.
        val c = Robolectric.buildActivity(BusinessActivity::class.java).setup()
        val list = c.get()
        // Child 2 of the title bar is CommonToolBar's right button, here the 发布 entry.
        val rel = go(list.titleBar.getChildAt(2)) as ReleaseActivity
        type(rel.mBind.edContent, text)
        tap(rel.mBind.tvRelease)
        waitToast("发布成功，等待审核")
        waitFor { rel.isFinishing }
        // Matching the text, not just a non-empty list, ensures the reload has put this post on
        // top and not an older one.
        waitFor { data(list.mBind.recyList).isNotEmpty() && text(list.mBind.recyList, 0, R.id.tv_desc) == text }
        // When keep is false, the returned list is already destroyed and only useful for its data.
        if (!keep) c.pause().stop().destroy()
        return list
    }

    /** MainActivity on its 我的 tab, once MyFragment has the profile. */
    private fun my(): MyFragment {
        val main = open<MainActivity>()
        main.mBind.navigation.selectedItemId = R.id.menu_my
        var f: MyFragment? = null
        // Each try advances 50 ms so the fragment transaction and profile request can finish; a
        // non-zero user_id means the profile has arrived.
        waitFor { pass(50); f = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().firstOrNull(); f?.isResumed == true && f!!.userBean.user_id != 0 }
        return f!!
    }

    /** Joins a free meeting: the detail's 立即报名 → SignSuccessActivity. */
    private fun join(id: Int): SignSuccessActivity {
        val detail = open<TopicViewActivity>(android.content.Intent().putExtra("id", id))
        // A non-empty title is the sign that the detail request has filled the screen, and tapping
        // earlier could act on an unloaded meeting.
        waitFor { detail.mBind.tvTitle.text.isNotEmpty() }
        return go(detail.mBind.tvJoin) as SignSuccessActivity
    }

    /** SignSuccessActivity's 签到码 → SignActivity, once meetInfo gave the identifier. */
    private fun code(s: SignSuccessActivity): SignActivity {
        // Tapping before signInfoBean arrives would open SignActivity without an identifier.
        waitFor { s.signInfoBean != null }
        return go(s.mBind.tvSignup) as SignActivity
    }

    private fun pixels(a: SignActivity): Triple<Int, Int, IntArray> {
        val bmp = (a.mBind.ivCode.drawable as BitmapDrawable).bitmap
        val px = IntArray(bmp.width * bmp.height)
        // Reads ARGB ints row by row with a stride of the bitmap width, the layout that
        // RGBLuminanceSource and setRGB both expect.
        bmp.getPixels(px, 0, bmp.width, 0, 0, bmp.width, bmp.height)
        return Triple(bmp.width, bmp.height, px)
    }

    /** The text of the QR [a] shows. */
    private fun decode(a: SignActivity): String = pixels(a).let { (w, h, px) ->
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, h, px)))).text
    }

    /** The QR [a] shows, written as a PNG (the camera's picture of it). */
    private fun photo(a: SignActivity): File = pixels(a).let { (w, h, px) ->
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        // TYPE_INT_RGB ignores the alpha byte, so the written PNG has the same colours the bitmap
        // shows.
        img.setRGB(0, 0, w, h, px, 0, w)
        File.createTempFile("qrcode", ".png").also { ImageIO.write(img, "png", it) }
    }

    private fun qr(text: String) = File.createTempFile("qrcode", ".png").also {
        // The BitMatrix is 300×300; a true cell is dark and is painted 0, and every other cell is
        // painted 0xffffff.
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val img = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 300) for (y in 0 until 300) img.setRGB(x, y, if (m[x, y]) 0 else 0xffffff)
        ImageIO.write(img, "png", it)
    }

    /** Staff (catalogue staff_phones) opening the scanner from 我的 → 扫码签到. */
    private fun staffScanner(): ScanActivity {
        // Logs in with the staff phone named in the comment above; this replaces whoever was
        // logged in before.
        login("13800000000")
        // The permission is granted before the scanner opens, so no permission prompt comes up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val f = my()
        // The 扫码签到 row must be visible, which the comment above ties to staff phones.
        assertEquals(View.VISIBLE, f.mBind.llScan.visibility)
        return go(f.mBind.tvScan) as ScanActivity
    }

    /**
     * The 50 ms pass lets the scan result, posted back to the main looper, run before the caller
     * checks toasts.
     */
    private fun scan(file: File) { CaptureHelper.scanImage(file); pass(50) }

    // ---- G. Business posts ----

    /** Another user's post is listed (name, text, no own status); a row opens its detail. */
    @Test
    fun browsesBusinessPosts() {
        verified()
        val text = "转让临街旺铺 " + newPhone()
        // The post is published by the verified user, whose real name is read next, before login()
        // switches to a fresh user.
        publish(text, false)
        val author = UserStore.getUser()!!.auth!!.realname
        // From here on, a different user views the post, so the owner-only status label and more
        // menu must be GONE.
        login()
        val list = open<BusinessActivity>()
        waitFor { data(list.mBind.recyList).isNotEmpty() && text(list.mBind.recyList, 0, R.id.tv_desc) == text }
        val rv = list.mBind.recyList
        assertEquals(author, text(rv, 0, R.id.tv_title))
        assertEquals(View.GONE, row(rv, 0, R.id.tv_status).visibility)
        assertEquals(View.GONE, row(rv, 0, R.id.iv_more).visibility)
        val view = go(row(rv, 0)) as BusinessViewActivity
        // The detail page fills in asynchronously, so its text is awaited instead of being read at
        // once.
        waitFor { view.mBind.tvDesc.text.toString() == text }
    }

    /** The author sees the detail with its menu; status 1 (approved) hides the label. */
    @Test
    fun showsBusinessPostDetail() {
        verified()
        val text = "寻找合作伙伴 " + newPhone()
        val list = publish(text)
        val view = go(row(list.mBind.recyList, 0)) as BusinessViewActivity
        waitFor { view.businessBean != null }
        assertEquals(text, view.mBind.tvDesc.text.toString())
        assertEquals("李商", view.mBind.tvTitle.text.toString())
        assertEquals(View.VISIBLE, view.mBind.ivMore.visibility)
        // An approved post hides its label with INVISIBLE rather than GONE, so the assertion
        // checks that exact value.
        assertEquals(View.INVISIBLE, view.mBind.tvStatus.visibility)
        // With no likes yet, the likers row is GONE.
        assertEquals(View.GONE, view.mBind.llZan.visibility)
    }

    /** The first like from the list row of a post nobody has liked; unlike and like again in the detail. */
    @Test
    fun likesBusinessPost() {
        verified()
        val list = publish("加盟合作 " + newPhone())
        val me = UserStore.getUser()!!.nickname
        // A new post has no likers, so the row's like area starts GONE.
        assertEquals(View.GONE, row(list.mBind.recyList, 0, R.id.ll_zan).visibility)
        hit(row(list.mBind.recyList, 0, R.id.iv_zan))
        waitToast("点赞成功")
        // After the first like, the likers text is just the current user's nickname.
        assertEquals(me, text(list.mBind.recyList, 0, R.id.tv_zan))
        val view = go(row(list.mBind.recyList, 0)) as BusinessViewActivity
        waitFor { view.businessBean != null }
        assertTrue(view.mBind.ivZan.isSelected)
        assertEquals(me, view.mBind.tvZan.text.toString())
        // The detail's like icon toggles: it unlikes first, and because the only liker is gone,
        // llZan hides again.
        tap(view.mBind.ivZan)
        waitToast("取消点赞")
        assertFalse(view.mBind.ivZan.isSelected)
        assertEquals(View.GONE, view.mBind.llZan.visibility)
        tap(view.mBind.ivZan)
        waitToast("点赞成功")
        assertTrue(view.mBind.ivZan.isSelected)
    }

    /** Text and a picked picture (uploaded at once) are published; the list shows the post with its image. */
    @Test
    fun publishesBusinessPost() {
        verified()
        // Camera and storage are granted so the picker can open without permission prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val list = open<BusinessActivity>()
        val rel = go(list.titleBar.getChildAt(2)) as ReleaseActivity
        tap(rel.mBind.ivAdd)
        assertTrue(rel.photoPopWin.isShowing)
        tap(rel.photoPopWin.contentView.findViewById(R.id.tv_album))
        // The album choice starts the picker for a result; that pending request is answered below
        // with one 8×8 PNG.
        val pick = shadowOf(rel).nextStartedActivityForResult
        val file = File.createTempFile("shop", ".png").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
        val media = LocalMedia().apply { path = file.absolutePath; mimeType = "image/png" }
        // PictureSelector.putIntentResult builds the result intent the picker would return for the
        // chosen media.
        shadowOf(rel).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        waitFor { data(rel.mBind.recyImg).size == 1 }
        // The stored image entry is an http URL, not the local path, which shows the picture was
        // uploaded as soon as it was picked.
        assertTrue((data(rel.mBind.recyImg)[0] as String).startsWith("http"))
        val text = "门店转让带图 " + newPhone()
        type(rel.mBind.edContent, text)
        tap(rel.mBind.tvRelease)
        waitToast("发布成功，等待审核")
        waitFor { text(list.mBind.recyList, 0, R.id.tv_desc) == text }
        assertEquals(View.VISIBLE, row(list.mBind.recyList, 0, R.id.recy_img).visibility)
    }

    /** 我的 → 我的发布 lists only my posts, with the more menu and no 发布 button. */
    @Test
    fun showsMyPosts() {
        verified()
        val text = "我的商机 " + newPhone()
        publish(text, false)
        val mine = go(my().mBind.tvRelease) as BusinessActivity
        // The 发布 button, child 2, is hidden on the my-posts list.
        assertEquals(View.GONE, mine.titleBar.getChildAt(2).visibility)
        // A brand-new verified user owns exactly this one post, so a size of 1 shows the list is
        // filtered to the owner.
        waitFor { data(mine.mBind.recyList).size == 1 }
        assertEquals(text, text(mine.mBind.recyList, 0, R.id.tv_desc))
        assertEquals(View.VISIBLE, row(mine.mBind.recyList, 0, R.id.iv_more).visibility)
    }

    /** Delete from my list (more → 删除 → 确定) and from the detail, which closes. */
    @Test
    fun deletesMyPost() {
        verified()
        publish("待删除一 " + newPhone(), false)
        publish("待删除二 " + newPhone(), false)
        // The flag extra set to 1 opens the same list screen showing only my posts.
        val list = open<BusinessActivity>(android.content.Intent().putExtra("flag", 1))
        waitFor { data(list.mBind.recyList).size == 2 }
        // hit rather than tap, because the row's more icon sits behind the adapter's 500 ms click
        // guard.
        hit(row(list.mBind.recyList, 0, R.id.iv_more))
        tap(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.tv_del))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure))
        waitToast("删除成功")
        waitFor { data(list.mBind.recyList).size == 1 }
        val view = go(row(list.mBind.recyList, 0)) as BusinessViewActivity
        waitFor { view.businessBean != null }
        // Clearing the first 删除成功 toast makes the next waitToast wait for a new one rather than
        // match the old one.
        ShadowToast.reset()
        tap(view.mBind.ivMore)
        tap(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.tv_del))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure))
        waitToast("删除成功")
        // Deleting from the detail closes it, and the list it came from drops the row as well.
        assertTrue(view.isFinishing)
        waitFor { data(list.mBind.recyList).isEmpty() }
    }

    private fun businessSearch(): Pair<SearchActivity, BusinessSearchFragment> {
        val s = open<SearchActivity>()
        // Tab index 2 of the search pager is the 商机 tab, and the false argument switches tabs
        // without animation.
        s.mBind.viewPager.setCurrentItem(2, false)
        var f: BusinessSearchFragment? = null
        // The fragment exists only after the pager creates it, so each try advances 100 ms and
        // looks it up again.
        waitFor { pass(100); f = s.supportFragmentManager.fragments.filterIsInstance<BusinessSearchFragment>().firstOrNull(); f?.isResumed == true }
        return s to f!!
    }

    /** The 商机 tab shows hot words; a keyword lists the matching posts and goes into the history. */
    @Test
    fun searchesBusinessPosts() {
        verified()
        val word = "搜索" + newPhone()
        publish("店铺 $word 转让", false)
        val (s, f) = businessSearch()
        // The hot words come from the backend in this fixed order.
        waitFor { pass(100); data(f.mBind.recyHot) == listOf("合作", "转让", "加盟") }
        type(s.mBind.edSearch, word)
        tap(s.mBind.tvSearch)
        waitFor { data(f.mBind.recyList).size == 1 }
        assertEquals("店铺 $word 转让", text(f.mBind.recyList, 0, R.id.tv_desc))
        assertEquals(word, data(f.mBind.recyHis)[0])
        // History is stored in UserStore under his_business as well as shown in recyHis.
        assertEquals(listOf(word), UserStore.get("his_business"))
    }

    // ---- H. News ----

    /** 财富热点 lists the articles; a row opens the article with its counts. */
    @Test
    fun browsesAndReadsNews() {
        val list = open<NewsActivity>()
        val rv = list.mBind.recyList
        // Ten rows are at least the first page of articles.
        waitFor { data(rv).size >= 10 }
        val title = text(rv, 0, R.id.tv_title)
        val view = go(row(rv, 0)) as NewsViewActivity
        waitFor { view.newsBean != null }
        val n = view.newsBean!!
        assertEquals(title, view.mBind.titleView.text.toString())
        assertEquals("阅读 ${n.read_num}", view.mBind.readView.text.toString())
        // Category and date are joined by two spaces.
        assertEquals("${n.category!!.category}  ${n.created_at}", view.mBind.infoView.text.toString())
        assertEquals("赞 ${n.like_num}", view.mBind.tvLike.text.toString())
    }

    /** Like then unlike an article in its detail; a like from the list row. */
    @Test
    fun likesNews() {
        login()
        val list = open<NewsActivity>()
        waitFor { data(list.mBind.recyList).size >= 10 }
        // The list row's like text is a plain count, so it parses to an int, and one like adds
        // exactly 1.
        val before = text(list.mBind.recyList, 1, R.id.tv_zan).toInt()
        hit(row(list.mBind.recyList, 1, R.id.tv_zan))
        waitToast("点赞成功")
        assertEquals("${before + 1}", text(list.mBind.recyList, 1, R.id.tv_zan))
        val view = open<NewsViewActivity>(android.content.Intent().putExtra("id", 3))
        waitFor { view.newsBean != null }
        val n = view.newsBean!!.like_num
        // Reset so the detail's 点赞成功 is not matched by the toast from the list's like.
        ShadowToast.reset()
        tap(view.mBind.tvLike)
        waitToast("点赞成功")
        assertEquals("赞 ${n + 1}", view.mBind.tvLike.text.toString())
        tap(view.mBind.tvLike)
        waitToast("取消点赞")
        assertEquals("赞 $n", view.mBind.tvLike.text.toString())
    }

    /** The share sheet copies the link and shares to WeChat. */
    @Test
    fun sharesNews() {
        login()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val view = open<NewsViewActivity>(android.content.Intent().putExtra("id", 2))
        waitFor { view.newsBean != null }
        tap(view.titleBar.getChildAt(2))
        assertTrue(view.sharePop.isShowing)
        tap(view.sharePop.contentView.findViewById(R.id.tv_copy))
        waitToast("复制成功")
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("https://www.baidu.com", clip.getItemAt(0).text.toString())
        // Registering com.tencent.mm as installed makes the WeChat share go ahead instead of
        // reporting the app as missing.
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "com.tencent.mm" })
        tap(view.titleBar.getChildAt(2))
        // Cleared right before the WeChat choice, so the next started intent is the share intent,
        // whose EXTRA_TEXT carries the title.
        shadowOf(app).clearNextStartedActivities()
        tap(view.sharePop.contentView.findViewById(R.id.tv_wx))
        waitToast("分享成功")
        assertTrue(shadowOf(app).nextStartedActivity.getStringExtra(android.content.Intent.EXTRA_TEXT)!!.contains(view.newsBean!!.title))
    }

    // ---- I. Meetings ----

    /** 我的 → 会议 lists ongoing/coming meetings first, then past ones; a meeting's detail shows its HTML rendered. */
    @Test
    fun browsesMeetings() {
        login()
        val list = go(my().mBind.tvSign) as TopicActivity
        val rv = list.mBind.recyList
        // The test expects four meetings in total, in the order that the next line asserts.
        waitFor { data(rv).size == 4 }
        assertEquals(listOf("社区商业沙龙", "餐饮加盟交流会", "连锁品牌招商峰会", "春季创业博览会"), (0..3).map { text(rv, it, R.id.tv_title) })
        // The three ongoing or upcoming meetings come first and the one past meeting comes last.
        assertEquals(listOf("进行中", "进行中", "进行中", "已结束"), (0..3).map { text(rv, it, R.id.tv_status) })
        val detail = go(row(rv, 1)) as TopicViewActivity
        waitFor { detail.mBind.tvTitle.text.toString() == "餐饮加盟交流会" }
        // The detail HTML is rendered to plain text and trimmed before comparing.
        assertEquals("行业专家分享，现场对接项目。", detail.mBind.tvDetail.text.trim().toString())
    }

    /** A free meeting's sign-up opens the check-in page; a paid one for a non-member goes to the order, whose fee WeChat is asked for in whole cents. */
    @Test
    fun signsUpForMeeting() {
        login()
        val detail = open<TopicViewActivity>(android.content.Intent().putExtra("id", 1))
        waitFor { detail.mBind.tvTitle.text.isNotEmpty() }
        assertEquals("立即报名", detail.mBind.tvJoin.text.toString())
        assertEquals("参会费用 ￥0", detail.mBind.tvMoney.text.toString())
        val ok = go(detail.mBind.tvJoin) as SignSuccessActivity
        assertEquals("餐饮加盟交流会", ok.mBind.tvName.text.toString())
        // Back on the detail after joining, the button switches to 查看签到码.
        waitFor { detail.mBind.tvJoin.text.toString() == "查看签到码" }
        val paid = open<TopicViewActivity>(android.content.Intent().putExtra("id", 2))
        waitFor { paid.mBind.tvTitle.text.isNotEmpty() }
        val order = go(paid.mBind.tvJoin) as OrderCreateActivity
        // Type 3 and meeting id 2 are what the order screen received from the paid meeting's
        // detail.
        assertEquals(3, order.type)
        assertEquals(2, order.meetingBean.id)
        assertEquals("参会费用 ￥19.9", order.mBind.tvMoney.text.toString()) // 1989.999... cents in floating point
        val pay = go(order.mBind.tvPay) as OrderPayActivity
        // The activity started from the pay screen is created by go, and its answer produces the
        // 取消支付 toast.
        go(pay.mBind.payText)
        waitToast("取消支付")
    }

    /** The check-in page shows the meeting and opens a QR of "<identifier>_<seconds>" that refreshes. */
    @Test
    fun showsCheckInCode() {
        login()
        val s = join(1)
        assertEquals("2.地点：成都市高新区天府大道1号", s.mBind.tvDesc2.text.toString())
        val sign = code(s)
        assertEquals(s.signInfoBean!!.identifier, sign.identifier)
        val decoded = decode(sign)
        assertEquals(sign.identifier, decoded.substringBefore("_"))
        // The part after "_" is Unix seconds, accepted if within 5 s of now.
        assertTrue(Math.abs(decoded.substringAfter("_").toLong() - System.currentTimeMillis() / 1000) < 5)
        assertEquals("29s后自动刷新", sign.mBind.tvTime.text.toString())
        // One second of looper time moves the countdown from 29 to 28, so it ticks once per
        // second.
        pass(1000)
        assertEquals("28s后自动刷新", sign.mBind.tvTime.text.toString())
    }

    /** The code page's 签到记录 lists my meetings with the sign-in state. */
    @Test
    fun showsCheckInRecords() {
        login()
        val sign = code(join(1))
        val rec = go(sign.mBind.tvSignRecord) as SignRecordActivity
        val rv = rec.mBind.recyList
        waitFor { data(rv).size == 1 }
        assertEquals("餐饮加盟交流会", text(rv, 0, R.id.tv_title))
        // Before any scan, the record shows "-" for the sign-in time.
        assertEquals("-", text(rv, 0, R.id.tv_start_time))
    }

    /** Staff scan an attendee's code: 签到成功, and the attendee's record shows it. */
    @Test
    fun staffScansCheckIn() {
        val attendee = login()
        val file = photo(code(join(1)))
        // The staff login replaces the attendee's session; login(attendee) below signs the same
        // phone back in to read the record.
        staffScanner()
        scan(file)
        waitToast("签到成功")
        login(attendee)
        val rec = open<SignRecordActivity>()
        waitFor { data(rec.mBind.recyList).size == 1 }
        assertEquals("签到成功", text(rec.mBind.recyList, 0, R.id.tv_start_sign))
    }

    // ---- rules ----

    /** Scanner rules: no permission without is_boss, unknown codes, the same code once per resume, a bad code fails. */
    @Test
    fun scanRules() {
        login("13800000000")
        val guest = Robolectric.buildActivity(ScanActivity::class.java).setup()
        // Without the is_boss extra, even the staff phone gets 无扫码权限.
        scan(qr("abc_123"))
        assertEquals("无扫码权限", toast())
        guest.pause().stop().destroy()
        val staff = Robolectric.buildActivity(ScanActivity::class.java, android.content.Intent().putExtra("is_boss", 1)).setup()
        scan(qr("hello"))
        assertEquals("请扫描相应的二维码", toast())
        ShadowToast.reset()
        // The same content scanned again in the same resume is ignored, so no toast appears.
        scan(qr("hello"))
        assertEquals(null, toast())
        // Pausing and resuming resets that memory, so the same content is handled again.
        staff.pause().resume()
        scan(qr("hello"))
        assertEquals("请扫描相应的二维码", toast())
        // A well-formed code with an unknown identifier and the current seconds reaches the
        // server, which refuses it.
        scan(qr("nosuchcode_${System.currentTimeMillis() / 1000}"))
        waitToast("签到失败")
    }

    /** Gates: login for 发布/likes, verification for 发布, text required, and the empty result falls back to all posts. */
    @Test
    fun loginVerificationAndInputGates() {
        val list = open<BusinessActivity>()
        shadowOf(app).clearNextStartedActivities()
        tap(list.titleBar.getChildAt(2))
        // While logged out, 发布 opens LoginActivity instead of the release screen.
        assertEquals(LoginActivity::class.java.name, started())
        val news = open<NewsViewActivity>(android.content.Intent().putExtra("id", 1))
        shadowOf(app).clearNextStartedActivities()
        tap(news.mBind.tvLike)
        assertEquals(LoginActivity::class.java.name, started())
        login()
        val l2 = open<BusinessActivity>()
        tap(l2.titleBar.getChildAt(2))
        // A logged-in but unverified user gets a dialog, and its confirm button opens
        // AuthActivity.
        val auth = go(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure))
        assertTrue(auth is AuthActivity)
        verified()
        val rel = go(open<BusinessActivity>().titleBar.getChildAt(2)) as ReleaseActivity
        // Whitespace-only content counts as empty.
        type(rel.mBind.edContent, "   ")
        tap(rel.mBind.tvRelease)
        assertEquals("请输入商机内容", toast())
        assertFalse(rel.isFinishing)
    }

    /** Search history: newest first, no duplicates, at most 10, a chip searches again, 清空 clears; no match shows the fallback. */
    @Test
    fun searchHistoryRules() {
        verified()
        publish("兜底内容 " + newPhone(), false)
        val (s, f) = businessSearch()
        type(s.mBind.edSearch, "无此词"); tap(s.mBind.tvSearch)
        // A search with no match fills the list with the fallback posts under one header view,
        // which the next line checks.
        waitFor { pass(100); data(f.mBind.recyList).isNotEmpty() && f.isRefresh }
        assertEquals(1, (f.mBind.recyList.adapter as BaseQuickAdapter<*, *>).headerLayoutCount)
        // After 词1 to 词11, history keeps the newest ten, 词11 down to 词2, and 词1 is dropped.
        for (i in 1..11) { type(s.mBind.edSearch, "词$i"); tap(s.mBind.tvSearch) }
        // Repeating 词5 moves it to the front instead of adding a duplicate, giving the order
        // asserted below.
        type(s.mBind.edSearch, "词5"); tap(s.mBind.tvSearch)
        val his = data(f.mBind.recyHis)
        assertEquals(listOf("词5", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3", "词2"), his)
        assertEquals(his, UserStore.get("his_business"))
        // Position 2 is 词10; tapping it fills the search box and moves it to the front.
        hit(row(f.mBind.recyHis, 2))
        assertEquals("词10", s.mBind.edSearch.text.toString())
        assertEquals("词10", data(f.mBind.recyHis)[0])
        tap(f.mBind.clearText)
        assertEquals(View.GONE, f.mBind.llHis.visibility)
        assertTrue(UserStore.get("his_business").isEmpty())
    }

    /** A like or delete made in the detail reaches the list row it was opened from. */
    @Test
    fun detailChangesSyncTheList() {
        verified()
        val list = publish("同步一 " + newPhone())
        val rv = list.mBind.recyList
        val rel = go(list.titleBar.getChildAt(2)) as ReleaseActivity
        type(rel.mBind.edContent, "同步二 " + newPhone())
        tap(rel.mBind.tvRelease)
        waitFor { text(rv, 0, R.id.tv_desc).startsWith("同步二") }
        // Row 1 is the older post, 同步一, now below the one just published.
        val view = go(row(rv, 1)) as BusinessViewActivity
        waitFor { view.businessBean != null }
        tap(view.mBind.ivZan)
        waitToast("点赞成功")
        assertEquals(UserStore.getUser()!!.nickname, text(rv, 1, R.id.tv_zan))
        tap(view.mBind.ivMore)
        tap(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.tv_del))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure))
        waitToast("删除成功")
        // Deleting in the detail removes the 同步一 row from the list that opened it, leaving 同步二 on
        // top.
        waitFor { data(rv).none { (it as BusinessBean).information.startsWith("同步一") } }
        assertTrue(text(rv, 0, R.id.tv_desc).startsWith("同步二"))
    }

    /** News paging: the 11 articles come as 10 + 1 without repeats; a like in the detail reaches the row it was opened from. */
    @Test
    fun newsPagingAndLikeSync() {
        login()
        val list = open<NewsActivity>()
        val rv = list.mBind.recyList
        waitFor { data(rv).size >= 10 }
        // Laying out up to row 9 puts the last row of the first page on screen; the loop then
        // waits for the eleventh article.
        row(rv, 9)
        waitFor { pass(50); row(rv, 0); data(rv).size == 11 }
        // Eleven distinct ids show that the second page repeats none of the first.
        assertEquals(11, data(rv).map { (it as com.eldatro.app.data.bean.NewsBean).id }.toSet().size)
        val n = text(rv, 4, R.id.tv_zan).toInt()
        val view = go(row(rv, 4)) as NewsViewActivity
        waitFor { view.newsBean != null }
        tap(view.mBind.tvLike)
        waitToast("点赞成功")
        assertEquals("${n + 1}", text(rv, 4, R.id.tv_zan))
    }

    /** Share errors: WeChat missing → 未安装相关应用. */
    @Test
    fun shareWithoutWeChat() {
        login()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val view = open<NewsViewActivity>(android.content.Intent().putExtra("id", 2))
        waitFor { view.newsBean != null }
        tap(view.titleBar.getChildAt(2))
        // tv_wxp without WeChat installed reports 未安装相关应用 and closes the share sheet.
        tap(view.sharePop.contentView.findViewById(R.id.tv_wxp))
        waitToast("未安装相关应用")
        assertFalse(view.sharePop.isShowing)
    }
}
