/*
 * Extension helpers that set up shared screen pieces: a WeChat mini-program launch, LoadSir state
 * switching, paged list loading into a BaseQuickAdapter, HTML wrapping and stripping, view
 * snapshots, and setup for toolbars, refresh layouts, RecyclerView, ViewPager2, bottom navigation
 * and MagicIndicator tab strips. loadListData returns the page number the caller should request
 * next, so each call's result feeds the following request. Each tab binder builds a
 * CommonNavigator whose title views change the pager's page on click. It then registers a
 * ViewPager2 callback that forwards selection and scroll events to the indicator, so the indicator
 * follows the pager in both directions.
 */
package com.eldatro.app.ext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenvono.common.base.AppContext
import com.zenvono.common.ext.dp2px
import com.zenvono.common.ext.showToast
import com.zenvono.common.widget.CommonToolBar
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.eldatro.app.MainActivity
import com.eldatro.app.R
import com.eldatro.app.util.ThemeHelper
import com.eldatro.app.widget.loadCallBack.EmptyCallback
import com.eldatro.app.widget.loadCallBack.ErrorCallback
import com.eldatro.app.widget.loadCallBack.LoadingCallback
import java.util.regex.Matcher
import java.util.regex.Pattern
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * 根据直播id 跳直播间
 *cont:是context
 *id:传的直播id
 */
fun goMiniLive(id : String,cont: Context = AppContext.getApp()){
    // A new IWXAPI is created on every call; when WeChat is missing, no request is sent and a
    // toast is shown instead.
    var api: IWXAPI? = WXAPIFactory.createWXAPI(cont, "YOUR_WX_APP_ID")
    if (api != null && api.isWXAppInstalled) {
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
        // The id is appended as is, not URL-encoded; for example, id "42" gives the path
        // "pages/list/appLive?room_id=42".
        req.path = "pages/list/appLive?room_id=" + id //拉起小程序页面的可带参路径
        // The preview build is chosen only when this URL string contains "dev"; otherwise the
        // release build is opened.
        req.miniprogramType = if ("https://app.service.example".contains("dev")) {
            WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW // 预览版
        } else {
            WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 正式版
        }
        api.sendReq(req)
    } else {
        cont.showToast("请安装微信")
    }
}
//自定义错误提示
fun LoadService<*>.setErrorText(message: String) {
    // An empty message leaves the error view's text as it already is, so showError() with its
    // default argument does not clear an earlier message.
    if (message.isNotEmpty())
        // setCallBack runs the block against the ErrorCallback's own view, so the text lands in
        // that layout's error_text.
        setCallBack(ErrorCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.error_text).text = message
        }
}


fun LoadService<*>.showError(message: String = "") {
    // The text is set before showCallback, so the error view already carries the new message when
    // it becomes visible.
    setErrorText(message)
    showCallback(ErrorCallback::class.java)
}

fun LoadService<*>.showEmpty() {
    showCallback(EmptyCallback::class.java)
}


fun LoadService<*>.showLoading() {
    showCallback(LoadingCallback::class.java)
}




/**
 * The lambda is the reload listener that LoadSir calls when the user triggers a reload from a
 * callback view such as the error page.
 */
fun loadServiceInit(view: View, callback: () -> Unit): LoadService<Any> {
    val mLoadingView = LoadSir.getDefault().register(view) { callback() }
    // Registration starts in the success state, so the real content shows until showLoading,
    // showEmpty or showError switches it.
    mLoadingView.showSuccess()
    // The current theme is applied to the new load service.
    ThemeHelper.setNavTheme(ThemeHelper.getCurTheme(AppContext.getApp()), mLoadingView)
    return mLoadingView
}

/**
 * A null receiver gives null. The bitmap uses the view's current width and height, so the view
 * must already be laid out; createBitmap throws on a zero size.
 */
