/*
 * Declares the Retrofit contract for the app's backend and exposes one shared implementation of
 * it. Each suspend function maps to a single HTTP call. Callers build the RequestBody or
 * MultipartBody.Part themselves and get back a result typed as a BaseResponse wrapper. The private
 * lazy property asks NetWorkApi for an implementation bound to a base URL read from the
 * app.base.url system property. getApiService hands out that single instance, so the property must
 * be set before the first call for it to take effect.
 */
package com.eldatro.app.net

import com.zenvono.common.net.BaseResponse
import com.eldatro.app.data.bean.AuthBean
import com.eldatro.app.data.bean.BankCateBean
import com.eldatro.app.data.bean.BankListBean
import com.eldatro.app.data.bean.BannerListBean
import com.eldatro.app.data.bean.BusinessBean
import com.eldatro.app.data.bean.BusinessListBean
import com.eldatro.app.data.bean.BusinessNumBean
import com.eldatro.app.data.bean.LiveListBean
import com.eldatro.app.data.bean.MeetingBean
import com.eldatro.app.data.bean.MeetingListBean
import com.eldatro.app.data.bean.NewsBean
import com.eldatro.app.data.bean.NewsListBean
import com.eldatro.app.data.bean.OrderBean
import com.eldatro.app.data.bean.OrderListBean
import com.eldatro.app.data.bean.PayInfo
import com.eldatro.app.data.bean.ProDetailBean
import com.eldatro.app.data.bean.ProFilterBean
import com.eldatro.app.data.bean.ProjectCateBean
import com.eldatro.app.data.bean.ProjectListBean
import com.eldatro.app.data.bean.RecordBean
import com.eldatro.app.data.bean.RecordDetailBean
import com.eldatro.app.data.bean.RecordListBean
import com.eldatro.app.data.bean.SignInfoBean
import com.eldatro.app.data.bean.SignRecordListBean
import com.eldatro.app.data.bean.UserBean
import com.eldatro.app.data.bean.UserChildBean
import com.eldatro.app.data.bean.UserChildListBean
import com.eldatro.app.data.bean.VersionBean
import com.eldatro.app.data.bean.VipBean
import com.eldatro.app.data.bean.WalletListBean
import com.eldatro.app.data.bean.WxInfoBean
import com.eldatro.app.data.bean.WxUserBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {

    //首页banner列表
    @GET("/client/system/home-page")
    suspend fun homeBanner(@Query("module") module: String? = null): BaseResponse<BannerListBean>

    //首页热搜
    @GET("/client/cms/business/hot-word")
    suspend fun businessWord(): BaseResponse<ArrayList<String>>

    //微信接口
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    suspend fun getWx(
        @Query("appid") appid: String, @Query("secret") secret: String,
        @Query("code") code: String, @Query("grant_type") grant_type: String
    ): BaseResponse<Any>

    //发送验证码
    @POST("/client/user/send-login-code")
    suspend fun sendCode(@Body requestBody: RequestBody): BaseResponse<Any>

    //联系人手机验证码登录
    @POST("/client/user/code-login")
    suspend fun loginCode(@Body requestBody: RequestBody): BaseResponse<UserBean>

    //微信登录
    @POST("/client/user/app-login")
    suspend fun loginWx(@Body requestBody: RequestBody): BaseResponse<WxInfoBean>

    //联系人账号密码登录
    @POST("/client/user/password-login")
    suspend fun login(@Body requestBody: RequestBody): BaseResponse<UserBean>

    //联系人注册机制账号
    @POST("/client/user/app-register")
    suspend fun registerWx(@Body requestBody: RequestBody): BaseResponse<UserBean>

    //联系人完善资料
    @POST("/client/user/profile/update-nickname")
    suspend fun updateNick(@Body requestBody: RequestBody): BaseResponse<Any>

    //更新头像
    @Multipart
    @POST("file/user/uploadAvatar")
    suspend fun uploadAvatar(@Part file: MultipartBody.Part): BaseResponse<Any>

    //联系人退出
    @POST("/client/user/logout")
    suspend fun logout(): BaseResponse<Any>

    //联系人设置密码
    @POST("/client/user/set-password")
    suspend fun setPwd(@Body requestBody: RequestBody): BaseResponse<Any>

    //联系人信息接口
    @GET("/client/user/profile/detail")
    suspend fun userInfo(): BaseResponse<UserBean>

    //获取最新版本号
    @GET("/client/system/app-version/get-newest")
    suspend fun newVersion(@Query("type") type: Int): BaseResponse<VersionBean>

    //联系人获取 我的推广 信息
    @GET("/client/user/tree/child-num")
    suspend fun userChild(): BaseResponse<UserChildBean>

    //联系人获取 我的推广 列表
    @GET("/client/user/tree/child")
    suspend fun userChildList(
        @Query("page") page: Int, @Query("size") page_size: Int
    ): BaseResponse<UserChildListBean>

    //获取VIP列表
    @GET("/client/user/vip/lists")
    suspend fun vipList(): BaseResponse<List<VipBean>>

    //领取VIP订单
    @POST("/client/order/create")
    suspend fun orderCreate(@Body requestBody: RequestBody): BaseResponse<OrderBean>

    //支付订单
    @POST("/client/pay/order")
    suspend fun orderPay(@Body requestBody: RequestBody): BaseResponse<PayInfo>

    //会议直播列表
    @POST("/client/wechat/live/list")
    suspend fun liveList(@Body requestBody: RequestBody): BaseResponse<LiveListBean>

    //会议列表
    @GET("/client/meeting/lists/underway")
    suspend fun meetList(): BaseResponse<MeetingListBean>

    //过期会议列表
    @GET("/client/meeting/lists/previous")
    suspend fun meetOldList(
        @Query("page") page: Int, @Query("count") page_size: Int
    ): BaseResponse<MeetingListBean>

    //会议详情
    @GET("/client/meeting/detail")
    suspend fun meetDetail(@Query("id") id: Int): BaseResponse<MeetingBean>

    //参与会议
    @POST("/client/meeting/customer/join")
    suspend fun meetJoin(@Body requestBody: RequestBody): BaseResponse<Any>

    //扫码
    @POST("/client/meeting/scanCode")
    suspend fun scanCode(@Body requestBody: RequestBody): BaseResponse<Any>

    //会议签到信息
    @GET("/client/meeting/customer/info")
    suspend fun meetInfo(@Query("meeting_id") id: String): BaseResponse<SignInfoBean>

    //参会记录
    @GET("/client/meeting/customer/sign/list")
    suspend fun signList(
        @Query("page") page: Int, @Query("page_size") page_size: Int
    ): BaseResponse<SignRecordListBean>

    //扩展类目列表
    @GET("/client/project/category")
    suspend fun projectCate(
        @Query("page") page: Int, @Query("page_size") page_size: Int, @Query("keyword") keyword: String
    ): BaseResponse<ProjectCateBean>

    //扩展项目列表
    @GET("/client/project")
    suspend fun projectList(
        @Query("page") page: Int, @Query("page_size") page_size: Int, @Query("category_id") category_id: String?,
        @Query("keyword") keyword: String?, @Query("project_city") project_city: String?,
        @Query("investment") investment: String?, @Query("intention") intention: String?,
        @Query("follow") follow: String?
    ): BaseResponse<ProjectListBean>

    //扩展项目联系人投递意向
    @POST("/client/project/interested")
    suspend fun interestedPro(@Body requestBody: RequestBody): BaseResponse<Any>

    //扩展项目联系人关注项目
    @POST("/client/project/follow")
    suspend fun followPro(@Body requestBody: RequestBody): BaseResponse<Any>

    //扩展项目详情
    @GET("/client/project/show")
    suspend fun projectDetail(@Query("id") id: Int): BaseResponse<ProDetailBean>

    //扩展项目联系人热搜
    @GET("/client/system/config/get-hotWord")
    suspend fun hotWord(@Query("name") name: String): BaseResponse<ArrayList<String>>

    //资讯搜索列表
    @GET("/client/cms/info")
    suspend fun newsList(
        @Query("page") page: Int, @Query("page_size") page_size: Int
    ): BaseResponse<NewsListBean>

    //资讯点赞
    @POST("/client/cms/info/like")
    suspend fun newsLike(@Body requestBody: RequestBody): BaseResponse<Any>

    //资讯详情
    @GET("/client/cms/info/show")
    suspend fun newsShow(@Query("id") id: Int): BaseResponse<NewsBean>

    //商机-获取商机数量统计
    @GET("/client/cms/business/getNum")
    suspend fun businessNum(): BaseResponse<BusinessNumBean>

    //商机列表
    @GET("/client/cms/business")
    suspend fun businessList(
        @Query("page") page: Int, @Query("page_size") page_size: Int, @Query("keyword") keyword: String,
        @Query("is_personal") is_personal: Int
    ): BaseResponse<BusinessListBean>

    //商机详情
    @GET("/client/cms/business/show")
    suspend fun businessShow(@Query("id") id: Int): BaseResponse<BusinessBean>

    //商机删除
    @DELETE("/client/cms/business")
    suspend fun businessDel(@Query("id") id: Int): BaseResponse<Any>

    //商机点赞
    @POST("/client/cms/business/like")
    suspend fun businessLike(@Body requestBody: RequestBody): BaseResponse<Any>

    //商机发布
    @POST("/client/cms/business")
    suspend fun businessAdd(@Body requestBody: RequestBody): BaseResponse<Any>

    //商机发布时上传图片
    @Multipart
    @POST("/file/system/business/uploadImage")
    suspend fun uploadImage(@Part file: MultipartBody.Part): BaseResponse<String>

    //认证开放平台获取图片
    @Multipart
    @POST("file/user/uploadAuth")
    suspend fun uploadAuth(@Part file: MultipartBody.Part): BaseResponse<String>

    //提交企业认证申请
    @POST("/client/user/auth/enterprise")
    suspend fun authEnterprise(@Body requestBody: RequestBody): BaseResponse<Any>

    //获取认证信息
    @GET("/client/user/auth/detail")
    suspend fun authInfo(): BaseResponse<AuthBean>

    //提交个人认证申请
    @POST("/client/user/auth/individual")
    suspend fun authIndividual(@Body requestBody: RequestBody): BaseResponse<Any>

    //获取账单列表
    @GET("/client/user/bill/lists")
    suspend fun billList(
        @Query("page") page: Int, @Query("count") count: Int, @Query("date") date: String?
    ): BaseResponse<WalletListBean>

    //银行卡信息列表
    @GET("/client/user/bank/list")
    suspend fun bankList(
        @Query("bank_name") bank_name: String?, @Query("user_name") user_name: String?,
        @Query("page") page: Int, @Query("size") page_size: Int
    ): BaseResponse<BankListBean>

    //银行编码列表
    @GET("/client/user/bank/code-list")
    suspend fun bankCate(): BaseResponse<List<BankCateBean>>

    //删除银行卡信息
    @POST("/client/user/bank/del")
    suspend fun bankDel(@Body requestBody: RequestBody): BaseResponse<Any>

    //添加银行卡信息
    @POST("/client/user/bank/add")
    suspend fun bankAdd(@Body requestBody: RequestBody): BaseResponse<Any>

    //建立提现申请
    @POST("/client/user/withdrawal/send")
    suspend fun withdrawal(@Body requestBody: RequestBody): BaseResponse<Any>

    //提现日期左边列表
    @POST("/client/user/withdrawal/listByDatetime")
    suspend fun withdrawalList(@Body requestBody: RequestBody): BaseResponse<RecordListBean>

    //提现日期右边列表
    @POST("/client/user/withdrawal/list")
    suspend fun withdrawalListByDate(@Body requestBody: RequestBody): BaseResponse<List<RecordBean>>

    //提现详情 
    @POST("/client/user/withdrawal/detail")
    suspend fun withdrawalDetail(@Body requestBody: RequestBody): BaseResponse<RecordDetailBean>

    //获取提现绑定信息
    @POST("/client/user/withdrawal/bind-wechat")
    suspend fun bindWx(@Body requestBody: RequestBody): BaseResponse<WxUserBean>

    //个人-订单列表
    @GET("/client/order/lists")
    suspend fun orderList(
        @Query("page") page: Int, @Query("page_size") page_size: Int, @Query("status") status: String?
    ): BaseResponse<OrderListBean>

    //个人-订单详情
    @GET("/client/order/show")
    suspend fun orderView(@Query("id") id: Int): BaseResponse<OrderBean>

    //扩展项目筛选条件
    @GET("/client/project/screen")
    suspend fun screenPro(): BaseResponse<ProFilterBean>
}

/**
 * SYNCHRONIZED lets only one thread run the initializer, and concurrent first callers wait and
 * then receive the same object. The base URL is the app.base.url system property as it stands at
 * that first access, or the built-in default when the property is unset. Changing the property
 * afterwards has no effect. If getApi throws, the exception reaches the caller and the lazy value
 * stays uninitialized, so the next access tries again.
 */
private val service: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    // Built once on first access. Every caller shares this service and the NetWorkApi client
    // behind it.
    NetWorkApi.instance.getApi(ApiService::class.java, System.getProperty("app.base.url", "https://api.example"))
}

/**
 * Public accessor for the shared service, and the only way to reach the private property. The
 * first call triggers construction through the lazy initializer, and every later call returns that
 * same instance without rebuilding it.
 */
fun getApiService(): ApiService = service
