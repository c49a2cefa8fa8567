package com.eldatro.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.eldatro.app.data.bean.AuthBean
import com.eldatro.app.data.bean.VersionBean
import com.eldatro.app.ui.activity.AboutActivity
import com.eldatro.app.ui.activity.AuthActivity
import com.eldatro.app.ui.activity.MyCodeActivity
import com.eldatro.app.ui.activity.NickActivity
import com.eldatro.app.ui.activity.PersonalActivity
import com.eldatro.app.ui.activity.PersonalAvatarActivity
import com.eldatro.app.ui.activity.SetActivity
import com.eldatro.app.ui.activity.WebviewActivity
import com.eldatro.app.util.UserStore
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.zenvono.common.widget.CommonToolBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class ProfileTest : AppTest() {
    /** The My tab fetches the profile and shows name, balance (maskable), labels; no scan row for a plain user. */
    @Test
    fun myTabShowsAccount() {
        login()
        val my = myTab()
        val user = UserStore.getUser()!!
        waitFor { my.mBind.tvName.text == user.nickname && my.vm.authInfo.value != null }
        assertEquals(View.VISIBLE, my.mBind.llLogin.visibility)
        assertEquals("未认证", my.mBind.tvAuthType.text)
        assertEquals("成为会员", my.mBind.tvVipLook.text)
        assertEquals(View.GONE, my.mBind.llScan.visibility)
        val money = my.mBind.tvMoney.text
        assertEquals("0 元", money)
        tap(my.mBind.ivShowMoney)
        assertEquals("****", my.mBind.tvMoney.text)
        tap(my.mBind.ivShowMoney)
        assertEquals(money, my.mBind.tvMoney.text)
    }

    /** The avatar on the My tab opens the profile with nickname, phone and level. */
    @Test
    fun showsProfile() {
        val phone = login()
        val my = myTab()
        tap(my.mBind.ivAvatar)
        val p = follow(my.requireActivity()) as PersonalActivity
        assertEquals(UserStore.getUser()!!.nickname, p.mBind.nickText.text)
        assertEquals(phone, p.mBind.phoneText.text)
        assertEquals("普通用户", p.mBind.vipText.text)
    }

    /** A picture from the gallery is uploaded as the new avatar and the profile refetched. */
    @Test
    fun changesAvatar() {
        login()
        grant()
        val p = open<PersonalActivity>()
        tap(p.mBind.ivAvatar)
        val a = follow(p) as PersonalAvatarActivity
        tap(right(a.titleBar))
        pick(a, a.photoPopWin)
        waitToast("头像修改成功")
        waitFor { UserStore.getUser()!!.avatar.contains("/files/") }
    }

    /** The new nickname is saved on the server and in the cache, and the screen closes. */
    @Test
    fun changesNickname() {
        login()
        val p = open<PersonalActivity>()
        tap(p.mBind.nickToText)
        val n = follow(p) as NickActivity
        assertEquals(UserStore.getUser()!!.nickname, n.mBind.edNick.text.toString())
        type(n.mBind.edNick, "星河小王")
        tap(right(n.titleBar))
        waitToast("修改成功")
        assertTrue(n.isFinishing)
        assertEquals("星河小王", UserStore.getUser()!!.nickname)
    }

    /** My QR code carries my share link; WeChat is not installed; the picture is saved, its folder made if missing. */
    @Test
    fun showsInviteQr() {
        login()
        grant()
        val p = open<PersonalActivity>()
        tap(p.mBind.codeText)
        val c = follow(p) as MyCodeActivity
        assertEquals(UserStore.getUser()!!.nickname, c.mBind.nickView.text)
        val bmp = (c.mBind.codeView.drawable as BitmapDrawable).bitmap
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        val text = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
        assertEquals("https://app.example?shareId=${UserStore.getUser()!!.user_id}", text)
        tap(c.mBind.wxView)
        assertEquals("请安装微信", toast())
        File(Environment.getExternalStorageDirectory(), "DCIM").deleteRecursively() // a phone with no camera folder yet
        tap(c.mBind.saveView)
        assertEquals("保存成功", toast())
    }

    /** Individual verification with both ID pictures, the second picked while the first uploads, is approved; the My tab then shows the real name. */
    @Test
    fun verifiesIdentity() {
        login()
        grant()
        val my = myTab()
        waitFor { my.vm.authInfo.value != null }
        tap(my.mBind.tvAuth)
        val a = follow(my.requireActivity()) as AuthActivity
        assertEquals("提交审核", a.mBind.t.text)
        tap(a.mBind.o)
        type(a.mBind.e, "张三")
        type(a.mBind.f, "110101199001011234")
        tap(a.mBind.k)
        pick(a, a.photoPopWin, settle = false)
        ShadowDialog.getLatestDialog().cancel() // backs out of the upload's loading dialog
        tap(a.mBind.l)
        pick(a, a.photoPopWin)
        waitFor { a.frontPath.isNotEmpty() && a.backPath.isNotEmpty() }
        assertNotEquals(a.frontPath, a.backPath)
        tap(a.mBind.t)
        waitToast("提交成功，等待审核")
        assertTrue(a.isFinishing)
        val my2 = myTab()
        waitFor { my2.mBind.tvAuthType.text == "已认证" && my2.mBind.tvName.text == "张三" }
        assertEquals(View.GONE, my2.mBind.llAuth.visibility)
    }

    /** Customer service needs no login (the tab shows the logged-out block); the popup shows the number and dials it. */
    @Test
    fun callsCustomerService() {
        grant()
        val my = myTab()
        assertEquals(View.VISIBLE, my.mBind.llLoginNo.visibility)
        tap(my.mBind.tvPhone)
        assertTrue(my.phonePopWin.isShowing)
        val view = my.phonePopWin.contentView
        assertEquals("0000-00000000", view.findViewById<TextView>(R.id.tv_pictures).text)
        tap(view.findViewById(R.id.tv_album))
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0000-00000000", dial.data.toString())
    }

    /** Settings show the cache size; clearing empties the cache and shows 0K. */
    @Test
    fun clearsCache() {
        File(app.cacheDir, "junk.bin").writeBytes(ByteArray(40 * 1024))
        val set = open<SetActivity>()
        assertNotEquals("0K", set.mBind.tvKm.text)
        tap(set.mBind.tvClaer)
        assertEquals("0K", set.mBind.tvKm.text)
        assertTrue(app.cacheDir.listFiles().isNullOrEmpty())
    }

    /** The server's newest version is this one, so the check says there is nothing newer. */
    @Test
    fun checksForUpdate() {
        val set = open<SetActivity>()
        waitFor { set.versionBean != null }
        assertEquals("1.0.0", set.mBind.tvCode.text)
        tap(set.mBind.tvVersion)
        assertEquals("已经是最新版本", toast())
    }

    /** About shows the version, and its policy row opens the privacy page. */
    @Test
    fun showsAbout() {
        val set = open<SetActivity>()
        tap(set.mBind.tvAbout)
        val about = follow(set) as AboutActivity
        assertEquals("1.0.0", about.mBind.tvCode.text)
        tap(about.mBind.tvAgreement)
        val web = follow(about) as WebviewActivity
        assertTrue(shadowOf(web.mBind.webView).lastLoadedUrl.endsWith("/h5/privacy"))
    }

    /** The auth label per status (the real name once verified) and the profile's level labels. */
    @Test
    fun showsStatusLabels() {
        login()
        val my = myTab()
        waitFor { my.vm.authInfo.value != null }
        val u = UserStore.getUser()!!
        for ((status, label) in listOf(2 to "审核中", 3 to "审核失败", 0 to "未认证", 1 to "已认证")) {
            UserStore.saveUser(u.copy(auth = AuthBean(status = status, realname = "李四")))
            waitFor { my.mBind.tvAuthType.text == label }
            assertEquals(status == 0, my.mBind.llAuth.visibility == View.VISIBLE)
        }
        assertEquals("李四", my.mBind.tvName.text)
        val p = open<PersonalActivity>()
        for ((user, label) in listOf(u.copy(level = 1) to "认证用户", u.copy(level = 2) to "会员",
                u.copy(level = 1, vip = 1) to "初级会员", u.copy(vip = 2) to "尊享会员")) {
            UserStore.saveUser(user)
            waitFor { p.mBind.vipText.text == label }
        }
    }

    /** Empty and over-long nicknames are refused before any request; 12 characters pass. */
    @Test
    fun checksNickname() {
        login()
        val n = open<NickActivity>(Intent().putExtra("nick", "旧名"))
        for ((nick, msg) in listOf("" to "请填写昵称", "一二三四五六七八九十一二三" to "昵称最多15个字符",
                "一二三四五六七八九十一二" to "修改成功")) {
            type(n.mBind.edNick, nick)
            tap(right(n.titleBar))
            waitToast(msg)
        }
        assertEquals("一二三四五六七八九十一二", UserStore.getUser()!!.nickname)
    }

    /** Each missing field of either form is named in turn; nothing is sent. */
    @Test
    fun checksVerificationInput() {
        login()
        grant()
        val a = open<AuthActivity>()
        fun says(msg: String) { tap(a.mBind.t); assertEquals(msg, toast()) }
        tap(a.mBind.m)
        says("请输入真实姓名"); type(a.mBind.d, "王五")
        says("请输入所在公司名称"); type(a.mBind.c, "某公司")
        says("请输入所在公司职位"); type(a.mBind.b, "经理")
        says("请上传所在公司营业执照")
        tap(a.mBind.o)
        says("请输入真实姓名"); type(a.mBind.e, "王五")
        says("请输入身份证号"); type(a.mBind.f, "110101199001011234")
        says("请上传身份证正面")
        tap(a.mBind.k)
        pick(a, a.photoPopWin)
        waitFor { a.frontPath.isNotEmpty() }
        says("请上传身份证反面")
        assertFalse(a.isFinishing)
    }

    /** The screen follows a stored verification: under review locks it, a refusal shows its reason. */
    @Test
    fun authScreenFollowsStatus() {
        login()
        val review = open<AuthActivity>(Intent().putExtra("auth", AuthBean(type = 1, status = 2, company_name = "某公司")))
        assertEquals("审核中", review.mBind.t.text)
        assertFalse(review.mBind.t.isEnabled)
        assertEquals(View.VISIBLE, review.mBind.n.visibility)
        assertEquals("某公司", review.mBind.c.text.toString())
        val refused = open<AuthActivity>(Intent().putExtra("auth", AuthBean(type = 2, status = 3, reason = "照片不清晰")))
        assertEquals("重新申请", refused.mBind.t.text)
        assertEquals("*照片不清晰", refused.mBind.s.text)
        assertEquals(View.VISIBLE, refused.mBind.p.visibility)
    }

    /** A newer forced version is announced, and the dialog offers no way out. */
    @Test
    fun offersNewerVersion() {
        grant()
        val set = open<SetActivity>()
        waitFor { set.versionBean != null }
        set.vm.versionData.postValue(VersionBean("2", "2.0.0", "修复问题", "", 1))
        waitFor { set.mBind.tvCode.text == "发现新版本" }
        tap(set.mBind.tvVersion)
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        assertEquals("2.0.0版本升级", d.findViewById<TextView>(R.id.tv_code).text)
        assertEquals(View.GONE, d.findViewById<View>(R.id.iv_cancal).visibility)
    }

    /** The user allows every permission the screens ask for. */
    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** The title bar's right button (text or icon). */
    private fun right(bar: CommonToolBar) = bar.getChildAt(2)

    /**
     * Picks "from album" in the photo popup and answers the started picker as PictureSelector does
     * when asked to compress: one picture whose compressed copy is a small PNG. Unless [settle],
     * the next step comes before the upload it starts can answer.
     */
    private fun pick(a: Activity, pop: PopupWindow, settle: Boolean = true) {
        Thread.sleep(850) // PictureSelector ignores a second open within 800 ms
        assertTrue(pop.isShowing)
        tap(pop.contentView.findViewById(R.id.tv_album))
        val req = shadowOf(a).nextStartedActivityForResult
        assertTrue(req.intent.component!!.className.startsWith("com.luck.picture.lib."))
        val f = File(a.filesDir, "pic${System.nanoTime()}.png")
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val m = LocalMedia().apply { path = f.path; compressPath = f.path; isCompressed = true }
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(m)))
        if (settle) waitFor { true }
    }
}
