package com.eldatro.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldatro.app.data.bean.OrderBean
import com.eldatro.app.ext.pop
import com.eldatro.app.ui.activity.BankActivity
import com.eldatro.app.ui.activity.BankAddActivity
import com.eldatro.app.ui.activity.BankDelActivity
import com.eldatro.app.ui.activity.InvitaActivity
import com.eldatro.app.ui.activity.OrderActivity
import com.eldatro.app.ui.activity.OrderCreateActivity
import com.eldatro.app.ui.activity.OrderPayActivity
import com.eldatro.app.ui.activity.OrderViewActivity
import com.eldatro.app.ui.activity.RecordActivity
import com.eldatro.app.ui.activity.RecordViewActivity
import com.eldatro.app.ui.activity.RegisterActivity
import com.eldatro.app.ui.activity.ScanActivity
import com.eldatro.app.ui.activity.VipActivity
import com.eldatro.app.ui.activity.WalletActivity
import com.eldatro.app.ui.activity.WithdrawalActivity
import com.eldatro.app.ui.adapter.BankAdapter
import com.eldatro.app.ui.adapter.OrderAdapter
import com.eldatro.app.ui.adapter.VipAdapter
import com.eldatro.app.ui.fragment.OrderFragment
import com.eldatro.app.util.UserStore
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.king.zxing.CaptureHelper
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** Invitation, VIP, orders and payment, wallet, withdrawal, bank cards. */
class MoneyTest : AppTest() {

    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Row [i] of [rv] as drawn inside [root] (an activity's window or a popup's content). */
    private fun row(root: View, rv: RecyclerView, i: Int): View {
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        waitFor { root.measure(spec(720), spec(1280)); root.layout(0, 0, 720, 1280); rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun row(a: Activity, rv: RecyclerView, i: Int) = row(a.window.decorView, rv, i)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun find(v: View, text: String): View? = if (v is TextView && v.text.toString() == text) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }

    private fun started(a: Activity) = waitFor { shadowOf(a).peekNextStartedActivity() != null }

    /** Registers a new phone on [reg] and returns it. */
    private fun register(reg: RegisterActivity): String {
        val phone = newPhone()
        type(reg.mBind.edPhone, phone)
        tap(reg.mBind.tvCode)
        waitToast("获取成功，注意短信查收")
        type(reg.mBind.edCode, smsCode(phone))
        tap(reg.mBind.ivSel)
        tap(reg.mBind.tvLogin)
        waitToast("注册成功")
        return phone
    }

    /** Logs in a user who has invited one other, so the invite reward (10.00) is in the wallet. */
    private fun referrer(): String {
        val me = login()
        register(open(Intent().putExtra("SHARE_USER_ID", UserStore.getUser()!!.user_id.toString())))
        return login(me)
    }

    /** Adds a 中国工商银行 card on [add]. */
    private fun addCard(add: BankAddActivity = open(), no: String = "6222020200112233445") {
        waitFor {
            if ((ShadowDialog.getLatestDialog()?.isShowing) != true) tap(add.mBind.edBank)
            ShadowDialog.getLatestDialog()?.isShowing == true
        }
        tap(find(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!)
        assertEquals("中国工商银行", add.mBind.edBank.text.toString())
        type(add.mBind.edName, "张三")
        type(add.mBind.edCard, no)
        tap(add.mBind.tvSure)
        waitToast("添加成功")
    }

    /** Submits the order on [create] and returns the cashier it opens. */
    private fun newOrder(
        create: OrderCreateActivity = open(Intent().putExtra("type", 2).putExtra("vip", 1).putExtra("money", "580.00"))
    ): OrderPayActivity {
        tap(create.mBind.tvPay)
        waitFor { create.isFinishing }
        return follow(create) as OrderPayActivity
    }

    private fun OrderPayActivity.order() = intent.getSerializableExtra("order") as OrderBean

    private fun withdrawal(money: String = "10") =
        open<WithdrawalActivity>(Intent().putExtra("money", money).putExtra("withdrawal", "0.006"))

    /** Picks the first card in the bank picker of [w]. */
    private fun pickCard(w: WithdrawalActivity) {
        tap(w.mBind.tvBank)
        waitFor { w.bankList != null }
        tap(pop!!.contentView.findViewById(R.id.btn_sure))
    }

    /** Logged out, the My tab's scan icon opens the scanner; a friend's invite QR opens registration under him; registering closes the scanner. */
    @Test
    fun scansInviteQrAndRegistersUnderReferrer() {
        login()
        val id = UserStore.getUser()!!.user_id
        val bits = QRCodeWriter().encode("https://app.example?shareId=$id", BarcodeFormat.QR_CODE, 300, 300)
        val img = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 300) for (y in 0 until 300) img.setRGB(x, y, if (bits[x, y]) 0 else 0xFFFFFF)
        val qr = File.createTempFile("invite", ".png").apply { deleteOnExit() }
        ImageIO.write(img, "png", qr)
        UserStore.setLoggedIn(false)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val my = myTab()
        tap(my.mBind.ivScan)
        val scan = follow(my.requireActivity()) as ScanActivity
        CaptureHelper.scanImage(qr)
        started(scan)
        val reg = follow(scan) as RegisterActivity
        assertEquals(id.toString(), reg.userId)
        val phone = register(reg)
        assertEquals(phone, UserStore.getUser()!!.phone)
        assertTrue(scan.isFinishing)
    }

    /** The promotion list counts and shows the users registered under me. */
    @Test
    fun listsInvitedUsers() {
        val me = login()
        val friend = register(open(Intent().putExtra("SHARE_USER_ID", UserStore.getUser()!!.user_id.toString())))
        login(me)
        val inv = open<InvitaActivity>()
        waitFor { inv.mBind.tvNum.text == "已邀请 1 人" }
        val r = row(inv, inv.mBind.recyList, 0)
        assertEquals(friend.take(3) + "****" + friend.substring(7), r.text(R.id.tv_phone))
        assertEquals("普通用户", r.text(R.id.tv_level))
    }

    /** The tier tabs follow the pages; the VIP card shows the plan's price; buying it creates an order and opens the cashier. */
    @Test
    fun buysVipPlan() {
        login()
        val vip = open<VipActivity>(Intent().putExtra("vip", 0))
        val tabBg = { title: String -> (find(vip.mBind.magicIndicator, title)!!.parent as View).findViewById<View>(R.id.view_bg).visibility }
        tap(find(vip.mBind.magicIndicator, "尊享会员")!!)
        assertEquals(1, vip.mBind.viewPager.currentItem)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(tabBg("初级会员"), tabBg("尊享会员")))
        waitFor { (vip.mBind.recyList.adapter as VipAdapter).price1 == "580.00" }
        val card = row(vip, vip.mBind.recyList, 0)
        assertTrue(find(card, "￥580.00") != null)
        tap(card.findViewById(R.id.rl_vip_get))
        val create = follow(vip) as OrderCreateActivity
        assertEquals("初级会员", create.mBind.tvName.text.toString())
        val pay = newOrder(create)
        assertEquals("¥580", pay.mBind.moneyText.text.toString())
        assertEquals("elementary", pay.order().type)
    }

