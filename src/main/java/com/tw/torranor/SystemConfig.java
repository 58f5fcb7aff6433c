/*
 * Builds the web API addresses the app calls. Two base roots come from JVM system properties with
 * fixed defaults and are read once when the class loads. Eight final addresses for update check,
 * registration, login and similar calls are built from them at that point. Every other address is
 * a plain static field that stays null until setTOKEN runs and fills it, mostly as base root plus
 * path plus the token as a query parameter. Calling setTOKEN again rebuilds all of them for the
 * new token.
 */
package com.tw.torranor;

/**
 * Callers must call setTOKEN once a token is known and before reading any non-final address;
 * changing the tongwang.api.root or tongwang.admin.root property after the class is loaded has no
 * effect because the roots are captured in static finals.
 */
public final class SystemConfig {

	//基础地址
	private static final String PHP_SERVER_ROOT = System.getProperty("tongwang.api.root", "https://api2.portal.example:82/api-web/");
    //基础地址
    private static final String ADMIN_SERVER_ROOT = System.getProperty("tongwang.admin.root", "https://admin.portal.example/admin-web/");
    //检查版本更新
	public static final String Update = PHP_SERVER_ROOT + "user/checkVersion";
	// 用户注册
	public static final String Registered = PHP_SERVER_ROOT + "user/register";
	// 快速登陆
	public static final String QuickLogin = PHP_SERVER_ROOT + "user/fastLogin";
	// 登陆
	public static final String LOGIN = PHP_SERVER_ROOT + "user/login";
	// 第三方登陆
	public static final String LOGINThirdParty = PHP_SERVER_ROOT + "user/otherLogin";
    // 获取验证码
	public static final String VerificationCode = PHP_SERVER_ROOT + "user/sendSms";
	// 找回密码
	public static final String RetrievePassword = PHP_SERVER_ROOT + "user/forget";
	// 查询小区
	public static final String Community = PHP_SERVER_ROOT + "/community/queryCommunity";
	
	/**
	 * Unlike the addresses below, these three values are never set by setTOKEN, so they keep their
	 * initial values, or whatever other classes assign, across token changes.
	 */
	public static boolean loginJudge = true;

	public static boolean loginJudgePerfectData = false;

	public static String openid = null;

