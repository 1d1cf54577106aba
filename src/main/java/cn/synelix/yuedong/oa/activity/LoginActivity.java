/*
 * Login screen for a mobile number and password, with an optional service-site picker. Each exact
 * mobile number typed in starts getServices, which calls getUserName and then getService. When
 * Constants.IS_GUOXIN is set, the picker is shown with the first site preselected. login runs
 * getUserName, loginCheck and login in turn, then opens MainActivity, or opens LoginVerityActivity
 * when the check step asks for verification. The steps share getServicesParser, siteListDTO,
 * Constants.IS_GUOXIN and the preference keys "server", "username", "centerId" and "token", so a
 * later step reads what an earlier one wrote.
 */
package cn.synelix.yuedong.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;
import cn.synelix.yuedong.oa.sdk.entity.Staff;
import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.BusinessException;
import cn.synelix.yuedong.oa.sdk.http.ExceptionHandlerFunc;
import cn.synelix.yuedong.oa.sdk.http.ProcessObserver;
import cn.synelix.yuedong.oa.sdk.http.ResponseThrowable;
import cn.synelix.yuedong.oa.sdk.parser.ConfigParser;
import cn.synelix.yuedong.oa.sdk.parser.GetServicesParser;
import cn.synelix.yuedong.oa.sdk.parser.LoginParser;
import cn.synelix.yuedong.oa.sdk.util.GPSUtil;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.util.BottomDialogUtil;
import cn.synelix.yuedong.oa.util.CheckInputUtil;
import cn.synelix.yuedong.oa.util.Constants;
import cn.synelix.yuedong.oa.util.JPushUtil;
import cn.synelix.yuedong.oa.util.LoginUtil;
import cn.synelix.yuedong.oa.util.PackageUtil;
import cn.synelix.yuedong.oa.util.ToastUtil;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.google.gson.Gson;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Listens for the login button through onClick and for the site picked in BottomDialogUtil through
 * onchangeService.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, BottomDialogUtil.onChangeServiceListener {
    /**
     * Shows the chosen site's name. Its visibility decides whether login requires a site to be
     * chosen.
     */
    private TextView tvChangeServiceName;
    /**
     * Opens the site picker when a site list is loaded, and otherwise fetches the list for the
     * typed number.
     */
    private TextView tvChageService;
    private TextView tvVersionName;

    private EditText loginUsername;
    private EditText loginPassword;
    private ImageView ivClear;
    private ImageView ivPrivacy;
    private TextView tvPrivacyContent;
    private TextView tvAssistClick;

    /**
     * Starts false, so login is refused until the privacy icon has been tapped an odd number of
     * times.
     */
    private boolean isAgree;
    /**
     * Site list kept only from a getServices call made while IS_GUOXIN was true. Null makes the
     * picker button fetch the list first.
     */
    private GetServicesParser getServicesParser;
    /**
     * Chosen site: the first one in the list by default, or the one picked later. On login success
     * its ids replace the staff's own.
     */
    private GetServicesParser.SiteListDTO siteListDTO;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        // Prefills the number stored under "mobileNum".
        String username = SharedPreferencesHelper.getInstance().getStringValue("mobileNum");
        // setText goes through the TextWatcher registered in initView, so a stored exact mobile
        // number starts getServices here.
        loginUsername.setText(username);
        // Puts the cursor after the prefilled number.
        loginUsername.setSelection(loginUsername.getText().length());

    }


    private void initView() {
        tvChangeServiceName = findViewById(R.id.tv_change_service_name);
        tvChageService = findViewById(R.id.tv_change_service);
        tvVersionName = findViewById(R.id.tv_version_name);
        loginUsername = findViewById(R.id.login_username);
        loginPassword = findViewById(R.id.login_password);
        ivClear = findViewById(R.id.iv_clear);
        ivPrivacy = findViewById(R.id.iv_privacy_status);
        tvPrivacyContent = findViewById(R.id.tv_privacy_content2);
        tvAssistClick = findViewById(R.id.tv_privacy_content1);
        Button login = findViewById(R.id.login);
        login.setOnClickListener(this);
        // The version label is built from PackageUtil's version name.
        tvVersionName.setText("Version: " + PackageUtil.getVersionName());
        // The debounced listener drops repeated taps, which would otherwise open several dialogs
        // or start several requests.
        tvChageService.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View view) {
                // With a list loaded, the dialog reports the chosen site back through
                // onchangeService.
                if (getServicesParser != null) {
                    BottomDialogUtil util = new BottomDialogUtil(LoginActivity.this);
                    util.setOnChangeService(LoginActivity.this);
                    util.showChangeServiceDialog(getServicesParser.getSiteList());
                } else {
                    // With no list loaded, an exact mobile number is fetched now. Any other input
                    // only gets a toast about the number format.
                    String usrname = loginUsername.getText().toString();
                    if (RegexUtils.isMobileExact(usrname)) {
                        getServices(usrname);
                    }else {
                        ToastUtil.showToast("请检查手机号码格式");
                    }
                }
            }
        });
        loginUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field has text.
                ivClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                String usrname = s.toString();
                // The sites fetched for the previous number no longer apply, nor does its label.
                getServicesParser = null;
                siteListDTO = null;
                tvChangeServiceName.setVisibility(View.GONE);
                // Every edit that leaves an exact mobile number starts a new getServices request.
                if (RegexUtils.isMobileExact(usrname)) {
                    getServices(usrname);
                }
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field goes through the watcher: the site state is reset, and an
                // empty string is not a mobile number, so no request starts.
                loginUsername.setText("");
            }
        });
        tvPrivacyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                startActivity(intent);
            }
        });
        tvAssistClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first privacy text forwards its tap to the icon, so both toggle the same
                // isAgree flag.
                ivPrivacy.performClick();
            }
        });
        ivPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag, and the radio image follows it.
                isAgree = !isAgree;
                if (isAgree) {
                    ivPrivacy.setImageResource(R.drawable.res_image_icon_radio_sel);
                } else {
                    ivPrivacy.setImageResource(R.drawable.res_image_icon_radio_normal);
                }
            }
        });
        // Runs when the field already holds text while initView runs. Unlike the watcher, this
        // check does not test the mobile pattern.
        if (!loginUsername.getText().toString().isEmpty()) {
            getServices(loginUsername.getText().toString());
        }

    }

    @Override
    public void onClick(View v) {
        // Only the login button is registered with this listener.
        if (v.getId() == R.id.login) {
            if (!isAgree) {
                ToastUtil.showToast("请先同意《用户协议及隐私政策》");
                return;
            }
            // The raw field text goes to login, which does its own validation.
            login(loginUsername.getText().toString(), loginPassword.getText().toString());
        }

    }

    /**
     * Two-step variant: getUserName, then login using the username and centerId from that config.
     * It has no loginCheck step, no site override and no token reset.
     */
    private void loginVG(final String mobileNum, final String password) {
        // An empty or non-phone number gets the username toast. An empty password gets the
        // password toast before any request.
        if (!mobileNum.isEmpty() && CheckInputUtil.isPhone(mobileNum)) {

            if (password.isEmpty()) {
                ToastUtil.showToast(R.string.password);
                return;
            }

            // The first subscribeOn runs the network calls on the io scheduler. The later
            // subscribeOn(mainThread) only moves doOnSubscribe, so showDialog runs on the UI
            // thread.
            oaApiService.getUserName(mobileNum)
                    .map(new ApiResponseFunc<ConfigParser>())
                    .flatMap(new Function<ConfigParser, ObservableSource<LoginParser>>() {
                        @Override
                        public ObservableSource<LoginParser> apply(ConfigParser configParse) throws Exception {
                            // Saves the server address. IS_GUOXIN becomes true exactly when that
                            // address contains "qdgx".
                            SharedPreferencesHelper.getInstance().save("server", configParse.getServerAddr()).apply();
                            if (!configParse.getServerAddr().contains("qdgx")) {
                                Constants.IS_GUOXIN = false;
                            } else {
                                Constants.IS_GUOXIN = true;
                            }
                            String centerId = configParse.getCenterId();
                            SharedPreferencesHelper.getInstance().save("centerId", centerId).apply();
                            String username = configParse.getUsername();
                            // Logs in with the config's username, the typed password, the GPS
                            // city, the device id and centerId.
                            return oaApiService.login(username, password, GPSUtil.getCity(), DeviceUtils.getUniqueDeviceId(), centerId);
                        }
                    })
                    .map(new ApiResponseFunc<LoginParser>())
                    .onErrorResumeNext(new ExceptionHandlerFunc())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            showDialog();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProcessObserver<LoginParser>(TAG) {
                        @Override
                        public void onNext(LoginParser loginParser) {
                            // Registers push with the staff id and splits staffName into name and
                            // position for MainActivity. It saves the info, then finishes this
                            // screen so that back does not return to it.
                            super.onNext(loginParser);
                            Staff staff = loginParser.getStaff();
                            JPushUtil.setJPush(staff.getStaffId());

                            String name = LoginUtil.getName(staff.getStaffName());
                            String position = LoginUtil.getPosition(staff.getStaffName());
                            LoginUtil.saveInfo(loginParser.getOssUrl(), staff, mobileNum);
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("staffName", name);
                            intent.putExtra("staffPosition", position);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // The dialog shown in doOnSubscribe is dismissed on either completion
                            // or error.
                            LoginActivity.this.dismissDialog();
                        }

                        @Override
                        protected void onError(ResponseThrowable responseThrowable) {
                            super.onError(responseThrowable);
                            // Failures are shown to the user as the throwable's message.
                            ToastUtil.showToast(responseThrowable.getMessage());
                            LoginActivity.this.dismissDialog();
                        }
                    });
        } else {
            ToastUtil.showToast(R.string.username);
        }

    }


    /**
     * Fetches the site list for phone. The first step also updates "server" and IS_GUOXIN, which
     * later decide whether the result is used.
     */
    private void getServices(String phone) {
        oaApiService.getUserName(phone)
                .map(new ApiResponseFunc<ConfigParser>())
                .flatMap(new Function<ConfigParser, ObservableSource<GetServicesParser>>() {
                    @Override
                    public ObservableSource<GetServicesParser> apply(ConfigParser configParse) throws Exception {
                        SharedPreferencesHelper.getInstance().save("server", configParse.getServerAddr()).apply();
                        if (!configParse.getServerAddr().contains("qdgx")) {
                            Constants.IS_GUOXIN = false;
                        } else {
                            Constants.IS_GUOXIN = true;
                        }
                        // The site list is requested with the same phone number, not with the
                        // config's username.
                        return oaApiService.getService(phone);
                    }
                })
                .map(new ApiResponseFunc<GetServicesParser>())
                .onErrorResumeNext(new ExceptionHandlerFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver<GetServicesParser>(TAG) {
                    @Override
                    public void onNext(GetServicesParser getServicesParser) {
                        // When IS_GUOXIN is false the result is dropped. getServicesParser then
                        // stays null, so the picker button fetches again.
                        if (Constants.IS_GUOXIN) {
                            LoginActivity.this.getServicesParser = getServicesParser;
                            // With an empty list nothing is shown and siteListDTO stays null, so
                            // login proceeds without a site. With three sites, the first is
                            // preselected and its name shown.
                            if (!getServicesParser.getSiteList().isEmpty()) {
                                tvChageService.setVisibility(View.VISIBLE);
                                tvChangeServiceName.setVisibility(View.VISIBLE);
                                siteListDTO = getServicesParser.getSiteList().get(0);
                                tvChangeServiceName.setText(siteListDTO.getName());
                                // The button text is blanked while a site name is shown next to
                                // it.
                                tvChageService.setText("");
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissDialog();
                    }

                    @Override
                    protected void onError(ResponseThrowable responseThrowable) {
                        super.onError(responseThrowable);
                        // Errors are shown only when IS_GUOXIN is set. If the getUserName step
                        // itself fails, the flag still holds its value from an earlier request.
                        if (Constants.IS_GUOXIN) {
                            ToastUtil.showToast(responseThrowable.getMessage());
                            tvChangeServiceName.setText("");
                            tvChageService.setText("请选择服务点");
                            // On failure the site label and button text are reset, and the label
                            // and the picker are hidden, so login goes on without a site.
                            tvChangeServiceName.setVisibility(View.GONE);
                            tvChageService.setVisibility(View.GONE);
                        }
                        // The dialog is dismissed whether or not IS_GUOXIN is set.
                        dismissDialog();
                    }
                });
    }

    /**
     * Validates the inputs, clears the stored token, then chains getUserName, loginCheck and
     * login. A chosen site is applied to the staff before the info is saved.
     */
    private void login(final String mobileNum, final String password) {
        if (!mobileNum.isEmpty() && CheckInputUtil.isPhone(mobileNum)) {

            if (password.isEmpty()) {
                ToastUtil.showToast(R.string.password);
                return;
            }
            // A visible site label means a site list was shown. An empty label then blocks login
            // until a site is picked.
            if (tvChangeServiceName.getVisibility() == View.VISIBLE) {
                if (tvChangeServiceName.getText().toString().isEmpty()) {
                    ToastUtil.showToast("请选择服务点");
                    return;
                }
            }
            // The stored token is blanked before the chain starts.
            SharedPreferencesHelper.getInstance().save("token", "").apply();
            // Same scheduling as loginVG. There are three calls here, and the second flatMap sees
            // only the loginCheck result.
            oaApiService.getUserName(mobileNum)
                    .map(new ApiResponseFunc<ConfigParser>())
                    .flatMap(new Function<ConfigParser, ObservableSource<ConfigParser>>() {
                        @Override
                        public ObservableSource<ConfigParser> apply(ConfigParser configParse) throws Exception {
                            SharedPreferencesHelper.getInstance().save("server", configParse.getServerAddr()).apply();
                            if (!configParse.getServerAddr().contains("qdgx")) {
                                Constants.IS_GUOXIN = false;
                            } else {
                                Constants.IS_GUOXIN = true;
                            }
                            // Saved so that the next step, which does not see this config, can
                            // read the username.
                            SharedPreferencesHelper.getInstance().save("username", configParse.getUsername()).apply();
                            // The check uses the typed mobile number, the city and the device id.
                            // Its ConfigParser carries centerId and the verify tag.
                            return oaApiService.loginCheck(mobileNum, GPSUtil.getCity(), DeviceUtils.getUniqueDeviceId());
                        }
                    })
                    .flatMap(new Function<ConfigParser, ObservableSource<LoginParser>>() {
                        @Override
                        public ObservableSource<LoginParser> apply(ConfigParser configParse) throws Exception {
                            String centerId = configParse.getCenterId();
                            SharedPreferencesHelper.getInstance().save("centerId", centerId).apply();
                            // The username comes from preferences, not from configParse. This
                            // flatMap receives the loginCheck result, so it depends on the earlier
                            // step having saved "username".
                            String username = SharedPreferencesHelper.getInstance().getStringValue("username");
                            String verityCode = configParse.getCheckVerifyCodeTag();
                            // Only the tag "1" stops the chain. Any other value, null included,
                            // goes on to login.
                            if ("1".equals(verityCode)) {
                                // Throwing here ends the chain before login. The exception reaches
                                // onError through ExceptionHandlerFunc.
                                throw new BusinessException(202012, "登录异常，请验证手机号！");
                            } else {
                                return oaApiService.login(username, password, GPSUtil.getCity(), DeviceUtils.getUniqueDeviceId(), centerId);
                            }

                        }
                    })
                    .map(new ApiResponseFunc<LoginParser>())
                    .onErrorResumeNext(new ExceptionHandlerFunc())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            showDialog();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProcessObserver<LoginParser>(TAG) {
                        @Override
                        public void onNext(LoginParser loginParser) {
                            super.onNext(loginParser);
                            Staff staff = loginParser.getStaff();
                            JPushUtil.setJPush(staff.getStaffId());
                            String name = LoginUtil.getName(staff.getStaffName());
                            String position = LoginUtil.getPosition(staff.getStaffName());
                            // A chosen site overrides the staff's venue, centerId and inst ids.
                            // Both venue and inst take the site's venueId. coachId is replaced
                            // only when the site has one, and the site name is saved as
                            // "serviceName".
                            if (siteListDTO != null) {
                                staff.setVenueId(String.valueOf(siteListDTO.getVenueId()));
                                staff.setCenterId(String.valueOf(siteListDTO.getCenterId()));
                                staff.setInstId(String.valueOf(siteListDTO.getVenueId()));
                                if (siteListDTO.getCoachId() != null)
                                    staff.setCoachId(siteListDTO.getCoachId());
                                SharedPreferencesHelper.getInstance().save("serviceName", siteListDTO.getName()).apply();
                            }
                            // saveInfo receives the staff after the site override, along with
                            // ossUrl and the typed number.
                            LoginUtil.saveInfo(loginParser.getOssUrl(), staff, mobileNum);
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("staffName", name);
                            intent.putExtra("staffPosition", position);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            LoginActivity.this.dismissDialog();
                        }

                        @Override
                        protected void onError(ResponseThrowable responseThrowable) {
                            super.onError(responseThrowable);
                            // The dialog is dismissed first, before either branch opens a screen
                            // or shows a toast.
                            LoginActivity.this.dismissDialog();
                            // Code 202012 is the one thrown above when the check step asks for
                            // verification, so onError depends on ExceptionHandlerFunc keeping
                            // that code. The phone, the password and the chosen site go to
                            // LoginVerityActivity. If no site was chosen, Gson turns the null
                            // siteListDTO into the text "null".
                            if (responseThrowable.getCode() == 202012) {
                                startActivity(new Intent(LoginActivity.this, LoginVerityActivity.class).putExtra("phone", mobileNum).putExtra("password", password).putExtra("siteListDTO", new Gson().toJson(siteListDTO)));
                            } else {
                                // Any other error code is shown as a toast with the throwable's
                                // message.
                                ToastUtil.showToast(responseThrowable.getMessage());
                            }
                        }
                    });
        } else {
            // Reached for an empty number or one that CheckInputUtil.isPhone rejects.
            ToastUtil.showToast(R.string.username);
        }

    }


    /**
     * Callback from BottomDialogUtil. It replaces the selection and its label text, and leaves the
     * label's visibility unchanged.
     */
    @Override
    public void onchangeService(GetServicesParser.SiteListDTO siteListDTO) {
        this.siteListDTO = siteListDTO;
        tvChangeServiceName.setText(siteListDTO.getName());
        tvChageService.setText("");
    }
}
