/*
 * Builds the app's pop-up UI as activity and fragment extension functions: wheel pickers for dates
 * and options, confirmation and amount dialogs, full-screen popup sheets for choosing a bank card
 * or withdrawal method, deleting and browsing images, an update prompt, a privacy notice and
 * loading indicators. Most of them keep their window in a top-level slot. authDialog is shared by
 * three dialog builders, so while any of them is showing, a call to another returns without
 * showing anything. pop is shared by four popups, and each new call dismisses the current one
 * first. Loading dialogs must be closed with the dismiss function for the same slot.
 */
package com.eldatro.app.ext

import android.Manifest
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.OptionPicker
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout
import com.hjq.permissions.XXPermissions
import com.king.app.updater.AppUpdater
import com.zenvono.common.base.AppContext
import com.zenvono.common.ext.dp2px
import com.zenvono.common.ext.hide
import com.zenvono.common.ext.onClick
import com.zenvono.common.ext.showToast
import com.zenvono.common.ext.show
import com.zenvono.common.util.ActivityMessenger
import com.eldatro.app.R
import com.eldatro.app.data.bean.BankBean
import com.eldatro.app.data.bean.VersionBean
import com.eldatro.app.data.bean.WithdrawalBean
import com.eldatro.app.ui.activity.BankAddActivity
import com.eldatro.app.ui.adapter.BankSelAdapter
import com.eldatro.app.ui.adapter.PayTypeAdapter
import com.eldatro.app.util.ThemeHelper
import java.util.Calendar

//時間選擇彈窗
fun AppCompatActivity.showDate(
    cYear: Int = Calendar.getInstance().get(Calendar.YEAR),
    cMonth: Int = Calendar.getInstance().get(Calendar.MONTH) + 1,
    cDay: Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
    type: Int = 0, //0展示年和月，1展示年和月和日
    getDate: (dateStr: String) -> Unit
) {
    // The selectable range runs from the first day of 2011 up to today, and cYear/cMonth/cDay give
    // the date shown first; the month values are 1-based, so Calendar.MONTH is shifted by one both
    // in the defaults and in the upper bound.
    DatePicker(this).apply {
        setBodyWidth(240)
        val wheelLayout: DateWheelLayout = getWheelLayout()
        //日期模式：1為年月，0為年月日
        if (type == 0) {
            wheelLayout.setDateMode(
                1
            )
        } else {
            wheelLayout.setDateMode(
                0
            )
        }
        wheelLayout.setDateLabel("年", "月", "日")
        wheelLayout.setRange(
            DateEntity.target(2011, 1, 1),
            DateEntity.target(
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH)+1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
            ),
            DateEntity.target(cYear, cMonth, cDay)
        )
        wheelLayout.setResetWhenLinkage(false)
        // Month and day are zero-padded to two digits, so month 5 becomes "05" while 12 stays
        // "12"; type 0 hands back "year-MM" and other types "year-MM-dd".
        setOnDatePickedListener { year, month, day ->
            if (type == 0) {
                getDate(
                    StringBuilder().apply {
                        append(year).append('-').append(if (month < 10) "0${month}" else month)
                    }.toString()
                )
            } else {
                getDate(
                    StringBuilder().apply {
                        append(year).append('-').append(if (month < 10) "0${month}" else month)
                            .append('-')
                            .append(if (day < 10) "0${day}" else day)
                    }.toString()
                )
            }

        }
    }.show()
}

//通用選擇彈窗
fun AppCompatActivity.showBank(
    data: MutableList<String>, selectPos: Int,
    getDate: (position: Int, dateStr: String) -> Unit
) {
    // The wheel starts at selectPos, and the callback gets the picked index together with the
    // item's toString.
    OptionPicker(this).apply {
        setBodyWidth(280)
        setData(data)
        setDefaultPosition(selectPos)
        setOnOptionPickedListener { position, item ->
            getDate(position, item.toString())
        }
        // The text size is 16dp converted to pixels through the app context; on a screen of
        // density 3 this gives 48 px.
        getWheelView().setTextSize(dp2px(AppContext.getApp(), 16f).toFloat())
    }.show()
}

//認證彈窗
private var authDialog: Dialog? = null
/**
 * The guard only blocks while the dialog in the shared slot is showing, and that dialog may come
 * from showCommon or the dialog form of showWithdrawal. If the back key closed it, it stays in the
 * slot but is not showing, so this call replaces it.
 */
