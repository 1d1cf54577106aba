/*
 * Declares the backend calls as a Retrofit interface that returns RxJava Observables; instances
 * come from RetrofitUtil.create. Each Authorization header is a flag for RetrofitUtil's
 * interceptors, not a credential. True, or no header at all, swaps the host for the stored server
 * address; false keeps the base URL. Every non-download call is also signed with apiKey,
 * timestamp, token and sign. The isDownloadFile header skips both steps and turns on
 * FileResponseBody. Field and query names become part of the signed string, so renaming one
 * changes the signature.
 */
package cn.synelix.yuedong.oa.sdk.http;

import cn.synelix.yuedong.oa.sdk.parser.AgrementRsp;
import cn.synelix.yuedong.oa.sdk.parser.AppVersionParser;
import cn.synelix.yuedong.oa.sdk.parser.ConfigParser;
import cn.synelix.yuedong.oa.sdk.parser.DashboardInfoParser;
import cn.synelix.yuedong.oa.sdk.parser.DeviceRsp;
import cn.synelix.yuedong.oa.sdk.parser.DevicesParser;
import cn.synelix.yuedong.oa.sdk.parser.GetServicesParser;
import cn.synelix.yuedong.oa.sdk.parser.LoginParser;
import cn.synelix.yuedong.oa.sdk.parser.MenuParser;
import cn.synelix.yuedong.oa.sdk.parser.OldUrlParser;
import cn.synelix.yuedong.oa.sdk.parser.Response;
import cn.synelix.yuedong.oa.sdk.parser.ReviewInfoParser;
import cn.synelix.yuedong.oa.sdk.parser.ServiceNumRsp;
import cn.synelix.yuedong.oa.sdk.parser.StaffQrParser;
import cn.synelix.yuedong.oa.sdk.parser.TcPlanManageRsp;
import cn.synelix.yuedong.oa.sdk.parser.VenueParser;
import cn.synelix.yuedong.oa.sdk.parser.WechatVisitorSaveUrlRsp;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface OaService {

    /**
     * Authorization:false skips the server swap, so the request goes to the base URL and never
     * reads the stored server address.
     */
    @Headers({"Authorization:false"})
    @FormUrlEncoded
    @POST(Api.CONFIG)
        //获取用户名
    Observable<ConfigParser> getUserName(@Field("mobileNum") String mobileNum);

    /**
     * Goes to the stored server address. Like every non-download call, it is signed, and a token
     * is added only when one is saved.
     */
    @Headers({"Authorization:true"})
    @FormUrlEncoded
    @POST(Api.LOGIN_CHECK)
        //检查手机号
    Observable<ConfigParser> loginCheck(@Field("mobileNum") String mobileNum
            , @Field("cityName") String cityName, @Field("deviceCode") String deviceCode);

    /**
     * The sign interceptor copies these fields and appends apiKey, timestamp, the saved token if
     * there is one, and sign to the form.
     */
    @Headers({"Authorization:true"})
    @FormUrlEncoded
    @POST(Api.LOGIN_OA)
        //登陆
    Observable<LoginParser> login(@Field("username") String username, @Field("password") String password
            , @Field("cityName") String cityName, @Field("deviceCode") String deviceCode
            , @Field("centerId") String centerId);

    /**
     * The interceptor appends token, apiKey and timestamp to these query params and signs all of
     * them sorted; appType becomes its decimal text.
     */
    @Headers({"Authorization:true"})
    @GET(Api.GET_MENU)
// 获取菜单
    Observable<MenuParser> getMenus(@Query("centerId") String centerId
            , @Query("staffId") String staffId
            , @Query("appType") int appType);

    /**
     * Same GET signing path as getMenus: centerId and staffId join the signed query.
     */
    @Headers({"Authorization:true"})
    @GET(Api.GET_DASHBOARD_INFO)
        //获取首页数据
    Observable<DashboardInfoParser> getDashboardInfo(@Query("centerId") String centerId, @Query("staffId") String staffId);

    /**
     * The caller passes token as a field, and the interceptor also adds its own token field when
     * one is saved, so the form can carry two token entries, both signed.
     */
    @Headers({"Authorization:true"})
    @FormUrlEncoded
    @POST(Api.CHANGE_PASSWORD)
        //修改密码
    Observable<Response> changeStaffPassword(@Field("staffId") String staffId, @Field("token") String token
            , @Field("oldPass") String oldPass, @Field("newPass") String newPass);

    /**
     * Only the two query params shown are supplied by the caller; the rest come from the sign
     * interceptor.
     */
    @Headers({"Authorization:true"})
    @GET(Api.GET_GROUPBY_SERVICE)
    //获取业务信息
    Observable<ServiceNumRsp> getGroupByService(@Query("staffId") String staffId
            , @Query("centerId") String centerId);

    // 获取员工签到二维码
    @Headers({"Authorization:true"})
    @GET(Api.STAFF_QR_CODE)
    Observable<StaffQrParser> getStaffQr(@Query("centerId") String centerId
            , @Query("staffId") String staffId);

    /**
     * staffId is a long here, and Retrofit writes it into the query as its decimal text.
     */
    @Headers({"Authorization:true"})
    @GET(Api.WECHAT_VISITOR_SAVEURL)
    //获取微信访客保存地址
    Observable<WechatVisitorSaveUrlRsp> wechatVisitorSaveUrl(@Query("followObjectType") String followObjectType
            , @Query("staffId") long staffId, @Query("centerId") String centerId);

    // 发送短信验证码
    @Headers("Authorization:true")
    @FormUrlEncoded
    @POST(Api.SEND_CODE)
    Observable<Response> sendCode(@Field("phoneNum") String phoneNum, @Field("verifyCodeType") String verifyCodeType
            , @Field("smsTempletType") String smsTempletType, @Field("centerId") String centerId
    );


    /**
     * Returns the bare Response envelope; ApiResponseFunc can map it, throwing BusinessException
     * when error is non-zero.
     */
    @Headers("Authorization:true")
    @FormUrlEncoded
    @POST(Api.CHECK_CODE)
    Observable<Response> checkCode(@Field("phoneNum") String phoneNum, @Field("verifyCode") String verifyCode
            , @Field("verifyCodeType") String verifyCodeType, @Field("centerId") String centerId
    );

    /**
     * Signed GET whose only caller-supplied param is app.
     */
    @Headers("Authorization:true")
    @GET(Api.GET_APP_VERSION)
    Observable<AppVersionParser> getAppVersion(@Query("app") String app);


    @GET
    @Streaming
    @Headers({"isDownloadFile: true"})
    Observable<ResponseBody> downloadApk(@Url String url);

    @Headers("Authorization:true")
    @FormUrlEncoded
    @POST(Api.GET_SERVICES)
    Observable<GetServicesParser> getService(@Field("mobileNum") String mobileNum);

    //获取待审批信息
    @Headers("Authorization:true")
    @GET(Api.GET_UNREVIEW_INFO)
    Observable<ReviewInfoParser> getUnReviewInfo(@Query("centerId") String centerId, @Query("staffId") String staffId,
                                                 @Query("tradeAuditState") int tradeAuditState);

    //获取权限列表
    @GET(Api.TC_PLAN_MANAGE)
    @Headers("Authorization:true")
    Observable<TcPlanManageRsp> tcPlanManagePermissionRequest(@Query("staffId") String staffId,@Query("centerId")String centerId);

    //获取隐私协议
    @Headers("Authorization:false")
    @GET(Api.PRIVACY_AGREEMENT)
    Observable<AgrementRsp> privacyAgreement(@Query("appType") String appType);


    //获取场馆列表
    @GET(Api.GET_VENUES_LIST)
    @Headers("Authorization:true")
    Observable<VenueParser> getVenues(@Query("staffId") String staffId, @Query("token") String token);

    //获取设备列表
    @GET(Api.GET_DEVICES_LIST)
    @Headers("Authorization:true")
    Observable<DevicesParser> getDevices(@Query("staffId") String staffId, @Query("token") String token, @Query("venueId") String venueId);

    /**
     * refreshTag and channelId join the query, and so the signed parameter list, like any other
     * param.
     */
    @GET(Api.GET_DEVICES_LIST_NEW)
    @Headers("Authorization:true")
    Observable<DeviceRsp> getNewDevices(@Query("staffId") String staffId, @Query("token") String token, @Query("venueId") String venueId,
                                          @Query("refreshTag")String refreshTag,@Query("channelId")String channelId);
    //获取旧摄像头地址
    @FormUrlEncoded
    @POST(Api.GET_DEV_URL)
    Observable<OldUrlParser> getOldCameraUrl( @Field("appID") String appID, @Field("account") String account,
                           @Field("devID") String devID,@Field("opTime") String opTime,
                           @Field("opkey") String opkey);
    //旧摄像头转向
    @FormUrlEncoded
    @POST(Api.PTZ_ACTION)
    Observable<Response> turnOldCameraDirection(@Field("appID") String appID, @Field("account") String account,
                                       @Field("devID") String devID,@Field("channelNo")String channelNo,
                                                @Field("ptzDirection") String ptzDirection,@Field("opTime") String opTime,
                                              @Field("opkey") String opkey);
    /**
     * With no Authorization header the interceptor treats the flag as true, so the scheme, host
     * and port of this full URL are swapped for the stored server while its path is kept.
     */
    @FormUrlEncoded
    @POST(Api.ADD_CRASH_LOG)
    Observable<Response> addCrashLog(@Field("crashInfo") String crashInfo, @Field("appId") int appId);
}
