/*
 * Holds endpoint addresses as public static final strings. Each is built by joining an inherited
 * host prefix (mHost, apiHost, orderHost or baseDomain) with a fixed path, and the result is read
 * directly by request code. mallApiBase is built from baseDomain and then used as the prefix for
 * every mall endpoint. It has to stay above them, because Java rejects reading a static field by
 * simple name before its declaration. appInfoDownload is a format string whose three %s slots, in
 * order iid, channel and info, must be filled with String.format before use. appNote and
 * appNoteDetail hold the same string.
 */
package com.zenvolio.app.config;

/**
 * Uses the same simple name as the core ApiUrls, so code here reaches both the inherited static
 * prefixes and these additions through one class. The superclass is initialized first, which means
 * the prefixes are set before these concatenations run. Any field added here with the same name as
 * a core field hides the core value for references made through this class.
 */
public class ApiUrls extends com.zenvolio.core.config.ApiUrls {
    //商城接口地址
    public static final String mallApiBase = "http://mall." + baseDomain + "/api";

    //app下载信息
    public static final String appInfoDownload = mHost + "/app/info/down?iid=%s&channel=%s&info=%s";

    //游记通用地址
    public static final String appNote = mHost + "/app/note/";
    //游记详情
    public static final String appNoteDetail = mHost + "/app/note/";

    //创建支付宝订单
    public static final String alipayCreateOrder = mallApiBase + "/order.alipay.create";

    //创建微信订单
    public static final String wechatCreateOrder = mallApiBase + "/order.wechat.create";

    //获取首页显示列表接口
    public static final String shopPageList = mallApiBase + "/shop/pageShow/list";

    //获取首页及秒杀 推荐列表商品
    public static final String shopHomeGoodsList = mallApiBase + "/shop/homePage/goods/list";

    //商铺搜索商品展示信息（列表展示）
    public static final String shopSearchGoodsInfo = mallApiBase + "/shop/search/goodsInfo";

    //搜索商铺商品标签
    public static final String shopSearchGoodsTypeList = mallApiBase + "/shop/search/goods/type/list";

    //申请分销：
    public static final String distributorApplyInfo = mallApiBase + "/distributor/apply/info/get";

    //生成分销码
    public static final String distributorCodeApply = mallApiBase + "/distributor/code/apply";

    //商铺展示商品详情
    public static final String shopGoodsList = mallApiBase + "/shop/goods/list";

    //插入一个小店
    public static final String littleShopAdd = mallApiBase + "/shop/little/shop/add";

    //删除一个小店
    public static final String littleShopDelete = mallApiBase + "/shop/little/shop/delete";

    //商城热搜词
    public static final String shopHotSearch = mallApiBase + "/shop/hot/search";

    //秒杀商品列表页
    public static final String seckillGoodsList = mallApiBase + "/shop/list/seckill/goods";

    //团购商品列表页
    public static final String groupBuyGoodsList = mallApiBase + "/shop/list/groupBuy/goods";

    //营业/下单
    public static final String shopOrderNum = mallApiBase + "/shop/ordernum";

    //黄页
    public static final String pageContentList = apiHost + "/v1/pageContent/list";

    //活动参与报名信息
    public static final String activityJoin = apiHost + "/v1/activity/join";

    //简单活动参与报名信息
    public static final String simpleActJoin = apiHost + "/v1/simpleAct/join";

    //获取联系人列表
    public static final String activityContacts = apiHost + "/v1/activity/getContacts";

    //添加联系人
    public static final String activityAddContact = apiHost + "/v1/activity/addContact";

    //修改联系人
    public static final String activityUpdateContact = apiHost + "/v1/activity/updateContact";

    //查询简单活动报名列表
    public static final String simpleActJoinList = apiHost + "/v1/simpleAct/getJoinList";

    //查询活动报名列表
    public static final String activityJoinList = apiHost + "/v1/activity/getJoinList";

    //根据参与id获取参与详细信息
    public static final String simpleActJoinInfo = apiHost + "/v1/simpleAct/getJoinInfo";

    //取消报名
    public static final String activityCancelJoinByIds = apiHost + "/v1/activity/cancelJoin/by/ids";

    /**
     * Uses the same by/ids cancel path shape as activityCancelJoinByIds above, but under the
     * simpleAct prefix shared with simpleActJoin, simpleActJoinList and simpleActJoinInfo.
     */
    public static final String simpleActCancelJoinByIds = apiHost + "/v1/simpleAct/cancelJoin/by/ids";

    //结伴模块 我要组队
    public static final String mateJoin = apiHost + "/v1/mate/join";

    //app商店页
    public static final String appStore = mHost + "/app/store/";

    //注册发送验证码
    public static final String registerSendCode = apiHost + "/v1/registerV2/send_code";

    //注册验证验证码
    public static final String registerCreateUser = apiHost + "/v1/registerV2/create_user";

    //创建角色
    public static final String rolesCreate = apiHost + "/v1/rolesV2/create";

    //手机号密码登录
    public static final String registerLogin = apiHost + "/v1/registerV2/login";