    /** The 全部 tab lists my unpaid order; its row opens the detail. */
    @Test
    fun listsOrdersByStatus() {
        login()
        val order = newOrder().order()
        val list = open<OrderActivity>()
        later(500)
        row(list, list.mBind.viewPager.getChildAt(0) as RecyclerView, 0)
        val all = list.supportFragmentManager.fragments.filterIsInstance<OrderFragment>().first { it.status == "" }
        later(500)
        waitFor { (all.mBind.recyList.adapter as OrderAdapter).data.size == 1 }
        val r = row(list, all.mBind.recyList, 0)
        assertEquals("订单号：${order.order_no}", r.text(R.id.tv_no))
        assertEquals("待付款", r.text(R.id.tv_type))
        tap(r)
        assertEquals(order.id, (follow(list) as OrderViewActivity).order.id)
    }

    /** The detail of an unpaid order counts down the payment time and pays from there. */
    @Test
    fun showsOrderDetailWithCountdown() {
        login()
        val order = newOrder().order()
        val view = open<OrderViewActivity>(Intent().putExtra("order", order))
        waitFor { view.mBind.tvType.text == "待付款" }
        later(2000)
        assertTrue(view.mBind.tvCountdown.text.startsWith("支付剩余时间：00:29:5"))
        assertEquals("订单号：${order.order_no}", view.mBind.tvOrderNo.text.toString())
        tap(view.mBind.btnPay)
        assertTrue(follow(view) is OrderPayActivity)
    }