fun AppCompatActivity.showAuth(
    action: (() -> Unit)
) {
    if (authDialog!=null){
        if (authDialog!!.isShowing){
            return
        }
    }
    authDialog = Dialog(this)
    // The transparent window background lets the layout's own shape show. Outside taps do not
    // close the dialog, but cancelable is left at its default, so the back key still can.
    authDialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
    authDialog!!.setCanceledOnTouchOutside(false)
    val authView =
        LayoutInflater.from(authDialog!!.context).inflate(R.layout.layout_dialog_auth, null)
    authDialog!!.setContentView(authView)
    val ivCancal: ImageView = authView.findViewById(R.id.iv_cancal)
    val tvSure: TextView = authView.findViewById(R.id.tv_sure)
    // The dialog is dismissed and the slot cleared before action runs, so the action can open
    // another dialog through the same slot without being blocked by the guard.
    tvSure.setOnClickListener {
        authDialog!!.dismiss()
        authDialog = null
        action.invoke()
    }
    ivCancal.setOnClickListener {
        authDialog!!.dismiss()
        authDialog = null
    }
    authDialog!!.show()
}


//通用選擇彈窗
fun AppCompatActivity.showCommon(
    action: (() -> Unit), actionCancal: (() -> Unit) = {}, title: String = "", desc: String = "",cancal:String="取消",sure:String="确定"
) {
    // The same shared-slot guard as showAuth: while any authDialog is showing, this call is
    // dropped.
    if (authDialog!=null){
        if (authDialog!!.isShowing){
            return
        }
    }
    authDialog = Dialog(this)
    authDialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
    authDialog!!.setCanceledOnTouchOutside(false)
    val authView =
        LayoutInflater.from(authDialog!!.context).inflate(R.layout.layout_dialog_common, null)
    authDialog!!.setContentView(authView)
    val tvTitle: TextView = authView.findViewById(R.id.tv_title)
    val tvDesc: TextView = authView.findViewById(R.id.tv_desc)
    val tvCancal: TextView = authView.findViewById(R.id.tv_cancal)
    val tvSure: TextView = authView.findViewById(R.id.tv_sure)
    // An empty title or desc keeps whatever text the layout already holds, while the two button
    // labels are always overwritten, with defaults when not given.
    if (title.isNotEmpty()) tvTitle.text = title
    if (desc.isNotEmpty()) tvDesc.text = desc
    tvSure.text=sure
    tvCancal.text=cancal
    tvSure.setOnClickListener {
        authDialog!!.dismiss()
        authDialog = null
        action.invoke()
    }
    // Unlike showAuth, cancelling also runs a callback, which does nothing by default.
    tvCancal.setOnClickListener {
        authDialog!!.dismiss()
        authDialog = null
        actionCancal.invoke()
    }
    authDialog!!.show()
}


//提現金額彈窗
fun AppCompatActivity.showWithdrawal(
    action: () -> Unit,
    actionCancal: () -> Unit = {},
    title: String = "", desc: String = "", service: String = "", get: String = ""
) {
    // This dialog form of showWithdrawal uses the authDialog slot too, so it is blocked while an
    // auth or common dialog is showing.
    if (authDialog!=null){
        if (authDialog!!.isShowing){
            return
        }
    }
    authDialog = Dialog(this)
    authDialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
    authDialog!!.setCanceledOnTouchOutside(false)
    val authView =
        LayoutInflater.from(authDialog!!.context)
            .inflate(R.layout.layout_dialog_withdrawal_money, null)
    authDialog!!.setContentView(authView)
    val tvService: TextView = authView.findViewById(R.id.tv_service)
    val tvGet: TextView = authView.findViewById(R.id.tv_get)
    val tvTitle: TextView = authView.findViewById(R.id.tv_title)
    val tvDesc: TextView = authView.findViewById(R.id.tv_desc)
    val ivCancal: ImageView = authView.findViewById(R.id.iv_cancel)
    val tvSure: TextView = authView.findViewById(R.id.tv_sure)
    // Both amounts are shown as passed, with only the currency sign added; a service of "2.00"
    // displays as "￥2.00".
    tvService.text = "￥${service}"
    tvGet.text = "￥${get}"
    if (title.isNotEmpty()) tvTitle.text = title
    if (desc.isNotEmpty()) tvDesc.text = desc
    tvSure.setOnClickListener {
        authDialog!!.dismiss()
        authDialog = null
        action.invoke()
    }
    ivCancal.setOnClickListener {
        authDialog!!.dismiss()
        authDialog = null
        actionCancal.invoke()
    }
    authDialog!!.show()
}