fun View?.view2Bitmap(): Bitmap? {
    if (null == this) return null
    //1.构建Bitmap
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    //2.利用bitmap生成画布
    val canvas = Canvas(bitmap)
    //3.把view中的内容绘制在画布上
    val bgDrawable = background
    if (bgDrawable != null) {
        //有背景的View，先绘制背景
        bgDrawable.draw(canvas)
    } else {
        //没有背景，背景色为透明
        canvas.drawColor(Color.TRANSPARENT)
    }
    // draw renders the view and its children onto the canvas at the bitmap's origin.
    draw(canvas)
    return bitmap
}

//加载分页列表数据，返回下一次请求的页码
fun <T> loadListData(
    adapter: BaseQuickAdapter<T, *>,
    data: List<T>,
    page: Int,
    empty: () -> Unit = {},
    type: Int = 0,
    isHeader: Boolean = false,
    page_size: Int = 10

) = adapter.run {
    // Page 1 is a refresh: the list is replaced. Later pages are appended.
    if (page == 1) {
        // On an empty first page, header mode clears all headers and adds the search header of the
        // given type; otherwise the empty view is shown. In both cases setList still runs, so old
        // items are cleared.
        if (data.isEmpty()) {
            if (isHeader) {
                removeAllHeaderView()
                addSearchHeader(type)
            } else {
                showEmptyView(empty, type)
            }
        }

        setList(data)
    } else {
        addData(data)
    }

    // The in-progress load-more state is closed first, before deciding whether more pages exist.
    loadMoreModule.loadMoreComplete()


    var n = page

    // A full page means more may follow. With page 2 and 10 items at page_size 10, the result is 3
    // and load-more stays on. With 7 items, the result stays 2 and the end state is shown. A total
    // that is an exact multiple of page_size costs one extra request that returns empty.
    if (data.size == page_size) {
        n += 1

        loadMoreModule.isEnableLoadMore = true
    } else {
        loadMoreModule.loadMoreEnd(false)
    }
    // This is the page to request next; it stays unchanged when the list has ended.
    n
}


//包装html数据，图片按屏幕宽度自适应
fun getHtmlData(bodyHTML: String): String {
    // The viewport meta tag and the img rule make pictures shrink to the screen width while
    // keeping their aspect ratio.
    val head = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style>"
    return "<html><head>$head</head><body>$bodyHTML</body></html>"
}
//去掉html标签，只保留文字

fun delHTMLTag(htmlStr: String): String {
    var htmlStr = htmlStr
    // The match is non-greedy and [\s\S] crosses newlines, so each style block is removed on its
    // own, together with its content.
    val regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>" //定义style的正则表达式
    val regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>" //定义script的正则表达式
    val regEx_html = "<[^>]+>" //定义HTML标签的正则表达式
    var p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE)
    var m_script: Matcher = p_script.matcher(htmlStr)
    // Script and style blocks are removed with their content first. Otherwise the generic tag pass
    // would strip only their tags and leave the code behind as text.
    htmlStr = m_script.replaceAll("") //过滤script标签
    val p_style: Pattern = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE)
    val m_style: Matcher = p_style.matcher(htmlStr)
    htmlStr = m_style.replaceAll("") //过滤style标签
    val p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE)
    val m_html = p_html.matcher(htmlStr)
    htmlStr = m_html.replaceAll("") //过滤html标签
    // Leading and trailing characters with codes up to the space character are trimmed. HTML
    // entities such as &nbsp; are left as they are.
    return htmlStr.trim { it <= ' ' }
}

