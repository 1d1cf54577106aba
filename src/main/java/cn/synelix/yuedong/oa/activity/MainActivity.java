/*
 * The home screen of the app. On creation it clears the launcher badge, listens on the bus for
 * forced-logout messages, wires the views and loads the dashboard. getInfo drives the data path:
 * it sends the service-count request and the dashboard request side by side. When the dashboard
 * request completes, or fails with any code but 403, it fetches the menus, and the end of that
 * request ends the pull-to-refresh. The audit count from the dashboard is shared state: it feeds
 * the unread label and the desktop badge, and onPause sends it to the badge service. Scrolling
 * fades the toolbar and, when Constants.IS_GUOXIN is set, shows or hides the service switcher
 * through a LiveData of that alpha. Menu taps come back through the MenuClickListener callbacks,
 * and each opens a web, React or native page by implicit intent after a runtime permission
 * request.
 */
package cn.synelix.yuedong.oa.activity;

import android.Manifest;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.adapter.MenuViewBinder;
import cn.synelix.yuedong.oa.helper.BadgeIntentService;
import cn.synelix.yuedong.oa.helper.JPushCallback;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;
import cn.synelix.yuedong.oa.sdk.entity.Menus;
import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.ExceptionHandlerFunc;
import cn.synelix.yuedong.oa.sdk.http.ProcessObserver;
import cn.synelix.yuedong.oa.sdk.http.ResponseThrowable;
import cn.synelix.yuedong.oa.sdk.http.RxDisposableManager;
import cn.synelix.yuedong.oa.sdk.parser.DashboardInfoParser;
import cn.synelix.yuedong.oa.sdk.parser.DashboardInfoResult;
import cn.synelix.yuedong.oa.sdk.parser.DashboardWidget;
import cn.synelix.yuedong.oa.sdk.parser.GetServicesParser;
import cn.synelix.yuedong.oa.sdk.parser.MenuParser;
import cn.synelix.yuedong.oa.sdk.parser.ServiceNumRsp;
import cn.synelix.yuedong.oa.sdk.parser.StaffQrParser;
import cn.synelix.yuedong.oa.sdk.parser.TcPlanManageRsp;
import cn.synelix.yuedong.oa.sdk.util.DisplayMetricsUtil;
import cn.synelix.yuedong.oa.sdk.util.PermissionRequestListener;
import cn.synelix.yuedong.oa.sdk.util.RxBus;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.util.Constants;
import cn.synelix.yuedong.oa.util.DesktopCornerUtil;
import cn.synelix.yuedong.oa.util.GlideUtil;
import cn.synelix.yuedong.oa.util.StaffQRDialog;
import cn.synelix.yuedong.oa.util.ToastUtil;
import cn.synelix.yuedong.oa.util.WaringDialog;
import cn.synelix.yuedong.oa.view.ChangeServiceDialog;
import cn.synelix.yuedong.oa.view.RoundImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.MultiTypeAdapter;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick handles the header views (audit, avatars), and the MenuClickListener methods handle taps
 * from the menu grid built in initMenuList.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MenuViewBinder.MenuClickListener {

    private SmartRefreshLayout refreshLayout;
    private RoundImageView mainAvatar;
    private RecyclerView menuList;
    private NestedScrollView mainScrollView;
    private TextView mainMyAudit;
    private TextView mainMyMessage;
    private TextView mainStaffName;
    private TextView mainUnReadNum;
    private ImageView mainParallax;
    private LinearLayout mainToolbarLayout;
    private MultiTypeAdapter menuListAdapter;
    private TextView mainStaffPosition;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always shows
     * the exit toast.
     */
    long firstTime = 0;
    /**
     * Set only by getMenus from the loaded menu list. It stays false until the menus arrive, so an
     * audit tap before then shows the no-permission toast.
     */
    private boolean hasAuditPermission = false;
    /**
     * Scroll offset clamped to the range 0 to h of the scroll listener. It drives both the toolbar
     * alpha and the parallax shift.
     */
    private float mScrollY = 0;
    /**
     * Half the refresh header's pull offset. The parallax image is translated by mOffset -
     * mScrollY, so pulling and scrolling combine in one value.
     */
    private float mOffset = 0;
    private TextView mTvCenterNum;
    private View mLlVenueInfo;
    private TextView mTvInfoTip;
    private View rlClickInfo;
    private LinearLayout layoutChangeService;
    private TextView tvChangeService;

    /**
     * Read once in initView and used by the QR and teaching-plan requests. getInfo instead rereads
     * the ids from preferences on every load.
     */
    private String mCenterId;
    private String mStaffId;
    private View llCourse;
    private TextView tvCourseCount;
    private TextView tvCourseFee;
    private TextView tvWidgetName;
    /**
     * Last audit task count from the dashboard. It stays 0 until a dashboard result arrives and is
     * what onPause sends to the badge service.
     */
    private int mAuditTaskNum = 0;

    /**
     * Carries each new toolbar alpha from the scroll listener. Only the IS_GUOXIN branch of
     * onCreate observes it.
     */
    private MutableLiveData<Float> alphaLiveData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Clears any count on the launcher icon when the home screen opens. The boolean result is
        // only logged.
        boolean result =ShortcutBadger.removeCount(this);
        Log.e(TAG, "onNext: 消息移除"+result);
        initBus();
        // initView must run before setStatusBar, setRefreshLayout, showStaffInfo and initMenuList,
        // because they all use the view fields it looks up.
        initView();
        setStatusBar();
        setRefreshLayout();
        showStaffInfo();
        initMenuList();
        // The scroll listener set up in initView reads this field only when a scroll event fires,
        // so it must be assigned before the first scroll.
        alphaLiveData = new MutableLiveData<>();
        if (!Constants.IS_GUOXIN) {
            layoutChangeService.setVisibility(View.GONE);
        } else {
            layoutChangeService.setVisibility(View.VISIBLE);
            alphaLiveData.observe(this, new Observer<Float>() {
                @Override
                public void onChanged(Float alpha) {
                    // The switcher shows only at alpha exactly 0, with the header fully expanded,
                    // and hides at any other value. The visibility checks keep each change to a
                    // single transition. For example, alpha 0.3 hides the switcher, and a later 0
                    // shows it again with the stored service name reloaded.
                    if (alpha != null && alpha == 0 && layoutChangeService.getVisibility() == View.GONE) {
                        layoutChangeService.setVisibility(View.VISIBLE);
                        tvChangeService.setText(SharedPreferencesHelper.getInstance().getStringValue("serviceName"));
                    } else if ((alpha == null || alpha != 0) && layoutChangeService.getVisibility() == View.VISIBLE) {
                        layoutChangeService.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Asks for storage and location under request code 1010. Both listener callbacks are
        // empty, so the outcome does not change anything on this screen.
        requestPermission(
                "请赋予悦动办公权限，以获取更好的用户体验", new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, 1010, new PermissionRequestListener() {
                    @Override
                    public void onPermissionAllGranted(int requestCode) {

                    }

                    @Override
                    public void onAllHasCheckedNotAskAgain(int requestCode) {

                    }

                });
        // Overlay permission exists only from API 23. If it is not granted, the system settings
        // page for this package opens with request code 200.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 200);
            }
        }
        // First dashboard load. Pull-to-refresh calls the same method.
        getInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay settings request (code 200) is handled here.
        if (requestCode == 200) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.canDrawOverlays(this);
            }
        }

    }

    private void initBus() {
        //接收错误信息 (released with the screen's other requests in onDestroy)
        RxDisposableManager.getInstance().add(TAG, RxBus.get().toFlowable(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    LogUtils.d("收到：" + s);
                    // Messages that begin with the 403ERROR: prefix mean the account was logged in
                    // on another device. Any other string is only logged.
                    if (s.startsWith("403ERROR:")) {
                        String time = s.replace("403ERROR:", "");
                        String message = "";
                        // If the remainder starts with the time marker, the text after it is
                        // inserted as the login time. Otherwise a message without a time is shown.
                        if (time.startsWith("时间")) {
                            time = time.replace("时间", "");
                            message = "于" + time + "在另一台手机登录悦动OA，如非本人操作，则密码可能已经泄露！";
                        } else {
                            message = "在另一台手机登录悦动OA，如非本人操作，则密码可能已经泄露！";
                        }
                        // The top activity is used, not this one, because the message can arrive
                        // while another screen is in front.
                        WaringDialog.showDialog(ActivityUtils.getTopActivity(), "您的账号" + message, "知道了", view -> {
                            // The mobile number is read before clearAll and written back at the
                            // end, so it is the one preference that survives the wipe.
                            String mobile = SharedPreferencesHelper.getInstance().getStringValue("mobileNum");
                            // An empty alias detaches this device from the account's push alias,
                            // and an empty set clears its tags.
                            JPushInterface.setAliasAndTags(getApplicationContext(), "", new HashSet<String>(), new JPushCallback());
                            SharedPreferencesHelper.getInstance().clearAll();
                            // The separate webInfo preferences file is cleared too, so no web-page
                            // state carries over to the next login.
                            getSharedPreferences("webInfo", MODE_PRIVATE).edit().clear().apply();
                            SharedPreferencesHelper.getInstance().save("mobileNum", mobile).apply();
                            Intent intent = new Intent(this, LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // task, so Back from the login screen cannot return to a logged-in
                            // screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        });
                    }
                }));
    }


    private void initView() {
        layoutChangeService = findViewById(R.id.main_layout_change_service);
        tvChangeService = findViewById(R.id.main_tv_change_service);
        rlClickInfo = findViewById(R.id.rlClickInfo);
        mTvCenterNum = findViewById(R.id.tvCenterNum);
        mainParallax = findViewById(R.id.main_parallax);
        refreshLayout = findViewById(R.id.refreshLayout);
        mainScrollView = findViewById(R.id.main_scroll_view);
        mainMyAudit = findViewById(R.id.main_my_audit);
        mainMyAudit.setOnClickListener(this);
        mainMyMessage = findViewById(R.id.main_my_message);
        menuList = findViewById(R.id.main_work_list);
        mainAvatar = findViewById(R.id.main_avatar);
        mainAvatar.setOnClickListener(this);
        findViewById(R.id.main_small_avatar).setOnClickListener(this);
        mainStaffName = findViewById(R.id.main_staff_name);
        mainStaffPosition = findViewById(R.id.main_staff_position);
        mainToolbarLayout = findViewById(R.id.main_toolbar_layout);
        mainUnReadNum = findViewById(R.id.main_unread_num);

        RelativeLayout infoHeader = findViewById(R.id.main_info_layout);
        RelativeLayout menuListHeader = findViewById(R.id.main_header);
        llCourse = findViewById(R.id.ll_course);
        mLlVenueInfo = findViewById(R.id.llVenueInfo);
        mTvInfoTip = findViewById(R.id.tvInfoTip);
        tvCourseCount = findViewById(R.id.tv_course_count);
        tvCourseFee = findViewById(R.id.tv_course_fee);
        tvWidgetName = findViewById(R.id.tv_widget_name);
        rlClickInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the venue info web page. It goes through onOpenWebViewPage, so the
                // phone-state permission request applies.
                onOpenWebViewPage("/libraryNum");
            }
        });
        findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenReactNativePage("react://MyClassHour", null);
            }
        });
        mainMyMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenReactNativePage("react://MessageCenter", null);
            }
        });
        // Debouncing keeps rapid taps from firing several service-list requests and stacking
        // loading dialogs.
        layoutChangeService.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                getServiceData();
            }
        });

        String serviceName = SharedPreferencesHelper.getInstance().getStringValue("serviceName");
        // An empty stored name shows a prompt to pick a service point.
        serviceName = serviceName.isEmpty() ? "点击切换服务点" : serviceName;
        tvChangeService.setText(serviceName);

        // measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height before
        // the first layout pass. That height sets the fade distance in setScrollListener.
        menuListHeader.measure(0, 0);
        final int headerHeight = menuListHeader.getMeasuredHeight();
        setScrollListener(headerHeight);

        infoHeader.measure(0, 0);
        int infoHeight = infoHeader.getMeasuredHeight();

        // Gives the grid a minimum height that fills the screen below the info header, the status
        // bar and a fixed 105dp. For example, a 1920px screen with a 600px header, a 72px status
        // bar and 105dp = 315px at 3x density gives 933px.
        int listHeight = DisplayMetricsUtil.getScreenHeight() - infoHeight - DisplayMetricsUtil.getStatusBarHeight() - DisplayMetricsUtil.dip2px(105);
        menuList.setMinimumHeight(listHeight);

        mCenterId = SharedPreferencesHelper.getInstance().getStringValue("centerId");
        mStaffId = SharedPreferencesHelper.getInstance().getStringValue("staffId");
        // Captured once, so the QR dialog shows the name stored at the time the view was set up.
        String staffName = SharedPreferencesHelper.getInstance().getStringValue("staffName");

        findViewById(R.id.iv_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's own click listener asks for a fresh QR code on demand, alongside
                // the timed refreshes below.
                StaffQRDialog.showDialog(MainActivity.this, staffName, mStaffId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getStaffQrCode(mCenterId, mStaffId);
                    }
                });
                getStaffQrCode(mCenterId, mStaffId);
                // Refreshes the QR code every 8 seconds, with the first tick 8 seconds after
                // opening. The call just above covers the initial load. The timer is keyed
                // "StaffDialogTimer" so it can be cleared by name; a timer left from an earlier
                // opening is cleared first, so one timer refreshes the open dialog.
                RxDisposableManager.getInstance().clear("StaffDialogTimer");
                RxDisposableManager.getInstance().add("StaffDialogTimer", Observable.interval(8, 8, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // The first tick after the dialog has closed clears the timer, as
                                // does a QR response arriving then or a new opening.
                                if (StaffQRDialog.isShow()) {
                                    getStaffQrCode(mCenterId, mStaffId);
                                } else {
                                    RxDisposableManager.getInstance().clear("StaffDialogTimer");
                                }
                            }
                        }));
            }
        });
    }

    private void getServiceData(){
        String mobileNum = SharedPreferencesHelper.getInstance().getStringValue("mobileNum");
        // Fetches the list of service sites for the stored mobile number and shows them in the
        // switch dialog.
        oaApiService.getService(mobileNum)
                .map(new ApiResponseFunc<GetServicesParser>())
                .onErrorResumeNext(new ExceptionHandlerFunc<GetServicesParser>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        MainActivity.this.showDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver<GetServicesParser>(TAG) {

                    // Only success opens the switch dialog. onComplete and onError both dismiss
                    // the loading dialog, so it closes on either path.
                    @Override
                    public void onNext(GetServicesParser parser) {

                        showChangeServiceDialog(parser);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        MainActivity.this.dismissDialog();
                    }

                    @Override
                    protected void onError(ResponseThrowable responseThrowable) {
                        super.onError(responseThrowable);
                        MainActivity.this.dismissDialog();
                        ToastUtil.showToast(responseThrowable.getMessage());
                    }
                });


    }

    private void showChangeServiceDialog(GetServicesParser parser) {
        // The selection callback only updates the label with the chosen site's name.
        ChangeServiceDialog dialog = new ChangeServiceDialog(parser.getSiteList(),dto->{
            tvChangeService.setText(dto.getName());
        });
        dialog.show(getFragmentManager(),"changeServiceDialog");

    }

    private void setStatusBar() {
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A translucent status bar lets the layout draw under it from KitKat on. The top
            // margin below then pushes the refresh layout down by the status bar height, so the
            // content does not sit under it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //动态设置SmartRefreshLayout上间距
        int statusHeight = DisplayMetricsUtil.getStatusBarHeight();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) refreshLayout.getLayoutParams();

        params.setMargins(0, statusHeight, 0, 0);

        refreshLayout.setLayoutParams(params);
    }


    private void setRefreshLayout() {

        //刷新
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            // Integer division halves the pull distance, so the parallax image moves at half
            // speed. For example, an offset of 101 gives mOffset 50. Pulling and releasing use the
            // same formula, so the image follows the header both ways.
            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight) {
                mOffset = offset / 2;
                mainParallax.setTranslationY(mOffset - mScrollY);
            }

            @Override
            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight) {
                mOffset = offset / 2;
                mainParallax.setTranslationY(mOffset - mScrollY);
            }
        });
        // A pull re-runs the whole getInfo chain. The refresh indicator stops only when getMenus
        // finishes or fails.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getInfo();
            }

        });
    }

    private void setScrollListener(final int headerHeight) {
        mainScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int lastScrollY = 0;
            // Fade distance: the header height minus the status bar height and 50dp. The toolbar
            // reaches full opacity once the scroll passes it.
            private int h = headerHeight - DisplayMetricsUtil.getStatusBarHeight() - DisplayMetricsUtil.dip2px(50);

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //滚动渐变
                if (lastScrollY < h) {
                    scrollY = Math.min(h, scrollY);
                    mScrollY = scrollY > h ? h : scrollY;
                    float alpha = mScrollY * 1.0f / h;
                    mainToolbarLayout.setAlpha(alpha);
                    alphaLiveData.setValue(alpha);
                    mainParallax.setTranslationY(mOffset - mScrollY);
                }
                lastScrollY = scrollY;
            }
        });
    }

    private void showStaffInfo() {
        // Intent extras take precedence. Stored preferences fill in any extra that is absent.
        String name = getIntent().getStringExtra("staffName");
        String position = getIntent().getStringExtra("staffPosition");
        if (name == null) {
            name = SharedPreferencesHelper.getInstance().getStringValue("staffName");
        }
        if (position == null) {
            position = SharedPreferencesHelper.getInstance().getStringValue("staffPosition");
        }
        // Passes a null source with the default avatar drawable, so the default round avatar is
        // what appears.
        GlideUtil.loadRoundImage(this, null, R.drawable.icon_round_boy_avatar).into(mainAvatar);
        mainStaffName.setText(name);
        mainMyAudit.setText("我的审核");
        mainMyMessage.setText("我的消息");
        // An empty position hides the label instead of leaving a blank line.
        if (position.isEmpty()) {
            mainStaffPosition.setVisibility(View.GONE);
        } else {
            mainStaffPosition.setText(position);
        }
    }


    private void initMenuList() {
        // MultiTypeAdapter maps each Menus item to MenuViewBinder. The binder reports taps back to
        // this activity through the MenuClickListener methods.
        menuListAdapter = new MultiTypeAdapter();
        MenuViewBinder menuBinder = new MenuViewBinder();
        menuBinder.setOnMenuClickListener(this);
        menuListAdapter.register(Menus.class, menuBinder);
        menuList.setLayoutManager(new GridLayoutManager(this, 3));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.divider_work));
        menuList.addItemDecoration(dividerItemDecoration);
        // With nested scrolling off, the three-column grid scrolls together with the outer
        // NestedScrollView instead of on its own.
        menuList.setNestedScrollingEnabled(false);
        menuList.setAdapter(menuListAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_my_audit:
                // The audit page opens only if the menus loaded by getMenus include the review
                // URL. Its address is the stored server, the web app path and the review path.
                if (hasAuditPermission) {
                    String server = SharedPreferencesHelper.getInstance().getStringValue("server") + "/aisports-weixin-qy";
                    Intent intent = new Intent();
                    intent.setAction("cn.synelix.yuedong.oa.action");
                    intent.setData(Uri.parse("h5://cn.synelix.yuedong.oa"));
                    intent.putExtra("url",
                            server + "/review/reviewInfo");
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("对不起，您没有审核权限");
                }
                break;
            case R.id.main_small_avatar:
                // The small avatar sits in the toolbar, which is fully transparent at alpha 0.
                // Taps are ignored while it cannot be seen.
                if (0.0f != mainToolbarLayout.getAlpha()) {
                    startActivity(new Intent(this, MyInfoActivity.class));
                }
                break;
            case R.id.main_avatar:
                startActivity(new Intent(this, MyInfoActivity.class));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The badge service receives the last audit count, or 0 if none has arrived yet.
        if (mAuditTaskNum >= 0) {
            startService(new Intent(this, BadgeIntentService.class).putExtra("badgeCount", mAuditTaskNum));
        }
    }

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;//更新firstTime
        } else {
            //两次按键小于2秒时，退出应用
            finish();
        }

    }

    /**
     * Returns true on the first menu whose URL equals the review path. An empty list gives false.
     * A null list is not accepted.
     */
    private boolean hasAuditPermission(List<Menus> menus) {
        for (int i = 0; i < menus.size(); i++) {
            if ("/review/reviewInfo".equals(menus.get(i).getMenuUrl())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getInfo() {
        // Ids are read fresh on each load, unlike the fields cached in initView.
        String centerId = SharedPreferencesHelper.getInstance().getStringValue("centerId");
        String staffId = SharedPreferencesHelper.getInstance().getStringValue("staffId");
        // The service-count request runs alongside the dashboard request, and its result does not
        // gate the menu load.
        getGroupByService(centerId, staffId);
        //工作台信息
        oaApiService.getDashboardInfo(centerId,staffId)
                .map(new ApiResponseFunc<DashboardInfoParser>())
                .onErrorResumeNext(new ExceptionHandlerFunc<DashboardInfoParser>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver<DashboardInfoParser>(TAG) {
                    @Override
                    public void onNext(DashboardInfoParser parser) {
                        super.onNext(parser);
                        DashboardInfoResult result = parser.getResult();
                        // Both widget panels start hidden and are shown only if the response names
                        // them. If the same widget name appears more than once, the last one's
                        // title is the one shown.
                        int courseVisibility = View.GONE;
                        int venueVisibility = View.GONE;
                        List<DashboardWidget> widgets = parser.getWidgets();
                        if (widgets != null && widgets.size() > 0) {
                            for (DashboardWidget widget : widgets) {
                                if (TextUtils.equals("privateClassWidget", widget.getName())) {
                                    courseVisibility = View.VISIBLE;
                                    tvWidgetName.setText(widget.getTitle());
                                }
                                if (TextUtils.equals("venueInfoWidget", widget.getName())) {
                                    venueVisibility = View.VISIBLE;
                                    mTvInfoTip.setText(widget.getTitle());
                                }
                            }
                        }
                        mLlVenueInfo.setVisibility(venueVisibility);
                        llCourse.setVisibility(courseVisibility);
                        // A null result hides the unread label but leaves the course figures as
                        // they were.
                        if (result == null) {
                            if (mainUnReadNum.getVisibility() != View.GONE) {
                                mainUnReadNum.setVisibility(View.GONE);
                            }
                        } else {
                            tvCourseCount.setText("" + result.getPrivateClassNum());
                            // The fee is divided by 100 with float division. For example, 12345
                            // shows as 123.45.
                            tvCourseFee.setText("" + result.getPrivateClassFee() / 100f);
                            // A zero count also clears the desktop badge, so a stale number does
                            // not stay on the icon.
                            if (result.getAuditTaskNum() == 0) {
                                mAuditTaskNum = 0;
                                DesktopCornerUtil.setBadgeNumber(0);
                                if (mainUnReadNum.getVisibility() != View.GONE) {
                                    mainUnReadNum.setVisibility(View.GONE);
                                }
                            } else {
                                if (mainUnReadNum.getVisibility() != View.VISIBLE) {
                                    mainUnReadNum.setVisibility(View.VISIBLE);
                                }
                                mAuditTaskNum = result.getAuditTaskNum();
                                if (mAuditTaskNum >= 0) {
                                    DesktopCornerUtil.setBadgeNumber(mAuditTaskNum);
                                }
                                // Counts above 99 are capped in the label. For example, 150 shows
                                // as 99+, while the badge gets the full 150.
                                mainUnReadNum.setText(result.getAuditTaskNum() > 99 ? "99+" : String.valueOf(result.getAuditTaskNum()));
                            }
                        }
                    }

                    @Override
                    protected void onError(ResponseThrowable responseThrowable) {
                        // A 403 error skips the menu request. Any other error still loads the
                        // menus, so the grid fills even when the dashboard call fails.
                        if (responseThrowable.getCode() != 403) {
                            getMenus(centerId, staffId);
                        }
                        llCourse.setVisibility(View.GONE);
                        super.onError(responseThrowable);
                    }

                    @Override
                    public void onComplete() {
                        // Menus are loaded only after the dashboard stream ends, which puts the
                        // two requests in a fixed order.
                        getMenus(centerId, staffId);
                        super.onComplete();
                    }
                });
    }


    private void getGroupByService(String centerId, String staffId) {
        // The staff id is passed first here, in the reverse order from this method's own
        // parameters.
        oaApiService.getGroupByService(staffId, centerId)
                .map(new ApiResponseFunc<ServiceNumRsp>())
                .onErrorResumeNext(new ExceptionHandlerFunc<ServiceNumRsp>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver<ServiceNumRsp>(TAG) {
                    @Override
                    public void onNext(ServiceNumRsp parser) {
                        List<ServiceNumRsp.ResultListBean> list = parser.resultList;
                        int centerNum = 0;
                        if (list != null && list.size() > 0) {
                            for (ServiceNumRsp.ResultListBean resultListBean : list) {
                                // Sums remainNum over every entry. For example, entries of 3 and 5
                                // show 8. A null or empty list shows 0.
                                centerNum += resultListBean.remainNum;
                            }
                        }
                        mTvCenterNum.setText(String.valueOf(centerNum));
                    }

                    @Override
                    protected void onError(ResponseThrowable responseThrowable) {
                        super.onError(responseThrowable);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    private void getMenus(String centerId, String staffId) {
        //菜单
        oaApiService.getMenus(centerId, staffId, 1)
                .map(new ApiResponseFunc<MenuParser>())
                .onErrorResumeNext(new ExceptionHandlerFunc<MenuParser>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver<MenuParser>(TAG) {

                    @Override
                    public void onNext(MenuParser parser) {
                        List<Menus> menus = parser.getMenus();
                        // Sorts the list in place, ascending by showOrder, before the audit check
                        // and the grid update use it.
                        Collections.sort(menus, new Comparator<Menus>() {
                            @Override
                            public int compare(Menus o1, Menus o2) {
                                return o1.getShowOrder() - o2.getShowOrder();
                            }
                        });
                        hasAuditPermission = hasAuditPermission(menus);
                        menuListAdapter.setItems(parser.getMenus());
                        menuListAdapter.notifyDataSetChanged();
                    }


                    @Override
                    protected void onError(ResponseThrowable responseThrowable) {
                        // The refresh indicator is stopped on both the error and the completion
                        // path, so a pull never spins forever.
                        refreshLayout.finishRefresh();
                        super.onError(responseThrowable);
                    }

                    @Override
                    public void onComplete() {
                        refreshLayout.finishRefresh();
                        super.onComplete();
                    }
                });
    }

    private void getStaffQrCode(String centerId, final String staffId) {
        //员工二维码
        oaApiService.getStaffQr(centerId, staffId)
                .map(new ApiResponseFunc<StaffQrParser>())
                .onErrorResumeNext(new ExceptionHandlerFunc<StaffQrParser>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver<StaffQrParser>(TAG) {

                    @Override
                    public void onNext(StaffQrParser parser) {
                        // A QR result goes through the bus to the open dialog. If the dialog has
                        // closed, the refresh timer is cleared instead.
                        if (StaffQRDialog.isShow()) {
                            RxBus.get().post(parser);
                        } else {
                            RxDisposableManager.getInstance().clear("StaffDialogTimer");
                        }
                    }


                    @Override
                    protected void onError(ResponseThrowable responseThrowable) {
                        super.onError(responseThrowable);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    @Override
    public void onOpenWebViewPage(final String menuUrl) {
        // Phone-state permission under code 777 gates every web menu. If it is denied, nothing
        // opens.
        requestPermission("请赋予悦动办公权限，以获取更好的用户体验",
                new String[]{Manifest.permission.READ_PHONE_STATE}, 777, new PermissionRequestListener() {


                    @Override
                    public void onPermissionAllGranted(int requestCode) {
                        // The teaching-plan page first goes through a server-side check in
                        // tcPlanManagePermissionRequest instead of opening directly.
                        if (TextUtils.equals(menuUrl,"/teachingPlanManagement/init")) {
                            tcPlanManagePermissionRequest(menuUrl);
                            return;
                        }
                        String server = SharedPreferencesHelper.getInstance().getStringValue("server") + "/aisports-weixin-qy";
                        // The H5 page is reached by implicit intent: the app's action, the h5
                        // scheme URI, and the full address in the url extra.
                        Intent intent = new Intent();
                        intent.setAction("cn.synelix.yuedong.oa.action");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("h5://cn.synelix.yuedong.oa"));
                        LogUtils.e(TAG,"onOpenWebViewPage: "+server+menuUrl);
                        intent.putExtra("url", server + menuUrl);
                        startActivity(intent);
                    }

                    @Override
                    public void onAllHasCheckedNotAskAgain(int requestCode) {

                    }
                });
    }

    /**
     *教案管理权限验证
     * @param menuUrl
     */
    private void tcPlanManagePermissionRequest(final String menuUrl){
        oaApiService.tcPlanManagePermissionRequest(mStaffId,mCenterId)
                .map(new ApiResponseFunc<TcPlanManageRsp>())
                .onErrorResumeNext(new ExceptionHandlerFunc<TcPlanManageRsp>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver<TcPlanManageRsp>(TAG) {

                    @Override
                    public void onNext(TcPlanManageRsp parser) {
                        // A nonzero error shows the server message and stops. An alertTag of "1"
                        // shows the tips instead of opening the page. Any other response opens the
                        // page.
                        if (parser.error != 0){
                            ToastUtil.showToast(parser.message);
                            return;
                        }
                        if (!TextUtils.isEmpty(parser.alertTag) && TextUtils.equals(parser.alertTag,"1")) {
                            ToastUtil.showToast(parser.tips);
                        }else {
                            String server = SharedPreferencesHelper.getInstance().getStringValue("server") + "/aisports-weixin-qy";
                            Intent intent = new Intent();
                            intent.setAction("cn.synelix.yuedong.oa.action");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("h5://cn.synelix.yuedong.oa"));
                            intent.putExtra("url", server + menuUrl);
                            startActivity(intent);
                        }
                    }


                    @Override
                    protected void onError(ResponseThrowable responseThrowable) {
                        super.onError(responseThrowable);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }


    @Override
    public void onOpenReactNativePage(final String menuUrl, final Bundle extra) {
        // For the event page, the admin flag is worked out from the extra's JSON info before
        // navigating. This requires a non-null extra.
        if (menuUrl.equals("react://EventOccupy")){
            try {
                JSONObject object = new JSONObject(extra.getString("info"));
                JSONArray functions = object.optJSONArray("functions");
                boolean isEventAdmin = false;
                if (functions != null && functions.length() > 0) {
                    for (int i = 0; i < functions.length(); i++) {
                        JSONObject jsonObject = functions.optJSONObject(i);
                        // Stores admin as 1 if any function carries the event_admin code, and 0
                        // otherwise. A parse failure leaves the stored flag unchanged, and
                        // navigation still goes ahead.
                        if (jsonObject != null && "event_admin".equals(jsonObject.optString("menuFunctionCode", ""))) {
                            isEventAdmin = true;
                            break;
                        }
                    }
                }
                if (isEventAdmin) {
                    SharedPreferencesHelper.getInstance().save("admin", "1").apply();
                } else {
                    SharedPreferencesHelper.getInstance().save("admin", "0").apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        requestPermission("请赋予悦动办公权限，以获取更好的用户体验",
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 999, new PermissionRequestListener() {
                    @Override
                    public void onPermissionAllGranted(int requestCode) {
                        Intent intent = new Intent();
                        // The action here is the bare package string, not the one ending in
                        // .action that the web pages use. The menuUrl itself becomes the intent
                        // data.
                        intent.setAction("cn.synelix.yuedong.oa");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse(menuUrl));
                        // The extra bundle is attached only when one was passed.
                        if (extra != null) {
                            intent.putExtra("extra", extra);
                        }
                        startActivity(intent);
                    }

                    @Override
                    public void onAllHasCheckedNotAskAgain(int requestCode) {

                    }
                });
    }

    @Override
    public void onOpenNativePage(final String menuUrl) {
        // Whatever menuUrl holds, a grant always opens the monitor venue-list URI.
        requestPermission("请赋予悦动办公权限，以获取更好的用户体验",
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 888, new PermissionRequestListener() {
                    @Override
                    public void onPermissionAllGranted(int requestCode) {
                        Intent intent = new Intent();
                        intent.setAction("cn.synelix.yuedong.oa.action");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("monitor://cn.synelix.yuedong.oa/venueList"));
                        startActivity(intent);

                    }

                    @Override
                    public void onAllHasCheckedNotAskAgain(int requestCode) {

                    }
                });
    }
}
