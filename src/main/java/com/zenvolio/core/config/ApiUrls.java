/*
 * Central table of server endpoints, each built once at class load by appending a fixed path to a
 * host prefix derived from a domain read from string resources. Because baseDomain comes from a
 * method call, none of these fields are compile-time constants: each is computed in declaration
 * order when the class first loads, and callers read the finished string.
 */
package com.zenvolio.core.config;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;

public class ApiUrls {

    /**
     * Base domain of the domain api.
     */
    public static final String baseDomain = BaseApplication.getAppContext().getString(R.string.base_domain);

    /**
     * The only non-final host; reassigning it later does not change createOrderUrl, which captured
     * its value when the class loaded.
     */
    public static String orderHost = "http://order." + baseDomain;
    public static final String yunHost = "http://yun." + baseDomain;
    public static final String apiHost = "http://api." + baseDomain;
    public static final String addRemarkUrl = apiHost + "/v1/users/add/remark";  //添加备注
    public static final String subjectsUrl = apiHost + "/v1/feeds/subjects"; //话题
    /**
     * mHost must stay declared above the page URLs that use it, because a simple-name forward
     * reference in a static initializer does not compile.
     */
    public static final String mHost = "http://m." + baseDomain;

    /**
     * Page URLs on mHost end with "/", so callers append an identifier or subpath directly;
     * audioUrl and audioListUrl hold the same string.
     */
    public static final String audioUrl = mHost + "/app/audio/";
    public static final String audioListUrl = mHost + "/app/audio/";
    public static final String tripUrl = mHost + "/app/trip/";
    public static final String videoUrl = mHost + "/app/video/";
    public static final String forbidInfoUrl = mHost + "/app/info/forbid/";
    public static final String helperInfoUrl = mHost + "/app/info/helper/";
    /**
     * protocolUrl omits the "/app" segment that the other mHost pages carry.
     */
    public static final String protocolUrl = mHost + "/info/protocol/";

    public static final String feedUrl = mHost + "/app/feed/";

    public static final String createFriendshipUrl = apiHost + "/v1/friendships/create";  //关注
    public static final String destroyFriendshipUrl = apiHost + "/v1/friendships/destroy";  //取消关注

    public static final String userDestroyFeedUrl = apiHost + "/v1/feeds/user_destroy"; //删除feed
    public static final String feedsBySubjectUrl = apiHost + "/v1/feeds/bySubject"; //根据话题

    public static final String versionCheckUrl = apiHost + "/v1/app/version_check";
    public static final String reportUrl = apiHost + "/v1/app/report";
    public static final String configGetV2Url = apiHost + "/v1/config/getV2"; //同步兴趣配置

    /**
     * Not derived from baseDomain: the chat host is the whole value of its own string resource,
     * also read at class load.
     */
    public static final String chatHost = BaseApplication.getAppContext().getString(R.string.chat_host);

    public static final String clubProfileUrl = apiHost + "/v1/clubs/profile"; //社区
    public static final String clubTypeUrl = apiHost + "/v1/clubs/type/get";
    public static final String clubLeaveUrl = apiHost + "/v1/clubs/members/leave";
    public static final String clubUpdateTypeUrl = apiHost + "/v1/clubs/update_type"; //修改社区共建成员职责
    /**
     * Uses the singular "/v1/club/" prefix, unlike the "/v1/clubs/" paths above it.
     */
    public static final String clubListUrl = apiHost + "/v1/club/list"; //社区列表

    public static final String commonReportUrl = apiHost + "/v1/common/report"; //通用举报

    public static final String remarksUrl = apiHost + "/v1/users/get/remarks"; // 查看好友备注列表

    public static final String hotUsersUrl = apiHost + "/v1/hot/user/list"; //精选达人

    /**
     * Creates a role through the rolesV2 prefix, the only endpoint on that prefix.
     */
    public static final String createRoleUrl = apiHost + "/v1/rolesV2/create/simple"; //创建简单角色
    /**
     * The only endpoint under "/api/" instead of "/v1/".
     */
    public static final String praiseListUrl = apiHost + "/api/praise/getList"; // 评价列表 （旅游产品）

    /**
     * Versioned by a trailing "/v2" segment, whereas configGetV2Url and forgetSendCodeUrl fold
     * "V2" into a path segment.
     */
    public static final String accountsUrl = apiHost + "/v1/users/accounts/get/v2";  //获取登录的所有帐号信息
    public static final String bindMobileUrl = apiHost + "/v1/users/mobile/bind";
    public static final String sendBindCodeUrl = apiHost + "/v1/users/bindmobile/send"; //发送绑定手机验证码
    public static final String sendCodeUrl = apiHost + "/v1/code/send";
    public static final String forgetSendCodeUrl = apiHost + "/v1/forgetV2/send_code";
    public static final String passwordUpdateUrl = apiHost + "/v1/password_forget/update";

    public static final String nearbyUsersUrl = apiHost + "/v1/lbs/nearby_users/create"; //附近的人

    public static final String interestTagsRoleUrl = apiHost + "/v1/interest/interest/get/tags/with/role/v3"; //根据角色获取兴趣

    public static final String coinAccuUrl = apiHost + "/v1/coin/accu_get"; //用户币种累计情况
    public static final String coinSignUrl = apiHost + "/v1/coin/sign";

    public static final String coinRechargeListUrl = apiHost + "/v1/coin/recharge_list";
    public static final String coinRecordListUrl = apiHost + "/v1/coin/record_list";

    public static final String vipRechargeListUrl = apiHost + "/v1/vip/recharge_list";  // vip充值选择
    public static final String vipAccuUrl = apiHost + "/v1/vip/accu_get";  // vip累计值获取
    public static final String vipVerifyCodeUrl = apiHost + "/v1/vip/verify_code";