	/**
	 * Every field from here down is null until setTOKEN runs, so reading one early yields null,
	 * and concatenating it into a string gives the text "null".
	 */
	public static String perfectOtherLogin;
	/**
	 * The five car endpoints (query, remove, setDefault, add, update) share one shape: for token
	 * abc, Delete becomes PHP_SERVER_ROOT + "car/remove?token=abc".
	 */
	public static String VehicleInformation;
	public static String Delete;
	public static String ThsDefault;
	public static String NewlyAdded;
	public static String Modify;
	/**
	 * The token is concatenated exactly as given, without URL encoding, so it must already be fit
	 * to place in a query string.
	 */
	public static String PropertyNotice;
	public static String NoticeType;
	/**
	 * RepairProperty, SubmitRepair, RepairDetails and RepairDetailsEvaluation all use the repairs/
	 * prefix and are rebuilt together on each setTOKEN call.
	 */
	public static String RepairProperty;
	public static String SubmitRepair;
	public static String RepairDetails;
	/**
	 * Recharge-order endpoints; CallOrderDetails points to rechargeOrder/createOrder, which is a
	 * different address from the createOrder field further down, built on weixin/createOrder.
	 */
	public static String BillAmountList;
	public static String CallOrderDetails;
	public static String queryRechargeList;
	/**
	 * Community share endpoints use two server prefixes, share/ for posts and comment/ for
	 * comments, so deleting or reporting a comment goes to comment/ rather than share/.
	 */
	public static String CommunitySharingInfo_delete;
	public static String CommunitySharingInfo_pinglun_delete;
	public static String CommunitySharing;
	/**
	 * SharingLargeCommunityCircle uses share/queryNoBranch while CommunitySharing uses
	 * share/queryByBranchId; both get the same token suffix.
	 */
	public static String SharingLargeCommunityCircle;
	public static String SharePoint;
	public static String MyShareList;
	public static String CommunitySharingInfo;
	public static String CommunitySharingInfo_pinglun;
	public static String CommunitySharingInfo_jubao;
	public static String CommunitySharingInfo_pinglun_jubao;
	public static String RepairDetailsEvaluation;
	public static String PropertyNoticeDetails;
	public static String PublishAndShare;
	/**
	 * The five ConsigneeAddress fields map to address/query, remove, setDefault, add and update,
	 * mirroring the car group's verbs.
	 */
	public static String ConsigneeAddress;
	public static String ConsigneeAddress_Delete;
	public static String ConsigneeAddress_ThsDefault;
	public static String ConsigneeAddress_NewlyAdded;
	public static String ConsigneeAddress_Modify;
	public static String PersonalCenter;
	/**
	 * MailboxVerificationCode, VerifyPassword and LogModifyPassword are token-bound, unlike the
	 * final VerificationCode and RetrievePassword addresses, which are built at class load without
	 * a token.
	 */
	public static String MailboxVerificationCode;
	public static String VerifyPassword;
	public static String LogModifyPassword;
	public static String BindingMailbox;
	public static String BindingTEL;
	public static String UploadAvatar;
	public static String MY;
	public static String MobilePhoneTest;
	public static String CheckTheMailbox;
	/**
	 * The five peccancy/ endpoints (query, create order, order list, delete order, violation list)
	 * are token-bound; IllegalQuery here is a String address, not the IllegalQuery type used in
	 * InformationConfig.
	 */
	public static String IllegalQuery;
	/**
	 * MyDistrict, MyDistrictImage, CustomCell and MyCellListAdd use community/ paths, as do
	 * getCommunityList and getAddressById later; the final Community constant is the only
	 * community address usable before setTOKEN.
	 */
	public static String MyDistrict;
	public static String MyDistrictImage;
	public static String CustomCell;
	public static String MyCellListAdd;
	public static String CreatePeccancyOrder;
	public static String PeccancyOrderList;
	public static String DeleteViolation;
	public static String IllegalOrderDetails;
	/**
	 * Article list and detail endpoints; the matching web-page address getArticleInfo is built
	 * separately, from the admin root.
	 */
	public static String queryArticleList;
	public static String queryArticleById;
	public static String visitorPass;
	public static String userShareInfo;
	/**
	 * The Group fields repeat the community-share set (save, list, detail, praise, delete, report,
	 * comment, comment delete, comment report), all under groupShare/, plus GroupLables for
	 * labels.
	 */
	public static String GroupShareSave;
	public static String GroupShare;
	public static String GroupCommunitySharingInfo;
	public static String GroupSharePoint;
	public static String GroupCommunitySharingInfo_delete;
	public static String GroupCommunitySharingInfo_jubao;
	public static String GroupCommunitySharingInfo_pinglun;
	public static String GroupCommunitySharingInfo_pinglun_delete;
	public static String GroupCommunitySharingInfo_pinglun_jubao;
	public static String GroupLables;
	/**
	 * Four vote endpoints under vote/; getVoteInfo below is the separate page address for a single
	 * vote.
	 */
	public static String VoteList;
	public static String Vote;
	public static String VoteDetail;
	public static String AdviseVote;
	/**
	 * userSignin and queryUserSignin use userSignin/, while earnPointByShareUrl and
	 * earnPointByOrderId use userPoint/.
	 */
	public static String userSignin;
	public static String queryUserSignin;
	public static String earnPointByShareUrl;
	/**
	 * getShareInfo, getGroupShareInfo, getVoteInfo and getArticleInfo use ADMIN_SERVER_ROOT and
	 * carry no token. Each ends with an id parameter name and "=", so callers append the id; for
	 * example, getVoteInfo + "42" gives ADMIN_SERVER_ROOT + "/vote/getVoteInfo?voteId=42". They
	 * are still null until setTOKEN runs, even though the token is not part of them.
	 */
	public static String getShareInfo;
	public static String getGroupShareInfo;
	public static String getVoteInfo;
	public static String getArticleInfo;
	/**
	 * createOrder and queryRechargeStatus are the two weixin/ endpoints, distinct from the
	 * rechargeOrder/ group above.
	 */
	public static String createOrder;
	public static String queryRechargeStatus;
	public static String earnPointByOrderId;
	/**
	 * queryAllCity, queryArea, queryAllModule, saveOrder, broadbandquery and orderComment all
	 * target broadbandBusiness/.
	 */
	public static String queryAllCity;
	public static String queryArea;
	public static String queryAllModule;
	public static String getAddressById;
	public static String saveOrder;
	public static String getCommunityList;
	/**
	 * saveMaintian, maintainquery and commentMaintain target maintain/; broadbandquery and
	 * maintainquery both call a queryByUserId path and differ only by their prefix.
	 */
	public static String saveMaintian;
	public static String broadbandquery;
	public static String maintainquery;
	public static String commentMaintain;
	public static String orderComment;
	/**
	 * saveCheckUser posts to checkUser/ while queryCheckUser reads from constructionUser/.
	 */
	public static String saveCheckUser;
	public static String queryCheckUser;
	/**
	 * Every field from queryRooomByUser to updateUserLock targets lock/, covering room and lock
	 * lookup, binding, code submission, push lists and open history.
	 */
	public static String queryRooomByUser;
	public static String saveUserLock;
	public static String queryAllUserLockByTel;
	public static String queryViableRooomByUser;
	public static String authCode;
	public static String checkHaveOrder;
	public static String queryOpenHis;
	public static String lockPushList;
	public static String saveOpenLockHisError;
	public static String queryAllUserLock;
	public static String queryAllUserLockCheck;
	/**
	 * This is the last field filled by setTOKEN; a new token-bound address needs both a field
	 * declared here and an assignment inside setTOKEN, or it stays null.
	 */
	public static String updateUserLock;

