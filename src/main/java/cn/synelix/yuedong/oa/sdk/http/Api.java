/*
 * Holds the endpoint paths and URLs as compile-time constants, so OaService can use them in
 * Retrofit annotation values. Most paths start with the AISPORTS context path and are resolved
 * against the Retrofit base URL. RetrofitUtil's redirect interceptor may then replace the scheme,
 * host and port with a stored server address. Names and trailing comments describe each endpoint;
 * the server decides what each path does.
 */
package cn.synelix.yuedong.oa.sdk.http;

public class Api {
    /**
     * Context-path prefix shared by nearly every endpoint constant below.
     */
    private static final String AISPORTS = "/aisports-api";
    private static final String AISPORTS_TEST = "/aisports_api_war_exploded";
    public static final String CONFIG = AISPORTS + "/api/login/config";// 获取个性化配置
    public static final String GET_MENU = AISPORTS + "/api/login/menus";    //门客户端菜单
    public static final String GET_DASHBOARD_INFO = AISPORTS + "/api/oa/dashboard/data";  // 仪表盘数据
    public static final String LOGIN_CHECK = AISPORTS + "/api/login/check";  // 手机号检验
    public static final String LOGIN_OA = AISPORTS + "/api/login/oa";   // 登陆
    /**
     * Default Retrofit base URL; RetrofitUtil lets the system property oa.baseUrl override it.
     */
    public static final String BASE_URL = "https://api.sports-oa.example";   // baseUrl
    public static final String CHANGE_PASSWORD = AISPORTS + "/api/password";   // 修改密码
    public static final String GET_GROUPBY_SERVICE = AISPORTS + "/api/entryNumStatistics/getGroupByService";   // 获取入场信息
    /**
     * A bare context path, not prefixed with AISPORTS like the others.
     */
    public static final String WECHAT_QY_URL = "/aisports-weixin-qy";
    public static final String WECHAT_VISITOR_SAVEURL = AISPORTS + "/wechatAPI/companyVisitor/record/getWechatVisitorSaveUrl"; // 微信访客保存地址
    public static final String SEND_CODE = AISPORTS + "/api/common/sendVerifyCode"; // 发送短信验证码
    public static final String CHECK_CODE = AISPORTS + "/api/common/checkVerifyCode"; // 检查短信验证码
    public static final String GET_APP_VERSION = AISPORTS + "/api/public/app/update"; // 检查
    public static final String GET_SERVICES = AISPORTS + "/api/site/getSiteList"; // 获取服务
    public static final String GET_UNREVIEW_INFO = AISPORTS + "/wechatAPI/corp/getReviewInfo"; // 获取待审批信息
    public static final String GET_VENUES_LIST = AISPORTS + "/api/camera/getVenues"; // 获取场馆列表
    public static final String GET_DEVICES_LIST = AISPORTS + "/api/camera/getDevices"; // 获取设备列表
    public static final String TC_PLAN_MANAGE = AISPORTS + "/api/tcPlanManage/init"; // 教学计划
    public static final String PRIVACY_AGREEMENT = AISPORTS + "/api/login/privacyAgreement"; // 隐私协议
    public static final String STAFF_QR_CODE = AISPORTS + "/api/minioa/staff/getStaffQrCode";   //  员工签到二维码
    public static final String GET_DEVICES_LIST_NEW = AISPORTS + "/api/camera/getHikDeviceInfoByVenueId";
    /**
     * Full URLs rather than paths: when one appears in a Retrofit method annotation, it is used in
     * place of the base URL.
     */
    public static final String GET_DEV_URL="http://camera-gateway.example:9084/appIntf/getDevUrl";
    public static final String PTZ_ACTION="http://camera-gateway.example:9084/appIntf/ptzAction";
    /**
     * Also a full URL, so the base URL is not applied; the redirect interceptor can still swap its
     * host.
     */
    public static final String ADD_CRASH_LOG = "http://203.0.113.10/aisports-api/app-api/open/addCrashLog";//奔溃日志收集
}