    /**
     * Generic code verification, distinct from vipVerifyCodeUrl, which is scoped under "/v1/vip/".
     */
    public static final String verifyCodeUrl = apiHost  + "/v1/code/verify";

    /**
     * The only endpoint on orderHost, so the value orderHost held at class load decides where
     * orders are sent.
     */
    public static final String createOrderUrl = orderHost + "/v1/order/createV2"; //新建Order

    /**
     * The svideo group below shares the "/v1/svideo/" prefix; follow and follow/cancel are
     * separate paths.
     */
    public static final String newsListUrl = apiHost + "/v1/news/list";
    public static final String svideoListUrl = apiHost + "/v1/svideo/list";
    public static final String svideoFollowListUrl = apiHost + "/v1/svideo/follow/list";
    public static final String svideoItemListUrl = apiHost + "/v1/svideo/item/list";
    public static final String svideoItemGetUrl = apiHost + "/v1/svideo/item/get";
    public static final String svideoFollowUrl = apiHost + "/v1/svideo/follow";
    public static final String svideoBuyRecordsUrl = apiHost + "/v1/svideo/buy/records";
    public static final String svideoFollowCancelUrl = apiHost + "/v1/svideo/follow/cancel";

    public static final String accountUnbindUrl = apiHost + "/v1/users/account/unbind";

    public static final String accountBindUrl = apiHost + "/v1/users/account/bind";

    public static final String interestTagsUrl = apiHost + "/v1/interest/interest/get/tags";

    public static final String createClubUrl = apiHost + "/v1/clubs/create"; //创建社区

    public static final String updateClubUrl = apiHost + "/v1/clubs/update"; //编辑社区
	
	/**
	 * Role extension update and get share "/v1/user/role/ext/" with a singular "user", unlike the
	 * "/v1/users/" account paths.
	 */
	public static final String roleExtUpdateUrl = apiHost + "/v1/user/role/ext/update";
    public static final String roleExtGetUrl = apiHost + "/v1/user/role/ext/get";

    public static final String cityListByLevelUrl = apiHost + "/v1/city/listByLevel";// 获取城市列表

    public static final String regeocodeUrl = apiHost + "/v1/city/regeocode";// 获取城市信息（经纬度转换为城市名称）

    /**
     * The radio endpoints below mix camelCase segments such as "listAlbum" with nested ones such
     * as "album/subs" and "albumSubs/cancel", so each must be copied exactly.
     */
    public static final String radioListTypeUrl = apiHost + "/v1/radio/listType";// 获取广播列表

    public static final String radioAddAlbumUrl = apiHost + "/v1/radio/addAlbum";// 添加广播专辑

    public static final String radioDeleteAlbumUrl = apiHost + "/v1/radio/deleteAlbum";// 删除广播专辑

    public static final String radioUpdateAlbumUrl = apiHost + "/v1/radio/updateAlbum";// 更新广播专辑

    public static final String radioListAlbumUrl = apiHost + "/v1/radio/listAlbum";// 获取广播专辑列表

    public static final String radioGetAlbumUrl = apiHost + "/v1/radio/getAlbum";// 查看广播专辑

    public static final String radioListMyAlbumUrl = apiHost + "/v1/radio/listMyAlbum";// 查看我的专辑列表

    public static final String radioAlbumSubsUrl = apiHost + "/v1/radio/album/subs";// 订阅专辑

    public static final String radioAlbumSubsCancelUrl = apiHost + "/v1/radio/albumSubs/cancel";// 取消订阅

    public static final String radioAlbumSubsListUrl = apiHost + "/v1/radio/albumSubs/list";// 订阅列表

    public static final String radioAddUrl = apiHost + "/v1/radio/add";// 发布专辑

    public static final String radioDeleteUrl = apiHost + "/v1/radio/delete";// 删除发布的专辑

    public static final String radioUpdateUrl = apiHost + "/v1/radio/update";// 更新发布专辑

    public static final String radioGetUrl = apiHost + "/v1/radio/get";// 查看广播内容

    public static final String radioListUrl = apiHost + "/v1/radio/list";// 查看广播内容列表

    public static final String radioListMyItemUrl = apiHost + "/v1/radio/listMyItem";// 查看我的主播内容列表

    public static final String radioRecommendListUrl = apiHost + "/v1/radio/recommendList";// 查看推荐广播内容列表

    public static final String radioDurListUrl = apiHost + "/v1/radio/durList";// 查看时长分类的广播内容列表

    public static final String radioNewsListUrl = apiHost + "/v1/radio/newsList";// 查看时新闻分类的广播内容列表

    /**
     * The mediaContent group mirrors add, delete, update and list under its own prefix.
     */
    public static final String mediaAddUrl = apiHost + "/v1/mediaContent/add";// 添加广播图文

    public static final String mediaDeleteUrl = apiHost + "/v1/mediaContent/delete";// 删除广播图文

    public static final String mediaUpdateUrl = apiHost + "/v1/mediaContent/update";// 更新广播图文

    public static final String mediaListUrl = apiHost + "/v1/mediaContent/list";// 同步查看广播图文列表

    public static final String clubFlagUrl = apiHost + "/v1/club/flag/get";

    public static final String chatUploadUrl = apiHost + "/v1/chat/upload";// 上传聊天文件（视频、语音等）

    public static final String roleProfileUrl = apiHost + "/v1/roles/profile1000";// 查询单个组织信息

    /**
     * The only endpoint on yunHost and the last field initialized, after all apiHost entries.
     */
    public static final String onlineByRidUrl = yunHost + "/online/getByRid";
}