    /** A WeChat payment that succeeds (test switch) says so and opens the order detail. */
    @Test
    fun paysOrderWithWeChat() {
        login()
        val pay = newOrder()
        waitFor { Regex("支付剩余时间：00:(29|30):\\d\\d").matches(pay.mBind.timeText.text) }
        WXAPIFactory.setTestPaid(true)
        try {
            tap(pay.mBind.payText)
            started(pay)
            follow(pay)
            waitToast("支付成功")
        } finally {
            WXAPIFactory.setTestPaid(false)
        }
        assertTrue(pay.isFinishing)
        assertTrue(follow(pay) is OrderViewActivity)
    }

    /** The wallet shows the balance, the month's income and the bill; 提现 opens the withdrawal. */
    @Test
    fun showsWalletAndMonthlyBill() {
        referrer()
        val wallet = open<WalletActivity>(Intent().putExtra("money", "10").putExtra("withdrawal", "0.006"))
        waitFor { wallet.mBind.tvTotal.text == "10" }
        assertEquals("总收益：￥10", wallet.mBind.tvTotalGet.text.toString())
        assertEquals("邀请奖励", row(wallet, wallet.mBind.recommList, 0).text(R.id.tv_desc))
        tap(wallet.mBind.tvCash)
        assertTrue(follow(wallet) is WithdrawalActivity)
    }

    /** Withdrawing to a bank card shows fee and net amount, submits and opens the records. */
    @Test
    fun withdrawsToBankCard() {
        referrer()
        addCard()
        val w = withdrawal()
        pickCard(w)
        assertEquals("中国工商银行(3445)", w.mBind.tvBank.text.toString())
        type(w.mBind.edMoney, "5")
        tap(w.mBind.tvSure)
        val dlg = ShadowDialog.getLatestDialog()
        assertEquals("￥0.03", dlg.findViewById<TextView>(R.id.tv_service).text.toString())
        assertEquals("￥4.97", dlg.findViewById<TextView>(R.id.tv_get).text.toString())
        tap(dlg.findViewById(R.id.tv_sure))
        waitToast("提交成功")
        assertTrue(follow(w) is RecordActivity)
    }