	/** 用登录令牌生成所有需要令牌的接口地址 */
	public static void setTOKEN(String TOKEN) {

    /** 完善第三方登录资料 **/
    perfectOtherLogin = PHP_SERVER_ROOT + "user/perfectOtherLogin" + "?token=" + TOKEN;

	/** 查询车辆 */
	VehicleInformation = PHP_SERVER_ROOT + "car/query" + "?token="
			+ TOKEN;

	/** 删除车辆 */
	Delete = PHP_SERVER_ROOT + "car/remove" + "?token="
			+ TOKEN;

	/**
	 * 设为默认车辆
	 */
	ThsDefault = PHP_SERVER_ROOT + "car/setDefault" + "?token="
			+ TOKEN;

	// Each call replaces the previous string, so any old-token address a caller already copied
	// into its own variable keeps the old token.
	NewlyAdded = PHP_SERVER_ROOT + "car/add" + "?token="
			+ TOKEN;

	// Assignments run top to bottom with no checks, so every field is overwritten on each call
	// regardless of its old value.
	Modify = PHP_SERVER_ROOT + "car/update" + "?token="
			+ TOKEN;

	/**
	 * 物业公告
	 */
	PropertyNotice = PHP_SERVER_ROOT + "notice/query" + "?token="
			+ TOKEN;

	/** 获取物业公告类型 */
	NoticeType = PHP_SERVER_ROOT + "noticeType/list" + "?token="
			+ TOKEN;

	/** 物业报修记录 */
	RepairProperty = PHP_SERVER_ROOT + "repairs/query" + "?token="
			+ TOKEN;

	/** 提交物业报修 */
	SubmitRepair = PHP_SERVER_ROOT + "repairs/add" + "?token="
			+ TOKEN;

	/** 物业报修详情 */
	RepairDetails = PHP_SERVER_ROOT + "repairs/detail" + "?token="
			+ TOKEN;

	/**
	 * 获取充值话费面值
	 */
	BillAmountList = PHP_SERVER_ROOT + "rechargeOrder/queryDenomination" + "?token="
			+ TOKEN;

	/**
	 * 创建订单
	 */
	CallOrderDetails = PHP_SERVER_ROOT + "rechargeOrder/createOrder" + "?token="
			+ TOKEN;

	/**
	 * 充值查询记录
	 */
	queryRechargeList = PHP_SERVER_ROOT + "rechargeOrder/queryRechargeList" + "?token="
			+ TOKEN;

	/** 小区分享 删除 */
	CommunitySharingInfo_delete = PHP_SERVER_ROOT + "share/deleteShareByUserId" + "?token="
			+ TOKEN;

	/** 小区分享 评论删除 */
	CommunitySharingInfo_pinglun_delete = PHP_SERVER_ROOT + "comment/removeComment" + "?token="
			+ TOKEN;

	/** 小区分享 */
	CommunitySharing = PHP_SERVER_ROOT + "share/queryByBranchId" + "?token="
			+ TOKEN;

	/** 分享大区圈子 */
	SharingLargeCommunityCircle = PHP_SERVER_ROOT + "share/queryNoBranch" + "?token="
			+ TOKEN;

	/** 小区分享 点赞 */
	SharePoint = PHP_SERVER_ROOT + "share/updateSharePraiseNumber" + "?token="
			+ TOKEN;

	/** 小区分享 我的分享 */
	MyShareList = PHP_SERVER_ROOT + "share/queryByUserId" + "?token="
			+ TOKEN;

	/** 小区分享 详情 */
	CommunitySharingInfo = PHP_SERVER_ROOT + "share/shareInfo" + "?token="
			+ TOKEN;

	/** 小区分享 评论 */
	CommunitySharingInfo_pinglun = PHP_SERVER_ROOT + "comment/saveComment" + "?token="
			+ TOKEN;

	/** 小区分享举报 */
	CommunitySharingInfo_jubao = PHP_SERVER_ROOT + "share/reportShare" + "?token="
			+ TOKEN;

	/** 小区分享评论 举报 */
	CommunitySharingInfo_pinglun_jubao = PHP_SERVER_ROOT + "comment/reportComment" + "?token="
			+ TOKEN;

	/** 提交物业报修评价 */
	RepairDetailsEvaluation = PHP_SERVER_ROOT + "repairs/confirm" + "?token="
			+ TOKEN;

	/** 物业公告详情 */
	PropertyNoticeDetails = PHP_SERVER_ROOT + "notice/detail" + "?token="
			+ TOKEN;

	/** 发布分享 */
	PublishAndShare = PHP_SERVER_ROOT + "share/saveShare" + "?token="
			+ TOKEN;

	/** 收货地址 */
	ConsigneeAddress = PHP_SERVER_ROOT + "address/query" + "?token="
			+ TOKEN;

	/** 收货地址 删除 */
	ConsigneeAddress_Delete = PHP_SERVER_ROOT + "address/remove" + "?token="
			+ TOKEN;

	/** 收货地址 设为默认 */
	ConsigneeAddress_ThsDefault = PHP_SERVER_ROOT + "address/setDefault" + "?token="
			+ TOKEN;


	/** 详细地址 新增 */
	ConsigneeAddress_NewlyAdded = PHP_SERVER_ROOT + "address/add" + "?token="
			+ TOKEN;

	/** 详细地址 修改 */
	ConsigneeAddress_Modify = PHP_SERVER_ROOT + "address/update" + "?token="
			+ TOKEN;

	/** 个人中心 */
	PersonalCenter = PHP_SERVER_ROOT + "user/personalCenter" + "?token="
			+ TOKEN;

	/** 发送 邮箱验证码*/
	MailboxVerificationCode = PHP_SERVER_ROOT + "user/sendEmail" + "?token="
			+ TOKEN;

	/** 修改密码 验证原来的密码 */
	VerifyPassword = PHP_SERVER_ROOT + "user/checkPwd" + "?token="
			+ TOKEN;

	/** 修改密码 */
	LogModifyPassword = PHP_SERVER_ROOT + "user/changePassword" + "?token="
			+ TOKEN;

	/** 邮箱绑定 */
	BindingMailbox = PHP_SERVER_ROOT + "/user/changeEmail" + "?token="
			+ TOKEN;

	/** 手机绑定*/
	BindingTEL = PHP_SERVER_ROOT + "/user/changeTel" + "?token="
			+ TOKEN;

	/** 更换头像*/
	UploadAvatar = PHP_SERVER_ROOT + "/user/changeAvatar" + "?token="
			+ TOKEN;

	/** 用户信息*/
	MY = PHP_SERVER_ROOT + "/user/mine" + "?token="
			+ TOKEN;

	/** 手机二次验证*/
	MobilePhoneTest = PHP_SERVER_ROOT + "/user/chcekVerificationByTel" + "?token="
			+ TOKEN;

	/** 邮箱 二次验证*/
	CheckTheMailbox = PHP_SERVER_ROOT + "/user/chcekVerificationByEmaill" + "?token="
			+ TOKEN;

	/** 违章查询*/
	IllegalQuery = PHP_SERVER_ROOT + "/peccancy/queryPeccancy" + "?token="
			+ TOKEN;

	/** 我的小区*/
	MyDistrict = PHP_SERVER_ROOT + "/community/userCommunity" + "?token="
			+ TOKEN;

	/** 查看 我的小区 图片*/
	MyDistrictImage = PHP_SERVER_ROOT + "/community/getCommunityPics" + "?token="
			+ TOKEN;

	/** 自定义 小区  上传*/
	CustomCell = PHP_SERVER_ROOT + "/community/customCommunity" + "?token="
			+ TOKEN;

	/** 自定义》》 小区 增加Listview*/
	MyCellListAdd = PHP_SERVER_ROOT + "/community/listCommunity" + "?token="
			+ TOKEN;

	/** 创建 违章订单*/
	CreatePeccancyOrder = PHP_SERVER_ROOT + "/peccancy/createPeccancyOrder" + "?token="
			+ TOKEN;

	/** 违章订单 列表*/
	PeccancyOrderList = PHP_SERVER_ROOT + "/peccancy/peccancyOrderList" + "?token="
			+ TOKEN;

	/** 删除 违章订单 */
	DeleteViolation = PHP_SERVER_ROOT + "/peccancy/deletePeccancyOrder" + "?token="
			+ TOKEN;


	/** 获取 违章订单 成功 上传查询的该车的违章记录*/
	IllegalOrderDetails = PHP_SERVER_ROOT + "/peccancy/peccancyList" + "?token="
			+ TOKEN;

	/** 我的爱好 文章列表 分页*/
	queryArticleList = PHP_SERVER_ROOT + "/article/queryArticleList" + "?token="
			+ TOKEN;

	/** 我的爱好 文章 根据文章ID 查询文章内容*/
	queryArticleById = PHP_SERVER_ROOT + "/article/queryArticleById" + "?token="
			+ TOKEN;

	/** 访客通行证*/
	visitorPass = PHP_SERVER_ROOT + "/visitorPass/getVisitorPassPage" + "?token="
			+ TOKEN;

	/** 我的个人信息分享  上传个人信息*/
	userShareInfo = PHP_SERVER_ROOT + "/user/userShareInfo" + "?token="
			+ TOKEN;


	/** 小区圈  集团活动 分享保存*/
	GroupShareSave = PHP_SERVER_ROOT + "/groupShare/saveGroupShare" + "?token="
			+ TOKEN;

	/** 小区圈  集团活动 分享获取*/
	GroupShare = PHP_SERVER_ROOT + "/groupShare/getGroupShareList" + "?token="
			+ TOKEN;

	/** 集团分享 详情*/
	GroupCommunitySharingInfo = PHP_SERVER_ROOT + "/groupShare/shareInfo" + "?token="
			+ TOKEN;

	/** 集团 点赞 */
	GroupSharePoint = PHP_SERVER_ROOT + "/groupShare/updateSharePraiseNumber" + "?token="
			+ TOKEN;


	/** 集团分享 删除分享 */
	GroupCommunitySharingInfo_delete = PHP_SERVER_ROOT + "/groupShare/removeShareByUserId" + "?token="
			+ TOKEN;


	/** 集团 详情 分享举报 */
	GroupCommunitySharingInfo_jubao = PHP_SERVER_ROOT + "/groupShare/reportShare" + "?token="
			+ TOKEN;


	/** 集团 详情 填写评论 */
	GroupCommunitySharingInfo_pinglun = PHP_SERVER_ROOT + "/groupShare/addGroupShareComment" + "?token="
			+ TOKEN;

	/** 集团 详情 删除评论 */
	GroupCommunitySharingInfo_pinglun_delete = PHP_SERVER_ROOT + "/groupShare/removeGroupShareComment" + "?token="
			+ TOKEN;


	/** 集团 详情 评论举报 */
	GroupCommunitySharingInfo_pinglun_jubao = PHP_SERVER_ROOT + "/groupShare/reportGroupShareComment" + "?token="
			+ TOKEN;

	/** 集团 标签 */
	GroupLables = PHP_SERVER_ROOT + "/groupShare/getGroupLables" + "?token="
			+ TOKEN;

	/** 获取投票活动列表*/
	VoteList = PHP_SERVER_ROOT + "/vote/getVoteList" + "?token="
			+ TOKEN;

	/** 投票*/
	Vote = PHP_SERVER_ROOT + "/vote/votingOption" + "?token="
			+ TOKEN;

	/** 投票详情*/
	VoteDetail = PHP_SERVER_ROOT + "/vote/getVoteDetail" + "?token="
			+ TOKEN;

	/** 建议投票*/
	AdviseVote = PHP_SERVER_ROOT + "/vote/adviseVote" + "?token="
			+ TOKEN;

	/** 签到*/
	userSignin = PHP_SERVER_ROOT + "/userSignin/signin" + "?token="
			+ TOKEN;

	/** 查询用户是否已签到*/
	queryUserSignin = PHP_SERVER_ROOT + "/userSignin/queryUserSignin" + "?token="
			+ TOKEN;

	/** 分享获取积分*/
	earnPointByShareUrl = PHP_SERVER_ROOT + "/userPoint/earnPointByShareUrl" + "?token="
			+ TOKEN;

	/** 个人分享页面Url链接*/
	getShareInfo = ADMIN_SERVER_ROOT + "/share/getShareInfo?shareId=";

	/** 集团活动分享页面Url链接*/
	getGroupShareInfo = ADMIN_SERVER_ROOT + "/groupShare/getGroupShareInfo?shareId=";

	/** 投票页面Url链接*/
	getVoteInfo = ADMIN_SERVER_ROOT + "/vote/getVoteInfo?voteId=";

	/** 文章页面Url链接*/
	getArticleInfo = ADMIN_SERVER_ROOT + "/article/getArticleInfo?articleId=";

	/**创建微信订单获取codeURl */
	createOrder = PHP_SERVER_ROOT + "/weixin/createOrder" + "?token="
			+ TOKEN;

	/** 轮询查询话费充值订单支付状态*/
	queryRechargeStatus = PHP_SERVER_ROOT + "/weixin/queryRechargeStatus" + "?token="
			+ TOKEN;

	/** 根据订单ID获得积分*/
	earnPointByOrderId = PHP_SERVER_ROOT + "/userPoint/earnPointByOrderId" + "?token="
			+ TOKEN;

	/** 所有市*/
	queryAllCity = PHP_SERVER_ROOT + "/broadbandBusiness/queryAllCity" + "?token="
			+ TOKEN;

	/** 市级区域*/
	queryArea = PHP_SERVER_ROOT + "/broadbandBusiness/queryArea" + "?token="
			+ TOKEN;

	/** 宽带业务使用情况*/
	queryAllModule = PHP_SERVER_ROOT + "/broadbandBusiness/queryAllModule" + "?token="
			+ TOKEN;

	/** 根据地址ID获取地址 */
	getAddressById = PHP_SERVER_ROOT + "/community/getAddressById" + "?token="
			+ TOKEN;

	/** 宽带业务操作*/
	saveOrder = PHP_SERVER_ROOT + "/broadbandBusiness/saveOrder" + "?token="
			+ TOKEN;

	/** 获取小区列表*/
	getCommunityList = PHP_SERVER_ROOT + "/community/getCommunityList" + "?token="
			+ TOKEN;

	/** 维修*/
	saveMaintian = PHP_SERVER_ROOT + "/maintain/saveMaintian" + "?token="
			+ TOKEN;

	/** 宽带查询*/
	broadbandquery = PHP_SERVER_ROOT + "/broadbandBusiness/queryByUserId" + "?token="
			+ TOKEN;

	/** 维修查询记录*/
	maintainquery = PHP_SERVER_ROOT + "/maintain/queryByUserId" + "?token="
			+ TOKEN;

	/** 维修评价*/
	commentMaintain = PHP_SERVER_ROOT + "/maintain/commentMaintain" + "?token="
			+ TOKEN;


	/** 宽带业务评价*/
	orderComment = PHP_SERVER_ROOT + "/broadbandBusiness/orderComment" + "?token="
			+ TOKEN;


	/** 装修保存*/
	saveCheckUser = PHP_SERVER_ROOT + "/checkUser/saveCheckUser" + "?token="
			+ TOKEN;

	/** 装修查询 */
	queryCheckUser = PHP_SERVER_ROOT + "/constructionUser/queryConstructionUser" + "?token="
			+ TOKEN;

	/** 查询房间下的锁 */
	queryRooomByUser = PHP_SERVER_ROOT + "/lock/queryRooomByUser" + "?token="
			+ TOKEN;

	/** 绑定锁*/
	saveUserLock = PHP_SERVER_ROOT + "lock/saveUserLock" + "?token="
			+ TOKEN;

	/** 获取手机绑定的所有锁 */
	queryAllUserLockByTel = PHP_SERVER_ROOT + "/lock/queryAllUserLockByTel" + "?token="
			+ TOKEN;

	/** 获取可申请的 锁列表*/
	queryViableRooomByUser = PHP_SERVER_ROOT + "/lock/queryViableRooomByUser" + "?token="
			+ TOKEN;

	/** 提交  验证码*/
	authCode = PHP_SERVER_ROOT + "/lock/authCode" + "?token="
			+ TOKEN;

	/** 查看等待推送*/
	checkHaveOrder = PHP_SERVER_ROOT + "/lock/checkHaveOrder" + "?token="
			+ TOKEN;

	/** 查询门禁记录*/
	queryOpenHis = PHP_SERVER_ROOT + "/lock/queryOpenHis" + "?token="
			+ TOKEN;

	/** 门锁 推送*/
	lockPushList = PHP_SERVER_ROOT + "/lock/lockPushList" + "?token="
			+ TOKEN;

	/** 保存开锁失败记录 */
	saveOpenLockHisError = PHP_SERVER_ROOT + "/lock/saveOpenLockHisError" + "?token="
			+ TOKEN;

	/** 获取所有绑定锁*/
	queryAllUserLock = PHP_SERVER_ROOT + "/lock/queryAllUserLock" + "?token="
			+ TOKEN;

	/** 获取门锁 列表*/
	queryAllUserLockCheck = PHP_SERVER_ROOT + "/lock/queryAllUserLockCheck" + "?token="
			+ TOKEN;

	/** 修改用户 门锁 状态*/
	updateUserLock = PHP_SERVER_ROOT + "/lock/updateUserLock" + "?token="
			+ TOKEN;
	}

}
