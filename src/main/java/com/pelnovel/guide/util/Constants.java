/*
 * Collects the string keys, a file name and the server endpoints the app uses. Every endpoint
 * apart from OSS_SERVER is HOST plus a path, and HOST comes from the guide.host system property
 * when it is set, otherwise from a built-in default. All of these are static initialisers
 * evaluated once, in declaration order, when the class loads, so reassigning HOST afterwards
 * leaves every derived URL unchanged; the non-final fields are never reassigned in this class.
 */
package com.pelnovel.guide.util;

public class Constants {

    /**
     * Plain key strings, not URLs, so they don't change with HOST.
     */
    public static final String ACCESS_TOKEN = "access_token";
    /**
     * A bare file name with no directory or host part.
     */
    public static final String AVATAR_CROPPED = "cropped.jpg";
    public static final String LAST_LOGIN = "last_login";
    /**
     * Fixed base with a trailing slash, independent of HOST, so a file name can be appended
     * directly to form a full URL.
     */
    public static final String OSS_SERVER = "http://files.guide-app.example/";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String VERIFIED = "verified";
    /**
     * HOST must stay above every field that reads it: static initialisers run top to bottom and
     * Java rejects a simple-name forward reference in an earlier initialiser. The system property
     * is read once, at class load, so setting it later has no effect.
     */
    public static String HOST = System.getProperty("guide.host", "http://www.guide-app.example");
    /**
     * Paths start with a slash and the default HOST has none at its end, so for a host H the
     * result is H followed by /login; a guide.host value ending in a slash would give a double
     * slash.
     */
    public static String LOGIN = HOST + "/login";
    public static String REGISTER_CODE = HOST + "/app/register/checkCode";
    public static String CHECK_CODE = HOST + "/app/checkCode";
    public static String MIKECRM_GUIDE = HOST + "/app/guide/apply";
    public static String USER_ORDER_LIST = HOST + "/app/guide/orders";
    /**
     * Unlike its neighbours this ends with a slash, leaving room for a segment to be appended.
     */
    public static String GUIDE_INFO = HOST + "/app/guide/";
    public static String GUIDE_AUTH_INFO = HOST + "/app/auth/guide";
    public static String GUIDE_INFO_UPDATE = HOST + "/app/guide/info";
    public static String GUIDE_PRICE = HOST + "/app/guide/price";
    public static String GUIDE_PHOTOGRAPHY = HOST + "/app/guide/photography";
    public static String GUIDE_CAR_PHOTOGRAPHY = HOST + "/app/guide/car";
    public static String GUIDE_PHOTOGRAPHY_IMAGE_DESC = HOST + "/app/guide/photography/des";
    public static String GUIDE_PHOTOGRAPHY_FILES_UPLOAD = HOST + "/app/guide/photograph/upload";
    public static String GUIDE_CAR_FILES_UPLOAD = HOST + "/app/guide/car/upload";
    public static String GUIDE_DEPOSIT_ACCOUNT = HOST + "/app/guide/deposit/account";
    public static String GUIDE_CALENDAR = HOST + "/app/guide/calendar";
    public static String GUIDE_DEPOSIT = HOST + "/app/guide/deposit";
    public static String GUIDE_DEPOSIT_HIS = HOST + "/app/guide/deposit/his";
    public static String USER_PASSWORD = HOST + "/user/password";
    public static String GUIDE_COMMENT_LIST = HOST + "/app/guide/comments";
    public static String GUIDE_PHTOTOGRAPHY_DELETE = HOST + "/app/guide/photography/delete";
    public static String GUIDE_PHTOTO_DELETE = HOST + "/app/guide/photo/delete";
    public static String UPDATE_CLIENT = HOST + "/app/client/guide/update";
    public static String WEBVIEW_FORGET_PWD = HOST + "/app/webview/forgetpwd";
    /**
     * Fixed identifier that, like OSS_SERVER, does not depend on HOST.
     */
    public static final String WECHAT_KEY = "YOUR_WECHAT_APP_ID";