//選擇銀行卡彈窗
var pop: PopupWindow? = null
/**
 * Any popup held in pop, whichever function opened it, is dismissed before this one replaces it.
 */
fun AppCompatActivity.showBankSel(
    view: View, positionBank: Int,
    banks: ArrayList<BankBean>,
    action: (banks: ArrayList<BankBean>, index: Int) -> Unit
) {
    if (pop?.isShowing == true) {
        pop!!.dismiss()
        pop = null
    }
    pop = PopupWindow()
    // index starts at positionBank and is changed only by taps on rows, so it is what confirm
    // hands on.
    var index = positionBank
    val popView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_bank_sel, null)
    val vAll = popView.findViewById<View>(R.id.v_all)
    val recyList = popView.findViewById<RecyclerView>(R.id.recy_list)
    val ivCancal = popView.findViewById<ImageView>(R.id.iv_cancel)
    val btnSure = popView.findViewById<TextView>(R.id.btn_sure)
    val llAdd = popView.findViewById<LinearLayout>(R.id.ll_add)
    val tvAdd = popView.findViewById<TextView>(R.id.tv_add)
    val bankSelAdapter = BankSelAdapter()

    // With cards, the list is shown and scrolled to positionBank. With none, the add entry is
    // shown instead and opens BankAddActivity while this popup stays open.
    if (banks.size > 0) {
        llAdd.hide()
        bankSelAdapter.setList(banks)
        // A tap marks exactly one bean as selected and redraws the whole list, so the isSelect
        // flags always match index.
        bankSelAdapter.setNbOnItemChildClickListener { _, _, position ->
            index = position
            bankSelAdapter.data.forEachIndexed { i, bean ->
                bean.isSelect = i == index
            }
            bankSelAdapter.notifyDataSetChanged()
        }
        recyList.show()
        recyList.initRecycler(LinearLayoutManager(this), bankSelAdapter)
        recyList.scrollToPosition(positionBank)
    } else {
        llAdd.show()
        recyList.hide()
        tvAdd.onClick {
            ActivityMessenger.startActivity<BankAddActivity>(this)
        }
    }

    ivCancal.onClick {
        pop?.dismiss()
    }
    // The popup is closed first. With cards, the callback gets the adapter's list, whose isSelect
    // flags reflect the user's choice, plus the index; without cards only a toast appears.
    btnSure.onClick {
        pop?.dismiss()
        if (banks.size > 0) action.invoke(bankSelAdapter.data as ArrayList<BankBean>, index)
        else showToast("请选择银行卡")
    }

    // Tapping the v_all view closes the popup without calling back.
    vAll.onClick {
        pop?.dismiss()
    }

    // The popup covers the whole window. It is focusable, so it takes touches and the back key,
    // and with clipping off it may extend beyond the screen bounds. The backdrop is a translucent
    // black.
    pop?.run {
        isOutsideTouchable = true
        contentView = popView
        height = WindowManager.LayoutParams.MATCH_PARENT
        width = WindowManager.LayoutParams.MATCH_PARENT
        isClippingEnabled = false
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0xB0000000.toInt()))
    }
    // The view only supplies the window to attach to; the popup is centred there with no offset.
    pop?.showAtLocation(view, Gravity.CENTER, 0, 0)
}

