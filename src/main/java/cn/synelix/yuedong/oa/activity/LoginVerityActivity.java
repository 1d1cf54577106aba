/*
 * Second login step: it sends an SMS verification code to the phone number passed in the intent,
 * runs a countdown before a resend is allowed, and verifies the code once the code input reports
 * completion. Only after that check does it perform the actual login. phone, password and an
 * optional JSON-encoded site come from the launching intent, while username and centerId are read
 * from SharedPreferences. A successful login applies the chosen site to the staff record, saves it
 * through LoginUtil, opens MainActivity and closes both this screen and LoginActivity. The
 * countdown subscription is registered with RxDisposableManager under TAG, and a progress dialog
 * covers the login chain.
 */
package cn.synelix.yuedong.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;
import cn.synelix.yuedong.oa.sdk.entity.Staff;
import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.ExceptionHandlerFunc;
import cn.synelix.yuedong.oa.sdk.http.ProcessObserver;
import cn.synelix.yuedong.oa.sdk.http.ResponseThrowable;
import cn.synelix.yuedong.oa.sdk.http.RxDisposableManager;
import cn.synelix.yuedong.oa.sdk.parser.GetServicesParser;
import cn.synelix.yuedong.oa.sdk.parser.LoginParser;
import cn.synelix.yuedong.oa.sdk.parser.Response;
import cn.synelix.yuedong.oa.sdk.util.GPSUtil;
import cn.synelix.yuedong.oa.sdk.util.RxUtil;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.util.JPushUtil;
import cn.synelix.yuedong.oa.util.LoginUtil;
import cn.synelix.yuedong.oa.util.ToastUtil;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.Gson;
import com.jkb.vcedittext.VerificationAction;
import com.jkb.vcedittext.VerificationCodeEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LoginVerityActivity extends BaseActivity {

    private TextView tvSendCode;
    private VerificationCodeEditText etCode;

    /**
     * These defaults are replaced in onCreate by intent extras, and getStringExtra returns null
     * when the launcher omits an extra, so phone and password can end up null.
     */
    private String phone = "";
    private String password = "";
    /**
     * The login request uses this stored username, while sendCode and checkCode use phone.
     */
    private String userName = "";
    private String centerId = "";
    /**
     * This stays null unless the intent carried a siteListDTO JSON extra. When it is set, its ids
     * override the staff's site fields after login.
     */
    GetServicesParser.SiteListDTO    siteListDTO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verity);
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        String siteJson = getIntent().getStringExtra("siteListDTO");
        if (siteJson != null) {
            // Gson rebuilds the site object from the JSON string that the launching screen put in
            // the extra.
            siteListDTO = new Gson().fromJson(siteJson, GetServicesParser.SiteListDTO.class);
        }
        userName = SharedPreferencesHelper.getInstance().getStringValue("username");
        centerId = SharedPreferencesHelper.getInstance().getStringValue("centerId");
        tvSendCode = findViewById(R.id.tv_send_code);
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during the countdown are ignored. A tap resends the code, restarts the
                // countdown and clears the boxes only once downText has switched the label to the
                // retry text.
                if (tvSendCode.getText().equals("重新获取")) {
                    performSendCode();
                    // 清空验证码
                    etCode.setText("");
                }
            }
        });
        // 打开页面获取验证码
        performSendCode();
        // etCode is assigned after the first performSendCode, but before any click can reach the
        // handler above, so the handler finds it set.
        etCode = findViewById(R.id.et_code);
        etCode.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // Completing the code input is the only place in this class that triggers
                // checkCode.
                KeyboardUtils.hideSoftInput(LoginVerityActivity.this);
                checkCode(s.toString());
            }
        });
    }

    /**
     * The countdown starts before the request, so the resend label is already locked while the
     * send call is pending.
     */
    private void performSendCode() {
        downText();
        sendCode();
    }

    private void sendCode() {
        // The "3" and "78" arguments are fixed literals. The response gets no handling beyond
        // ProcessObserver's default onNext and onError.
        oaApiService.sendCode(phone, "3", "78", centerId)
                .compose(RxUtil.applyIOWithError())
                .subscribe(new ProcessObserver<Response>(TAG) {
                    @Override
                    public void onNext(Response response) {
                        super.onNext(response);
                    }

                    @Override
                    protected void onError(ResponseThrowable responseThrowable) {
                        super.onError(responseThrowable);
                    }
                });
    }

    private void checkCode(String code) {
        // Two requests are chained here. The login runs inside flatMap, so it starts only after
        // the code-check response has passed through ApiResponseFunc. onErrorResumeNext sends
        // failures from either step through ExceptionHandlerFunc before they reach the observer.
        oaApiService.checkCode(phone, code, "3", centerId)
                .map(new ApiResponseFunc<Response>())
                .flatMap(new Function<Response, ObservableSource<LoginParser>>() {
                    @Override
                    public ObservableSource<LoginParser> apply(Response response) throws Exception {
                        return oaApiService.login(userName, password,
                                GPSUtil.getCity(), DeviceUtils.getUniqueDeviceId(),centerId);
                    }
                })
                .map(new ApiResponseFunc<LoginParser>())
                .onErrorResumeNext(new ExceptionHandlerFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The dialog appears when the chain is subscribed. onComplete and onError
                        // are the two places that dismiss it.
                        showDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver<LoginParser>(TAG) {
                    @Override
                    public void onNext(LoginParser parser) {
                        super.onNext(parser);
                        Staff staff = parser.getStaff();
                        // 设置极光推送
                        JPushUtil.setJPush(staff.getStaffId());
                        // Both name and position are derived from staffName by LoginUtil and
                        // handed to MainActivity as extras.
                        String name = LoginUtil.getName(staff.getStaffName());
                        String position = LoginUtil.getPosition(staff.getStaffName());
                        // The site's ids must be set before saveInfo so that the stored staff
                        // carries the chosen site, as in LoginActivity.
                        if (null!=siteListDTO){
                            staff.setVenueId(String.valueOf(siteListDTO.getVenueId()));
                            staff.setCenterId(String.valueOf(siteListDTO.getCenterId()));
                            staff.setInstId(String.valueOf(siteListDTO.getVenueId()));
                            if (siteListDTO.getCoachId() != null)
                                staff.setCoachId(siteListDTO.getCoachId());
                            SharedPreferencesHelper.getInstance().save("serviceName", siteListDTO.getName());
                        }
                        LoginUtil.saveInfo(parser.getOssUrl(), staff, phone);
                        Intent intent = new Intent(LoginVerityActivity.this, MainActivity.class);
                        intent.putExtra("staffName", name);
                        intent.putExtra("staffPosition", position);

                        startActivity(intent);
                        // This screen and any LoginActivity instance are both finished, so Back
                        // from MainActivity does not return to the login flow.
                        finish();
                        ActivityUtils.finishActivity(LoginActivity.class);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissDialog();
                    }

                    @Override
                    protected void onError(ResponseThrowable responseThrowable) {
                        super.onError(responseThrowable);
                        // On failure the message is toasted and the dialog dismissed, which leaves
                        // the user on this screen to retry.
                        ToastUtil.showToast(responseThrowable.getMessage());
                        dismissDialog();
                    }
                });

    }

    /**
     * Emits ticks 0 to 59, one second apart, on the main thread, with count = 59 - tick. The first
     * tick, after one second, shows "59s", tick 58 shows "1s", and the last tick (59, at 60
     * seconds) switches the label to the retry text.
     */
    private void downText() {
        RxDisposableManager.getInstance().add(TAG,
                Observable.interval(1, TimeUnit.SECONDS)
                        .take(60)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // Ticks arriving while the view is unset are dropped.
                                if (tvSendCode == null) return;
                                long count = 59 - aLong;
                                if (count > 0) {
                                    tvSendCode.setText(count + "s");
                                } else {
                                    tvSendCode.setText("重新获取");
                                }
                            }
                        }));
    }

}