    /** After a WeChat withdrawal, the records list the withdrawal; its row opens the detail. */
    @Test
    fun showsWithdrawalRecords() {
        referrer()
        val w = withdrawal()
        tap(w.mBind.tvType)
        val types = pop!!.contentView.findViewById<RecyclerView>(R.id.recy_list)
        tap(row(pop!!.contentView, types, 1).findViewById(R.id.tv_type))
        tap(pop!!.contentView.findViewById(R.id.btn_sure))
        assertEquals("微信", w.mBind.tvType.text.toString())
        type(w.mBind.edWx, "张三")
        type(w.mBind.edMoney, "5")
        tap(w.mBind.tvSure)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure))
        started(w)
        follow(w) // WeChat's authorisation answer
        waitToast("提交成功")
        val rec = follow(w) as RecordActivity
        val r = row(rec, rec.mBind.recyList, 0)
        assertEquals("提现到 微信(张三)", r.text(R.id.tv_desc))
        assertEquals("4.97", r.text(R.id.tv_get_money))
        assertEquals("转账中", r.text(R.id.tv_type))
        tap(r)
        val detail = follow(rec) as RecordViewActivity
        waitFor { detail.mBind.tvGetType.text == "转账中" }
        assertEquals("微信(张三)", detail.mBind.tvAccount.text.toString())
        assertEquals("￥0.03", detail.mBind.tvService.text.toString())
    }

    /** My bank cards list each card with its number masked. */
    @Test
    fun listsBankCards() {
        login()
        addCard()
        val banks = open<BankActivity>()
        val r = row(banks, banks.mBind.recyList, 0)
        assertEquals("中国工商银行", r.text(R.id.tv_bank))
        assertEquals("****  ****  ****  3445", r.text(R.id.tv_bank_no))
    }

    /** A card added from the card list's add entry appears in the list. */
    @Test
    fun addsBankCard() {
        login()
        val banks = open<BankActivity>()
        tap(banks.mBind.tvAdd)
        addCard(follow(banks) as BankAddActivity)
        waitFor { (banks.mBind.recyList.adapter as BankAdapter).data.size == 1 }
        assertEquals("中国工商银行", row(banks, banks.mBind.recyList, 0).text(R.id.tv_bank))
    }

    /** A card's page unbinds it and the list drops it. */
    @Test
    fun unbindsBankCard() {
        login()
        addCard()
        val banks = open<BankActivity>()
        tap(row(banks, banks.mBind.recyList, 0).findViewById(R.id.iv_bg))
        val del = follow(banks) as BankDelActivity
        assertEquals("****  ****  ****  3445", del.mBind.tvBankNo.text.toString())
        tap(del.mBind.tvDel)
        waitToast("解绑成功")
        assertTrue(del.isFinishing)
        waitFor { (banks.mBind.recyList.adapter as BankAdapter).data.isEmpty() }
    }

    /** Rules: without the test switch both WeChat Pay and Alipay answer cancelled and the order stays to pay. */
    @Test
    fun paymentAnswersCancelledByDefault() {
        login()
        val pay = newOrder()
        tap(pay.mBind.payText)
        started(pay)
        follow(pay)
        waitToast("取消支付")
        ShadowToast.reset()
        tap(pay.mBind.aliPayIcon)
        tap(pay.mBind.payText)
        waitToast("取消支付")
        assertFalse(pay.isFinishing)
    }

    /** Rules: after 30 minutes unpaid the detail shows 已取消 and the cashier refuses to pay. */
    @Test
    fun orderTimesOutAfterThirtyMinutes() {
        login()
        val pay = newOrder()
        val view = open<OrderViewActivity>(Intent().putExtra("order", pay.order()))
        waitFor { view.mBind.tvType.text == "待付款" }
        later(30 * 60 * 1000L + 1000)
        assertEquals("已取消", view.mBind.tvType.text.toString())
        assertFalse(view.mBind.btnPay.isEnabled)
        tap(pay.mBind.payText)
        assertEquals("支付超时,订单已取消", toast())
    }

    /** Rules: withdrawal needs an amount and a card; more than the balance is refused. */
    @Test
    fun withdrawalChecks() {
        login()
        val w = withdrawal("0")
        tap(w.mBind.tvSure)
        assertEquals("请输入提现金额", toast())
        type(w.mBind.edMoney, "5")
        tap(w.mBind.tvSure)
        assertEquals("请选择银行卡", toast())
        ShadowToast.reset()
        pickCard(w)
        assertEquals("请选择银行卡", toast())
        addCard()
        pickCard(w)
        tap(w.mBind.tvSure)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure))
        waitToast("提交失败")
        assertFalse(w.isFinishing)
    }
}