//提現方式彈窗
fun AppCompatActivity.showWithdrawal(
    view: View, positionSel: Int,
    action: (data: WithdrawalBean, index: Int) -> Unit
) {
    if (pop?.isShowing == true) {
        pop!!.dismiss()
        pop = null
    }
    pop = PopupWindow()
    var index = positionSel
    val popView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_withdrawal, null)
    val vAll = popView.findViewById<View>(R.id.v_all)
    val recyList = popView.findViewById<RecyclerView>(R.id.recy_list)
    val ivCancal = popView.findViewById<ImageView>(R.id.iv_cancel)
    val btnSure = popView.findViewById<TextView>(R.id.btn_sure)
    val payType = ArrayList<WithdrawalBean>()
    // There are two fixed entries: positionSel 0 preselects the bank card and 1 preselects WeChat.
    // Any other value leaves both unselected, and index starts at that same value.
    payType.add(WithdrawalBean("银行卡", positionSel == 0, R.mipmap.icon_tx_bank))
    payType.add(WithdrawalBean("微信", positionSel == 1, R.mipmap.icon_tx_wx))

    val payTypeAdapter = PayTypeAdapter()
    payTypeAdapter.setList(payType)
    // A tap stores the position and keeps exactly one entry selected, the same way the bank card
    // sheet does.
    payTypeAdapter.setNbOnItemChildClickListener { _, _, position ->
        index = position
        payTypeAdapter.data.forEachIndexed { i, bean ->
            bean.isSelect = i == index
        }
        payTypeAdapter.notifyDataSetChanged()
    }
    recyList.initRecycler(LinearLayoutManager(this), payTypeAdapter)

    ivCancal.onClick {
        pop?.dismiss()
    }
    btnSure.onClick {
        pop?.dismiss()
        // With neither entry preselected nor tapped there is nothing to hand on.
        payType.getOrNull(index)?.let { action.invoke(it, index) }
    }

    vAll.onClick {
        pop?.dismiss()
    }

    pop?.run {
        isOutsideTouchable = true
        contentView = popView
        height = WindowManager.LayoutParams.MATCH_PARENT
        width = WindowManager.LayoutParams.MATCH_PARENT
        isClippingEnabled = false
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0xB0000000.toInt()))
    }
    pop?.showAtLocation(view, Gravity.CENTER, 0, 0)
}

//刪除彈窗
fun AppCompatActivity.showDel(
    view: View,
    action: () -> Unit
) {
    // showDel shares the pop slot, so opening it closes any other popup held there.
    if (pop?.isShowing == true) {
        pop!!.dismiss()
        pop = null
    }
    pop = PopupWindow()
    val popView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_del, null)
    val vAll = popView.findViewById<View>(R.id.v_all)
    val tvDel = popView.findViewById<TextView>(R.id.tv_del)
    val btnCancel = popView.findViewById<TextView>(R.id.btn_cancel)

    // The delete action runs only after the popup is closed; cancel and the v_all view just close
    // it.
    tvDel.onClick {
        pop?.dismiss()
        action.invoke()
    }
    btnCancel.onClick {
        pop?.dismiss()
    }

    vAll.onClick {
        pop?.dismiss()
    }

    pop?.run {
        isOutsideTouchable = true
        contentView = popView
        height = WindowManager.LayoutParams.MATCH_PARENT
        width = WindowManager.LayoutParams.MATCH_PARENT
        isClippingEnabled = false
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0xB0000000.toInt()))
    }
    pop?.showAtLocation(view, Gravity.CENTER, 0, 0)
}

//圖片瀏覽彈窗
fun showImages(
    activity: AppCompatActivity,
    view: View,
    images: List<String>,
    index:Int = 0
) {
    // This is a plain function taking the activity explicitly, but it shares the pop slot like the
    // extension popups.
    if (pop?.isShowing == true) {
        pop!!.dismiss()
        pop = null
    }
    pop = PopupWindow()

    val popView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_images, null)
    var viewPager = popView.findViewById<ViewPager2>(R.id.view_pager)
    var tvNum = popView.findViewById<TextView>(R.id.tv_num)
    // The counter is 1-based, so starting at index 0 of five images shows "1/5".
    tvNum.text="${index+1}/${images.size}"
    viewPager.apply {
        adapter = object :
            RecyclerView.Adapter<MyViewHolder>() {
            // Each page inflates item_photo. A tap on the image dismisses whatever popup pop holds
            // at that moment.
            override fun onCreateViewHolder(parent: ViewGroup, i: Int): MyViewHolder {
                return MyViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_photo, parent, false)
                )
            }

            override fun onBindViewHolder(
                holder: MyViewHolder,
                position: Int
            ) {
                holder.img.loadGlide(images[position])
                holder.img.setOnViewTapListener { _, _, _ ->
                    pop?.dismiss()
                }
            }

            override fun getItemCount(): Int {
                return images.size
            }
        }
        // The pager jumps to index without animation, and the page callback keeps the counter in
        // step with swipes.
        setCurrentItem(index,false)
        registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tvNum.text="${position+1}/${images.size}"
            }
        })
    }

    pop?.run {
        isOutsideTouchable = true
        contentView = popView
        height = WindowManager.LayoutParams.MATCH_PARENT
        width = WindowManager.LayoutParams.MATCH_PARENT
        isClippingEnabled = false
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0xB0000000.toInt()))
    }
    pop?.showAtLocation(view, Gravity.CENTER, 0, 0)
}