fun RecyclerView.initRecycler(
    layoutManger:RecyclerView.LayoutManager, bindAdapter: RecyclerView.Adapter<*>,isScroll:Boolean = true,isAnimations:Boolean= false): RecyclerView {
    layoutManager = layoutManger
    // Fixed size tells RecyclerView that adapter changes do not change its own size, so it can
    // skip a relayout.
    setHasFixedSize(true)
    adapter=bindAdapter
    // isScroll controls whether this list takes part in nested scrolling with a scrolling parent.
    // The next line turns the change animation on or off.
    isNestedScrollingEnabled=isScroll
    (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = isAnimations
    return this
}

/***
 * 设置refresh
 */
fun SmartRefreshLayout.setRefreshAction( action: () -> Unit= {}) {
    // Load-more is turned off here; only pull-to-refresh is wired.
    setEnableLoadMore(false)
    setOnRefreshListener {
        // The refresh spinner is finished before the action runs, so it does not wait for any work
        // the action starts.
        finishRefresh()
        action()
    }
}

fun CommonToolBar.initTitleBar(
    titleStr: String = "",
    backImg:Int=R.mipmap.icon_back_black
)  {
    setTitle(titleStr)
    setLeftIcon(backImg)
}
/**
 * The right icon defaults to the same back icon. The right side is made visible, and taps call
 * onRight.
 */
fun CommonToolBar.initRight(titleStr: String = "", onRight: ()-> Unit={},rightImg:Int=R.mipmap.icon_back_black,backImg:Int=R.mipmap.icon_back_black)  {
    setTitle(titleStr)
    setLeftIcon(backImg)

    setRightIcon(rightImg)

    setRightClick { onRight() }

    setRightVisible(true)
}
/**
 * rightCol defaults to the theme color, read from this toolbar's resources.
 */
fun CommonToolBar.initClose(
    titleStr: String = "",
    isVisible: Boolean = true,
    rightStr: String = "",
    onRight: ()-> Unit={},
    rightCol:Int=context.resources.getColor(R.color.the_theme_color),
    backImg:Int=R.mipmap.icon_back_black
)  {
    setTitle(titleStr)
    setLeftIcon(backImg)
    // When isVisible is false, nothing on the right side is changed, so any earlier right-side
    // setup stays.
    if (isVisible) {
        setRightText(rightStr)

        setRightColor(rightCol)

        setRightVisible(isVisible)

        setRightClick { onRight() }
    }
}

/**
 * The adapter is tied to the activity's FragmentManager and lifecycle. createFragment returns the
 * ready-made instance from the list instead of building a new one, and the list's size sets the
 * page count.
 */
fun ViewPager2.initTabsPagerFragments(
    fragment: FragmentActivity,
    fragments: ArrayList<Fragment>,isUserInputEnabled:Boolean = true
):ViewPager2{
    this. isUserInputEnabled = isUserInputEnabled
    adapter= object : FragmentStateAdapter(fragment) {
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {

            return fragments.size
        }
    }
    return this
}

/**
 * Same as the activity overload, but the adapter uses the parent fragment's child FragmentManager
 * and lifecycle.
 */
fun ViewPager2.initTabsPagerFragments(
    fragment: Fragment, fragments: ArrayList<Fragment>,isUserInputEnabled:Boolean = true
):ViewPager2{
    this. isUserInputEnabled = isUserInputEnabled
    adapter= object : FragmentStateAdapter(fragment) {
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {

            return fragments.size
        }
    }
    return this
}

/**
 * Swiping is disabled, so page changes come only from code. Up to 4 pages are kept alive on each
 * side of the current one.
 */
fun ViewPager2.initMain(fragment:MainActivity):ViewPager2{
    this. isUserInputEnabled = false
    offscreenPageLimit=4
    adapter= MainPagerAdapter(fragment)
    registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Positions 1 and 2 get dark status-bar text; 0, 3 and any other position get light
            // text.
            when(position){
                0-> ImmersionBar.with(fragment)
                    .statusBarDarkFont(false)
                    .init()
                1-> ImmersionBar.with(fragment) //设置深色字体
                    .statusBarDarkFont(true) // 状态栏字体是深色，不写默认为亮色
                    .init()
                2-> ImmersionBar.with(fragment) //设置深色字体
                    .statusBarDarkFont(true) // 状态栏字体是深色，不写默认为亮色
                    .init()
                3->ImmersionBar.with(fragment)
                    .statusBarDarkFont(false)
                    .init()
                else->ImmersionBar.with(fragment)
                    .statusBarDarkFont(false)
                    .init()
            }
        }
    })
    return this
}