    //微信注册验证
    public static final String registerCreateWxUser = apiHost + "/v1/registerV2/create_wxuser";

    //微博注册验证
    public static final String registerCreateWeiboUser = apiHost + "/v1/registerV2/create_weibouser";

    //qq注册验证
    public static final String registerCreateQqUser = apiHost + "/v1/registerV2/create_qquser";

    //上传通讯录
    public static final String usersContactsUpload = apiHost + "/v1/users/contacts/upload";

    //根据手机号发现通讯录中的朋友
    public static final String rolesRecommendList = apiHost + "/v1/roles/recommend/list";

    //批量添加好友
    public static final String friendshipsBatchCreate = apiHost + "/v1/friendships/batch_create";

    //游客登录注册
    public static final String registerLoginGuest = apiHost + "/v1/registerV2/login/guest";

    //获取热门搜索词汇
    public static final String searchWordsHot = apiHost + "/v1/search/words/hot";

    //获取热门搜索词汇（活动）
    public static final String searchActivityHot = apiHost + "/v1/search/activity/hot";

    //通过词汇搜索活动
    public static final String searchActivity = apiHost + "/v1/search/activity/search";

    //聚合页 修改用户角色信息
    public static final String rolesInfoUpdate = apiHost + "/v1/roles/info/update";

    //聚合页 活动签到
    public static final String activityCheckIn = apiHost + "/v1/activity/user/checkIn";

    //同行模块 通过扫描二维码获取role信息，添加好友
    public static final String usersRoleScanId = apiHost + "/v1/users/role/scan/id";

    //兴趣端获取信息详情 v1/interest/get/id
    public static final String interestGetId = apiHost + "/v1/interest/get/id";

    //bnb搜索 v1/bnb/search
    public static final String bnbSearch = apiHost + "/v1/bnb/search";

    //订单模块 Order_host
    //订单计算
    public static final String orderCalculate = orderHost + "/v1/order/calculate";
    //创建订单
    public static final String orderCreate = orderHost + "/v1/order/create";
    //创建订单V2
    public static final String orderCreateV2 = orderHost + "/v1/order/createV2";

    //聚合页 一键报名接口
    public static final String activityJoinInOne = apiHost + "/v1/activity/joinInOne";

    //购买短视频
    public static final String svideoBuy = apiHost + "/v1/svideo/buy";

    //会员卡充值创建订单
    public static final String vipCreateCode = apiHost + "/v1/vip/create_code";

    //获取SOS列表
    public static final String sosList = apiHost + "/v1/sos/list";

    //首页搜索
    public static final String searchAll = apiHost + "/v1/search/all";

    //获取广告
    public static final String interestAdGet = apiHost + "/v1/interest/ad/get";

    //记录轨迹
    public static final String trackAdd = apiHost + "/v1/track/add";

    //发起救援
    public static final String rescueCreate = apiHost + "/v1/rescue/create";

    //救援详情
    public static final String rescueGet = apiHost + "/v1/rescue/get";

    //救援中心确认
    public static final String rescueCenterConfirm = apiHost + "/v1/rescue/center/confirm";

    //救援中心分组
    public static final String rescueCenterGroup = apiHost + "/v1/rescue/center/group";

    //标记已完成
    public static final String rescueCenterFinish = apiHost + "/v1/rescue/center/finish";

    //更新状态
    public static final String rescueMemberUpdateStatus = apiHost + "/v1/rescue/member/update/status";

    //查询成员
    public static final String rescueGroupMembers = apiHost + "/v1/rescue/group/members";

    //救援工具
    public static final String rescueTools = apiHost + "/v1/rescue/tools";

    //共享地图详情
    public static final String rescueMapDetail = apiHost + "/v1/rescue/map/detail";

    //我的救援列表
    public static final String rescueMyList = apiHost + "/v1/rescue/myList";

    //已获救上报
    public static final String rescueSavedPosReport = apiHost + "/v1/rescue/saved/pos/report";

    //成员位置上报
    public static final String rescueMemberPosReport = apiHost + "/v1/rescue/member/pos/report";

    //获取最近一次救援
    public static final String rescueLastGet = apiHost + "/v1/rescue/last/get";

    //获得轨迹列表
    public static final String trackList = apiHost + "/v1/track/list";

    //轨迹详情
    public static final String trackGet = apiHost + "/v1/track/get";

    //轨迹删除
    public static final String trackDelete = apiHost + "/v1/track/delete";

    //创建行程
    public static final String tripAdd = apiHost + "/v1/trip/add";

    //更新行程
    public static final String tripUpdate = apiHost + "/v1/trip/update";

    //删除行程
    public static final String tripDelete = apiHost + "/v1/trip/delete";

    //行程详情
    public static final String tripGet = apiHost + "/v1/trip/get";

    //公开行程列表
    public static final String tripList = apiHost + "/v1/trip/list";

    //我的行程列表
    public static final String tripMyList = apiHost + "/v1/trip/myList";

    //商家行程列表
    public static final String tripBusinessList = apiHost + "/v1/trip/businessList";
}