//版本更新彈窗
private var updateDialog: Dialog? = null
/**
 * The receiver supplies the dialog's context, while activity is the one used for the storage
 * permission request.
 */
fun AppCompatActivity.showUpdate(
    version: VersionBean,
    activity: AppCompatActivity
) {
    if (updateDialog!=null){
        if (updateDialog!!.isShowing){
            return
        }
    }
    updateDialog = Dialog(this)
    updateDialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
    updateDialog!!.setCanceledOnTouchOutside(false)
    val authView =
        LayoutInflater.from(updateDialog!!.context).inflate(R.layout.layout_dialog_update, null)
    updateDialog!!.setContentView(authView)
    val ivCancal: ImageView = authView.findViewById(R.id.iv_cancal)
    val tvSure: TextView = authView.findViewById(R.id.tv_sure)
    val tvCode: TextView = authView.findViewById(R.id.tv_code)
    val tvContent: TextView = authView.findViewById(R.id.tv_content)

    // With update 0 the close icon stays as laid out. Any other value hides it and turns off
    // cancelling, so only the update button leaves the dialog.
    if (version.update == 0) {//非强制更新
        ivCancal.visibility
    } else {//强制更新
        ivCancal.hide()
        updateDialog!!.setCancelable(false)
    }
    tvCode.text = "${version.version}版本升级"
    tvContent.text = version.explain
    // The dialog is kept in a local because the slot is cleared before the permission result
    // arrives, and AppUpdater still needs a context at that point.
    val dialog = updateDialog!!
    tvSure.setOnClickListener {
        updateDialog!!.dismiss()
        updateDialog = null
        // Write-storage permission is requested, and the lambda passed to requestPre shows a toast
        // and starts AppUpdater with the version's URL.
        XXPermissions.with(activity)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestPre {
            this@showUpdate.showToast("新版本下载中")
            AppUpdater(
                dialog.context, version.url
            ).start()
        }
    }
    ivCancal.setOnClickListener {
        updateDialog!!.dismiss()
        updateDialog = null
    }
    updateDialog!!.show()
}


//声明弹出框
private var privacyDialog: MaterialDialog? = null
/**
 * There is no showing-guard here: each call builds a new dialog and overwrites the slot. Neither
 * the back key nor an outside tap closes it; only the two buttons do. The agreement and privacy
 * links run their callbacks and leave the dialog open.
 */
fun AppCompatActivity.showPrivacy(
    sureAction: () -> Unit = {},
    cancalAction: () -> Unit = {},
    userAction: () -> Unit = {},
    privacyAction: () -> Unit = {}
) {
    privacyDialog = MaterialDialog(this)
        .cancelable(false)
        .cancelOnTouchOutside(false)
        .cornerRadius(10f)
        .customView(
            R.layout.layout_dialog_privacy,
            scrollable = true,
            noVerticalPadding = true,
            dialogWrapContent = true
        )
    // The dialog is shown first and its views wired afterwards through getCustomView, so any
    // callback fires only after it is on screen.
    privacyDialog?.show()
    privacyDialog?.apply {
        getCustomView()?.let {
            val tv_xieyi = it.findViewById<TextView>(R.id.tv_xieyi)
            val tv_yinsi = it.findViewById<TextView>(R.id.tv_yinsi)
            val tv_cancal = it.findViewById<TextView>(R.id.tv_cancal)
            val tv_sure = it.findViewById<TextView>(R.id.tv_sure)
            tv_sure.setOnClickListener {
                privacyDialog?.dismiss()
                privacyDialog = null
                sureAction.invoke()
            }
            tv_cancal.setOnClickListener {
                privacyDialog?.dismiss()
                privacyDialog = null
                cancalAction.invoke()
            }
            tv_xieyi.setOnClickListener {
                userAction.invoke()
            }
            tv_yinsi.setOnClickListener {
                privacyAction.invoke()

            }
        }
    }
}