@SuppressLint("ClickableViewAccessibility")
fun BottomNavigationViewEx.initNavigation(
    navigationItemSelectedAction: (itemId:Int) -> Unit
):BottomNavigationViewEx{
    // Animation and both shifting modes are turned off for the bottom navigation items.
    enableAnimation(false)
    enableShiftingMode(false)
    enableItemShiftingMode(false)
    // Returning true marks the tapped item as selected.
    setOnNavigationItemSelectedListener { item ->
        navigationItemSelectedAction(item.itemId)
        true
    }
    return this

}

/**
 * The first child is taken as the menu view. The id at position i is looked up inside the i-th
 * item view, so ids must follow tab order and must not outnumber the items. Returning true
 * consumes the long press.
 */
@SuppressLint("ClickableViewAccessibility")
fun BottomNavigationViewEx.interceptLongClick( vararg ids:Int) {
    //          拦截长按事件
    val bottomNavigationMenuView: ViewGroup = this.getChildAt(0) as ViewGroup
    ids.forEachIndexed { index, id ->
        val v = bottomNavigationMenuView.getChildAt(index)
        v.findViewById<View>(id).setOnLongClickListener {
            true
        }
    }

}


/**
 * 会员页tab选择
 */
fun MagicIndicator.bindVipTabIndicator(
    viewPager: ViewPager2,
    mDataList:List<String> =arrayListOf(),
    action:(Int)->Unit={}
){

    // Adjust mode spreads the titles evenly across the indicator's width instead of letting them
    // scroll.
    val commonNavigator: CommonNavigator = CommonNavigator(AppContext.getApp())
    commonNavigator.isAdjustMode = true
    commonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val pagerTitleView = CommonPagerTitleView(AppContext.getApp())
            pagerTitleView.setContentView(R.layout.item_vip_tab)
            val viewBg : View = pagerTitleView.findViewById(R.id.view_bg)
            val textView : TextView = pagerTitleView.findViewById(R.id.tv_sub)

            // Each title comes from mDataList at the same index, so the list order must match the
            // pager's page order.
            textView.text=mDataList[index]

            // Tapping a title jumps straight to its page, without a smooth scroll.
            textView.setOnClickListener { view ->
                viewPager.setCurrentItem(index,false)
            }
            // When selected, the title shows view_bg, bold text and the theme color; onDeselected
            // hides the background and restores c_333.
            pagerTitleView.onPagerTitleChangeListener =  object :CommonPagerTitleView.OnPagerTitleChangeListener{
                override fun onSelected(index: Int, totalCount: Int) {
                    viewBg.visibility=View.VISIBLE
                    textView.paint.isFakeBoldText=true
                    textView.setTextColor(textView?.context?.resources!!.getColor(R.color.the_theme_color))

                }

                override fun onDeselected(index: Int, totalCount: Int) {
                    viewBg.visibility=View.GONE
                    textView.paint.isFakeBoldText=false
                    textView.setTextColor(textView?.context?.resources!!.getColor(R.color.c_333))

                }

                // The partial-scroll hooks are empty, so the style changes only when a title
                // becomes selected or deselected, not during a drag.
                override fun onLeave(
                    index: Int,
                    totalCount: Int,
                    leavePercent: Float,
                    leftToRight: Boolean
                ) {

                }

                override fun onEnter(
                    index: Int,
                    totalCount: Int,
                    enterPercent: Float,
                    leftToRight: Boolean
                ) {

                }

            }

            return pagerTitleView
        }

        override fun getCount(): Int {
            return mDataList.size?:0
        }

        // No indicator line is drawn; the selection shows only through each title's own styling.
        override fun getIndicator(context: Context?): IPagerIndicator?=null
    }
    this.navigator = commonNavigator
    // Pager events are forwarded so the indicator tracks swipes; action runs after the indicator
    // has been updated.
    viewPager.registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            this@bindVipTabIndicator.onPageSelected(position)
            action(position)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            this@bindVipTabIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            this@bindVipTabIndicator.onPageScrollStateChanged(state)
        }
    })
}
/**
 * 颜色渐变的tab指示器
 */
