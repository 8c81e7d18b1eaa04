/*
 * Holds the request URLs the app calls. Most are built at class load by appending a path to
 * HttpDomain.DOMAIN, so they keep whatever host was configured at that moment. A few break this
 * pattern: the upload URL uses DOMAIN_IMAGE, the bank check reads its own system property, and the
 * share link is a fixed format string.
 */
package com.brameria.alliance.api;

public class API {

	/**
	 * Account entry points: registration and login.
	 */
	public static final String REGISTER_URL=HttpDomain.DOMAIN + "/api/register";

	public static final String LOGIN_URL = HttpDomain.DOMAIN + "/api/login";

	/**
	 * Sends a code to a mobile number; the next URL checks that code.
	 */
	public static final String GET_CODE_URL = HttpDomain.DOMAIN + "/api/mobileCode";

	public static final String VALIDATE_CODE_URL = HttpDomain.DOMAIN + "/api/mobileCode/validate";

	public static final String VERSION_UPDATE_URL = HttpDomain.DOMAIN + "/api/appVersion";

	public static final String FEEDBACK_URL = HttpDomain.DOMAIN + "/api/feedBack/create";

	/**
	 * The collect group lists, creates or toggles, and deletes saved items under /api/collect.
	 */
	public static final String MY_COLL_URL = HttpDomain.DOMAIN + "/api/collect";

	public static final String COLL_OR_CANCEL_URL = HttpDomain.DOMAIN + "/api/collect/create";

	public static final String DELETE_MY_COLL_URL = HttpDomain.DOMAIN + "/api/collect/delete";

	/**
	 * Checked before wallet operations that need the pay password.
	 */
	public static final String VALIDATE_PAY_PASSWORD_URL = HttpDomain.DOMAIN + "/api/user/validatePayPassword";

	public static final String MY_BANK_CARD_URL = HttpDomain.DOMAIN + "/api/bankCard";

	public static final String ADD_BANK_CARD_URL = HttpDomain.DOMAIN + "/api/bankCard/create";

	public static final String DELETE_BANK_CARD_URL = HttpDomain.DOMAIN + "/api/bankCard/delete";

	/**
	 * Creates a withdrawal record for a stored bank card.
	 */
	public static final String WITHDRAW_DEPOSIT_URL = HttpDomain.DOMAIN + "/api/withdrawRecord/create";

	/**
	 * Team endpoints: the team itself, its income, and its lower-level users.
	 */
	public static final String MY_TEAM_URL = HttpDomain.DOMAIN + "/api/user/team";

	public static final String TEAM_EARNING_URL = HttpDomain.DOMAIN + "/api/user/teamIncome";

	public static final String MY_CHILD_TEAM_URL = HttpDomain.DOMAIN + "/api/user/lowerUser";

	public static final String FORGET_PASSWORD_URL = HttpDomain.DOMAIN + "/api/user/resetPassword";

	public static final String HOME_URL = HttpDomain.DOMAIN + "/api/home";

	public static final String VIDEO_FILTER_URL = HttpDomain.DOMAIN + "/api/catalog";

	public static final String SEARCH_VIDEO_URL = HttpDomain.DOMAIN + "/api/search";

	public static final String VIDEO_COMMENT_LIST_URL = HttpDomain.DOMAIN + "/api/comment";

	public static final String COMMENT_VIDEO_URL = HttpDomain.DOMAIN + "/api/comment/create";

	/**
	 * Video endpoints all share the /api/video prefix apart from catalog, search and comment.
	 */
	public static final String VIDEO_DETAIL_URL = HttpDomain.DOMAIN + "/api/video/show";

	public static final String VIDEO_TYPE_LIST_URL = HttpDomain.DOMAIN + "/api/video";

	public static final String ADD_RECORD_VIDEO_URL = HttpDomain.DOMAIN + "/api/video/addLookCount";

	public static final String LIKE_VIDEO_URL = HttpDomain.DOMAIN + "/api/touch/create";

	public static final String GET_USER_URL = HttpDomain.DOMAIN + "/api/user/show";

	public static final String MESSAGE_LIST_URL = HttpDomain.DOMAIN + "/api/smsInfo";

	public static final String MESSAGE_INFO_URL = HttpDomain.DOMAIN + "/api/smsInfo/show";

	/**
	 * Pays an order from the wallet balance; the next URL pays with a VIP code.
	 */
	public static final String WALLET_PAY_URL = HttpDomain.DOMAIN + "/api/order/paymentMoney";

	public static final String VIP_CODE_PAY_URL = HttpDomain.DOMAIN + "/api/order/paymentCode";

	/**
	 * Alipay.pay posts the order id here and expects the signed order string under "data" when
	 * code is 0.
	 */
	public static final String GET_AL_PAY_PARAMS_URL = HttpDomain.DOMAIN + "/api/aliPay/getParamsAPP";

	public static final String GET_WX_PAY_PARAMS_URL = HttpDomain.DOMAIN + "/api/wxPay/getParamsAPP";

	public static final String MY_ORDER_URL = HttpDomain.DOMAIN + "/api/order";

	/**
	 * Order creation endpoints for recharge, a single video and VIP each have their own path under
	 * /api/order.
	 */
	public static final String CREATE_RECHARGE_ORDER_URL = HttpDomain.DOMAIN + "/api/order/createMoney";

    /**
     * Built on DOMAIN_IMAGE, the upload base, rather than DOMAIN.
     */
    public static final String UPLOAD_IMAGE_URL = HttpDomain.DOMAIN_IMAGE + "/admin/upload/user";

	/**
	 * Read from the system property alliance.bankApi, with a fixed external default; it does not
	 * follow HOST.
	 */
	public static final String VERIFY_BANK_URL = System.getProperty("alliance.bankApi", "http://apis.baidu.com/datatiny/cardinfo_vip/cardinfo_vip");

    public static final String UPDATE_USER_URL = HttpDomain.DOMAIN + "/api/user/update";

	public static final String CREATE_VIDEO_ORDER_URL = HttpDomain.DOMAIN + "/api/order/createVideo";

	public static final String CREATE_VIP_ORDER_URL = HttpDomain.DOMAIN + "/api/order/createVIP";
	
	/**
	 * Format string with two %s slots filled in order, telephone then visit_code, for example with
	 * String.format; its host is fixed and does not follow HOST.
	 */
	public static String SHARE_URL="http://test.videoapp.example/alliance/wechat/register?telephone=%s&visit_code=%s";

	public static final String MY_WALLET_URL=HttpDomain.DOMAIN+"/api/user/wallet";

	public static final String BILL_URL=HttpDomain.DOMAIN+"/api/user/totalAmountDetail";

	/**
	 * Credit endpoints under /api/score: totals, detail list, activity list and creation.
	 */
	public static final String CREDIT_URL=HttpDomain.DOMAIN+"/api/score";

	/**
	 * Sign-in status query; SIGN_IN_URL records a new sign-in.
	 */
	public static final String SIGN_QUERY_URL=HttpDomain.DOMAIN+"/api/sign";

	public static final String SIGN_IN_URL=HttpDomain.DOMAIN+"/api/sign/create";

	public static final String CREDIT_DETAIL_URL=HttpDomain.DOMAIN+"/api/score/detailList";

	public static final String CREDIT_ACTIVITY_URL=HttpDomain.DOMAIN+"/api/score/activityList";

	public static final String CREATE_CREDIT_URL=HttpDomain.DOMAIN+"/api/score/create";
}