    public static final String UPDATE_GUIDE_COVERIMAGE = HOST + "/app/guide/coverimage"; //攻略封面
    public static final String UPDATE_GUIDE_AVATARIMAGE = HOST + "/app/guide/pelnovelImage"; //头像
    public static final String UPDATE_GUIDE_IDENTITY = HOST + "/app/guide/identity";  //上传身份证
    public static final String UPDATE_GUIDE_BASIC = HOST + "/app/guide/apply/basic"; //基本信息
    public static final String UPDATE_GUIDE_SELF = HOST + "/app/guide/apply/self"; //基本信息
    /**
     * Not final, unlike the entries around it, though nothing here reassigns it.
     */
    public static String GUIDE_IMAGES = HOST + "/app/guide/images"; //获取所有要上传的图片；
    public static final String GUIDE_APPLY_INIT = HOST + "/app/guide/apply/init";

    public static String HOME_ACTIVITIES = HOST + "/app/home/activities";

    /**
     * All entries from here to the end share the /app/webview/ prefix under HOST.
     */
    public static String ACTIVITITY_DETAIL = HOST + "/app/webview/activity"; //活动详情
    public static String WEBVIEW_ABOUT_US = HOST + "/app/webview/aboutus"; //关于我们
    public static String WEBVIEW_HELP = HOST + "/app/webview/guide/help"; //帮助中心
    public static String WEBVIEW_INTRO = HOST + "/app/webview/guide/intro"; //导游简介
    public static String WEBVIEW_COMPLAIN = HOST + "/app/webview/complaints"; //投诉
    public static String WEBVIEW_QUESTION = HOST + "/app/webview/question"; //常见问题
    public static String WEBVIEW_GUIDE_DETAIL = HOST + "/app/webview/guide"; //导游详情
    public static String WEBVIEW_REFUND_POLICY = HOST + "/app/webview/refund"; //退订规则
    public static String WEBVIEW_COST = HOST + "/app/webview/cost"; //费用说明
    public static String WEBVIEW_GARANTEE = HOST + "/app/webview/garantee"; //10层保障

    /**
     * Numbered 1 to 19, matching the bracketed numbers in the trailing comments.
     */
    public static final String order_remind_service1 = HOST + "/app/webview/whoarewe";//【1】我们是谁？
    public static final String order_remind_service2 = HOST + "/app/webview/partener";    //【2】谁来接（送）我？
    public static final String order_remind_service3 = HOST + "/app/webview/order_process";    //【3】旅游前我要做的事情什么？
    public static final String order_remind_service4 = HOST + "/app/webview/plan";   //【4】旅游计划
    public static final String order_remind_service5 = HOST + "/app/webview/fee";   //【5】导游服务费
    public static final String order_remind_service6 = HOST + "/app/webview/gasfee"; //  【6】燃油费
    public static final String order_remind_service7 = HOST + "/app/webview/carfee";    //   【7】汽车费用
    public static final String order_remind_service8 = HOST + "/app/webview/ticket";    //   【8】景点门票费
    public static final String order_remind_service9 = HOST + "/app/webview/pickup";    //  【9】接送费
    public static final String order_remind_service10 = HOST + "/app/webview/expirefee";  //   【10】超时费
    public static final String order_remind_service11 = HOST + "/app/webview/cancel"; // 【11】取消规则
    public static final String order_remind_service12 = HOST + "/app/webview/accommodation";  // 【12】住宿安排
    public static final String order_remind_service13 = HOST + "/app/webview/meal"; // 【13】餐食安排
    public static final String order_remind_service14 = HOST + "/app/webview/hotel"; // 【14】酒店选择
    public static final String order_remind_service15 = HOST + "/app/webview/guarantee"; //  【15】十层品质保障
    public static final String order_remind_service16 = HOST + "/app/webview/expection";    //  【16】行程中意外
    public static final String order_remind_service17 = HOST + "/app/webview/dispute";  //   【17】投诉争议
    public static final String order_remind_service18 = HOST + "/app/webview/disapper";
    public static final String order_remind_service19 = HOST + "/app/webview/whyinsurance";// 【19】为何获赔


}