private var loadingDialog: MaterialDialog? = null
/**
 * Nothing happens while the activity is finishing, because a dialog cannot be shown on a window
 * that is going away.
 */
fun AppCompatActivity.showLoadingExt(message: String = "请求网络中") {
    if (!this.isFinishing) {
        // It is built only when the slot is empty. While a dialog is kept, later calls reuse it
        // and keep the first message until it is dismissed.
        if (loadingDialog == null) {
            // lifecycleOwner ties the dialog to this activity's lifecycle; however it is
            // dismissed, it leaves the slot, so a later call never reuses a dead activity's dialog.
            loadingDialog = MaterialDialog(this).cancelable(true).cancelOnTouchOutside(false).cornerRadius(10f).customView(
                viewRes = R.layout.layout_dialog_view,
                scrollable = true,
                noVerticalPadding = true,
                dialogWrapContent = true
            ).lifecycleOwner(this).onDismiss { if (loadingDialog === it) loadingDialog = null }
            loadingDialog?.run {
                this.getCustomView()?.let {
                    // The message and the progress bar's theme tint are set only when the dialog
                    // is built.
                    it.findViewById<TextView>(R.id.loading_tips).text = message
                    it.findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList =
                        ThemeHelper.getTintList(this@showLoadingExt)
                }
            }
        }

        loadingDialog?.show()
    }
}

private var loadingDialog2: MaterialDialog? = null
/**
 * This is a second, independent slot, so a loading dialog here can show together with one from
 * showLoadingExt and must be closed with dismissLoadingExt2.
 */
fun AppCompatActivity.showLoadingExt2(message: String = "请求网络中") {
    if (!this.isFinishing) {
        if (loadingDialog2 == null) {
            loadingDialog2 = MaterialDialog(this).cancelable(true).cancelOnTouchOutside(false).cornerRadius(10f).customView(
                viewRes = R.layout.layout_dialog_view,
                scrollable = true,
                noVerticalPadding = true,
                dialogWrapContent = true
            ).lifecycleOwner(this).onDismiss { if (loadingDialog2 === it) loadingDialog2 = null }
            loadingDialog2?.run {
                this.getCustomView()?.let {
                    it.findViewById<TextView>(R.id.loading_tips).text = message
                    it.findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList =
                        ThemeHelper.getTintList(this@showLoadingExt2)
                }
            }
        }

        loadingDialog2?.show()
    }
}

/**
 * This version returns when the fragment has no activity or the activity is finishing. It shares
 * the loadingDialog slot with the activity version but takes the fragment as lifecycle owner, so
 * the dialog follows the fragment's lifecycle.
 */
fun Fragment.showLoadingExt(message: String = "请求网络中") {
    if (this.activity == null) {
        return
    }
    if (this.requireActivity().isFinishing) {
        return
    }
    if (loadingDialog == null) {
        loadingDialog = MaterialDialog(requireActivity()).cancelable(true).cancelOnTouchOutside(false).cornerRadius(10f)
            .customView(
                viewRes = R.layout.layout_dialog_view,
                scrollable = true,
                noVerticalPadding = true,
                dialogWrapContent = true

            ).lifecycleOwner(this).onDismiss { if (loadingDialog === it) loadingDialog = null }
        loadingDialog?.run {
            this.getCustomView()?.let {
                it.findViewById<TextView>(R.id.loading_tips).text = message
                it.findViewById<ProgressBar>(R.id.progressBar).indeterminateTintList =
                    ThemeHelper.getTintList(requireActivity())
            }
        }

    }

    loadingDialog?.show()
}

/**
 * This closes whatever dialog is in the shared loadingDialog slot and empties it; with the slot
 * already empty it does nothing.
 */
fun AppCompatActivity.dismissLoadingExt() {
    loadingDialog?.dismiss()
    loadingDialog = null
}

fun AppCompatActivity.dismissLoadingExt2() {
    loadingDialog2?.dismiss()
    loadingDialog2 = null
}

/**
 * This clears the same slot as the activity version, so it also closes a loading dialog an
 * activity opened.
 */
fun Fragment.dismissLoadingExt() {
    loadingDialog?.dismiss()
    loadingDialog = null
}