fun MagicIndicator.bindColorTransitionIndicator(
    viewPager: ViewPager2,
    mDataList:List<String> =arrayListOf(),
     action:(Int)->Unit={}
){
    val commonNavigator = CommonNavigator(AppContext.getApp())
    commonNavigator.isAdjustMode=true
    commonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return mDataList.size?:0
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            // During a scroll, ColorTransitionPagerTitleView blends between the normal color c_333
            // and the theme color.
            val simplePagerTitleView = ColorTransitionPagerTitleView(context)
            simplePagerTitleView.normalColor = context.resources.getColor(R.color.c_333)
            simplePagerTitleView.selectedColor = context.resources.getColor(R.color.the_theme_color)

            simplePagerTitleView.text = mDataList[index]
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            simplePagerTitleView.setOnClickListener { view ->
                viewPager.currentItem = index

            }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            // MODE_EXACTLY fixes the line at 10dp wide. Its color is transparent, so the line
            // takes up space but is not visible.
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.lineWidth = dp2px(context, 10f).toFloat()
            indicator.setColors(Color.TRANSPARENT)
            return indicator
        }

    }

    this.navigator = commonNavigator
    viewPager.registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            this@bindColorTransitionIndicator.onPageSelected(position)
            action(position)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            this@bindColorTransitionIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            this@bindColorTransitionIndicator.onPageScrollStateChanged(state)
        }
    })
}
/**
 * 自定义布局的tab选择，isNor为true时选中项不显示背景
 */
fun MagicIndicator.bindHomeTabIndicator(
    viewPager: ViewPager2,
    mDataList:List<String> =arrayListOf(),
    isNor:Boolean=false,
    action:(Int)->Unit={}
){

    // Adjust mode is not set here, so titles keep their natural width and the strip can scroll.
    val commonNavigator: CommonNavigator = CommonNavigator(AppContext.getApp())

    commonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val pagerTitleView = CommonPagerTitleView(AppContext.getApp())
            pagerTitleView.setContentView(R.layout.item_home_sub2)
            val viewBg : View = pagerTitleView.findViewById(R.id.view_bg)
            val textView : TextView = pagerTitleView.findViewById(R.id.tv_sub)

            textView.text=mDataList[index]

            textView.setOnClickListener { view ->
                viewPager.setCurrentItem(index,false)
            }
            pagerTitleView.onPagerTitleChangeListener =  object :CommonPagerTitleView.OnPagerTitleChangeListener{
                override fun onSelected(index: Int, totalCount: Int) {

                    // With isNor, the selected title is only made bold and keeps c_333 with no
                    // background; otherwise it gets the background and the theme color.
                    if (isNor){
                        viewBg.visibility=View.GONE
                        textView.paint.isFakeBoldText=true
                        textView.setTextColor(textView?.context?.resources!!.getColor(R.color.c_333))
                    }else{
                        viewBg.visibility=View.VISIBLE
                        textView.paint.isFakeBoldText=true
                        textView.setTextColor(textView?.context?.resources!!.getColor(R.color.the_theme_color))
                    }



                }

                override fun onDeselected(index: Int, totalCount: Int) {
                    viewBg.visibility=View.GONE
                    textView.paint.isFakeBoldText=false
                    textView.setTextColor(textView?.context?.resources!!.getColor(R.color.c_333))

                }

                override fun onLeave(
                    index: Int,
                    totalCount: Int,
                    leavePercent: Float,
                    leftToRight: Boolean
                ) {


                }

                override fun onEnter(
                    index: Int,
                    totalCount: Int,
                    enterPercent: Float,
                    leftToRight: Boolean
                ) {
                }

            }

            return pagerTitleView
        }

        override fun getCount(): Int {
            return mDataList.size?:0
        }

        override fun getIndicator(context: Context?): IPagerIndicator?=null
    }
    this.navigator = commonNavigator
    viewPager.registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            this@bindHomeTabIndicator.onPageSelected(position)
            action(position)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            this@bindHomeTabIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            this@bindHomeTabIndicator.onPageScrollStateChanged(state)
        }
    })
}
