/*
 * Shows a live camera stream and lets the user steer the camera, send it back to a preset, zoom
 * digitally, save screenshots and switch to full screen. onCreate wires the views, then builds the
 * HatomPlayer and calls refreshUrl. refreshUrl reads the camera code from the Intent, looks up the
 * preset point on one thread, and fetches the stream URL on a pooled task before starting
 * playback. Direction buttons call control, which sends a start request and, 500 ms later, a stop
 * request, both built from mIndexCode and mPresetPointIndex. Full-screen state is shared by
 * isFullScreen, the layoutParams field and the checkbox, which enterFullScreen and exitFullScreen
 * keep in step.
 */
package cn.synelix.yuedong.oa.monitor.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.synelix.yuedong.oa.monitor.R;
import cn.synelix.yuedong.oa.monitor.haik.ArtemisPost;
import cn.synelix.yuedong.oa.monitor.haik.ControllingRequest;
import cn.synelix.yuedong.oa.monitor.haik.PreviewUrlRsp;
import cn.synelix.yuedong.oa.monitor.haik.SearchRsp;
import cn.synelix.yuedong.oa.monitor.live.CustomSurfaceView;
import cn.synelix.yuedong.oa.monitor.view.ControlView;
import cn.synelix.yuedong.oa.sdk.WeakHandler;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;
import cn.synelix.yuedong.oa.util.ToastUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.hikvision.hatomplayer.DefaultHatomPlayer;
import com.hikvision.hatomplayer.HatomPlayer;
import com.hikvision.hatomplayer.PlayCallback;
import com.hikvision.hatomplayer.PlayConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * 海康视频监控界面
 */
public class HaikangLiveActivity extends BaseActivity implements ControlView.onControlClickListener, SurfaceHolder.Callback, CustomSurfaceView.OnZoomListener {

    private static final int PRESET_INDEX = 1;

    /**
     * Created in initHatomPlayer and used by the lifecycle callbacks, zoom and screenshot; start
     * and stop are always called on a freshly started thread.
     */
    private HatomPlayer mHatomPlayer;

    /**
     * Its SurfaceHolder is both the player's render target and the source of the surfaceChanged
     * call that records videoHeight.
     */
    private CustomSurfaceView mLiveVideoView;

    private LinearLayout liveScaleTips, liveLoading;

    private CheckBox liveFullscreen;

    private Button liveReset, liveScreenshot;

    private ControlView liveControlViewInside;

    private ImageView liveIconCamera, liveIconCameraInside;

    private ControlView liveControlView;

    /**
     * A single params object reused for the video view: enterFullScreen adds four parent-alignment
     * rules to it and exitFullScreen clears them again, so both work on this same instance.
     */
    private RelativeLayout.LayoutParams layoutParams;

    private static final long INTERVAL = 10000;

    /**
     * 首次surface变化时记录视频高度
     */
    private boolean isFirstIn = true;

    /**
     * Surface height from the first surfaceChanged, reapplied when returning to portrait; for
     * example, a first height of 600 px is set back after landscape even though layoutParams
     * itself asks for WRAP_CONTENT.
     */
    private int videoHeight;

    /**
     * 定时器
     */
    private Timer timer;

    /**
     * Holds only the subscription from the latest control call; onDestroy disposes it.
     */
    private Disposable mSubscribe;
    /**
     * 消息处理Handler
     */
    private Handler mHandler = null;
    /**
     * 获取到的摄像头用户名
     */
    private String username = null;
    /**
     * 获取到的摄像头密码
     */
    private String password = null;
    /**
     * 截图下载的目录
     */
    private File screenShotDirectory = new File(Environment.getExternalStoragePublicDirectory(""), "/yuedong/monitor");

    private String previewUrl;

    /**
     * Camera code taken from the cameraId extra in refreshUrl; the search, the preview-URL request
     * and both control requests are built from it.
     */
    private String mIndexCode;

    private boolean isFullScreen = false;

    /**
     * Written by refreshUrl's search thread from the first list entry and read by control and stop
     * on their own threads; while it is null or negative those requests send preset index 20
     * instead.
     */
    private Integer mPresetPointIndex;

    /**
     * The order matters: initView creates mLiveVideoView and the handler must exist before
     * messages arrive, and initHatomPlayer hands the view's holder to the player, so the player is
     * built last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕，不锁屏
        setContentView(R.layout.activity_live);
        initView();
        initData();
        initHatomPlayer();
    }

    /**
     * Builds the player on the video surface with hardware decoding and private data turned on,
     * registers the status callback, then calls refreshUrl, so a data source is only set once the
     * player exists.
     */
    private void initHatomPlayer() {
        mHatomPlayer = new DefaultHatomPlayer();
        mHatomPlayer.setSurfaceHolder(mLiveVideoView.getHolder());
        PlayConfig playConfig = new PlayConfig();
        playConfig.hardDecode = true;//是否启用硬件解码
        playConfig.privateData = true;//是否启用私有数据接口，默认不启用，需要获取私有数据时，设置为true
        mHatomPlayer.setPlayConfig(playConfig);
        mHatomPlayer.setPlayStatusCallback(new PlayCallback.PlayStatusCallback() {
            @Override
            public void onPlayerStatus(PlayCallback.Status status, String code) {
                //根据status和包含详细信息的code来做相应的相应的处理，code包含详细的错误码
                Log.e(TAG, "onPlayerStatus: " + status.toString());
                // Only SUCCESS is acted on: it enables the screenshot button that initView
                // disabled and hides the loading view, posted through runOnUiThread because views
                // may only be changed on the main thread.
                if (PlayCallback.Status.SUCCESS == status) {
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            liveScreenshot.setEnabled(true);
                            liveLoading.setVisibility(View.GONE);
                        }
                    });

                }
            }
        });
        refreshUrl();
    }

    /**
     * Starts two independent background jobs with no ordering between them, the preset lookup and
     * the preview-URL fetch, so playback can start before mPresetPointIndex is known.
     */
    private void refreshUrl() {
        if (getIntent() != null) {
            // cameraId becomes the code used by every request; sysCode is only stored in
            // previewUrl.
            mIndexCode = getIntent().getStringExtra("cameraId");
            previewUrl = getIntent().getStringExtra("sysCode");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking request made on this plain thread; the JSON is parsed into SearchRsp
                // and any parse error is only printed, leaving mPresetPointIndex unchanged.
                String searches = ArtemisPost.searches(mIndexCode);
                LogUtils.e("searches:" + searches);
                SearchRsp searchRsp = null;
                try {
                    searchRsp = GsonUtils.fromJson(searches, SearchRsp.class);
                    if (searchRsp != null) {
                        SearchRsp.DataDTO data = searchRsp.data;
                        // Only the first entry is used; an empty or missing list leaves the field
                        // as it was, so control and stop keep using 20 if nothing was set before.
                        if (data != null && data.list != null && data.list.size() > 0) {
                            mPresetPointIndex = data.list.get(0).presetPointIndex;
                            LogUtils.e("预置点 mPresetPointIndex==" + mPresetPointIndex);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        ThreadUtils.executeByCached(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                // Runs on the cached pool; the returned string is handed to onSuccess, while a
                // thrown error goes to onFail, which toasts its message.
                return ArtemisPost.previewURLs(mIndexCode);
            }

            @Override
            public void onSuccess(String result) {
                // An empty body stops here with a toast naming the camera code, before any
                // parsing.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showLong("返回数据为空:" + mIndexCode);
                    return;
                }
                try {
                    PreviewUrlRsp previewUrlRsp = GsonUtils.fromJson(result, PreviewUrlRsp.class);
                    // A response counts as usable only when data exists and data.url is non-empty;
                    // any other response is shown raw in a toast and the method returns.
                    if (previewUrlRsp != null && previewUrlRsp.data != null && !TextUtils.isEmpty(previewUrlRsp.data.url)) {
                    }else {
                        ToastUtils.showLong("获取监控信息失败" + result);
                        return;
                    }
                    if (previewUrlRsp != null && previewUrlRsp.data != null) {
                        // Sets the URL as data source and then starts playback on a new thread;
                        // the result comes back through the status callback registered in
                        // initHatomPlayer.
                        mHatomPlayer.setDataSource(previewUrlRsp.data.url, null);
                        new Thread(() -> mHatomPlayer.start()).start();
                    } else {
                        ToastUtils.showLong("获取监控信息失败" + result);
                    }
                } catch (Exception e) {
                    // Exceptions from parsing or from setDataSource end in a toast with the raw
                    // response.
                    ToastUtils.showLong("数据异常" + result);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Throwable t) {
                ToastUtils.showLong("rtsp获取失败:" + t.getMessage());
            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is halted whenever the activity leaves the screen; the matching start is in
        // onResume.
        new Thread(() -> mHatomPlayer.stop()).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first onResume right after onCreate, possibly before the preview URL
        // has arrived. onStop stopped the player, so it is started again (resume only continues
        // a paused one).
        new Thread(() -> mHatomPlayer.start()).start();
    }

    @Override
    public void onBackPressed() {
        // In full screen the back key only leaves full screen; a second press then closes the
        // activity.
        if (isFullScreen) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape needs no layout change here, since enterFullScreen already tied the view to
        // all four parent edges before asking for landscape.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "config change 切换为横屏");
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "切换为竖屏");
            ViewGroup.LayoutParams layoutParams = mLiveVideoView.getLayoutParams();
            //SurfaceView需要指定高度，不然就是全屏纵屏，不全屏横屏
            layoutParams.height = videoHeight;
            mLiveVideoView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears pending handler messages, cancels the timer and disposes the last control
        // subscription before super.onDestroy; each field is set to null, so a repeated call skips
        // those steps.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mSubscribe != null) {
            if (!mSubscribe.isDisposed()) {
                mSubscribe.dispose();
            }
            mSubscribe = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化View
     */
    private void initView() {
        initToolBar(true, "视频监控");
        mLiveVideoView = findViewById(R.id.liveVideoView);
        // Registering this activity as the holder callback is what lets surfaceChanged record
        // videoHeight; the zoom listener sends zoom bounds to onZoomChange.
        mLiveVideoView.getHolder().addCallback(this);
        mLiveVideoView.setOnZoomListener(this);

        liveLoading = findViewById(R.id.live_loading);
        liveFullscreen = findViewById(R.id.live_fullscreen);
        liveReset = findViewById(R.id.live_reset);
        liveScreenshot = findViewById(R.id.live_screenshot);
        // Stays disabled until the player reports SUCCESS in the status callback.
        liveScreenshot.setEnabled(false);
        // Two pads and two camera icons exist: the inside pair is visible only in full screen and
        // the outer pair only outside it, as switched by enterFullScreen and exitFullScreen; both
        // pads report to this activity.
        liveControlViewInside = findViewById(R.id.live_control_view_inside);
        liveControlViewInside.setOnControlClickListener(this);
        //小图标
        liveIconCameraInside = findViewById(R.id.live_icon_camera_inside);

        liveControlView = findViewById(R.id.live_controlView);
        liveControlView.setOnControlClickListener(this);
        //小图标
        liveIconCamera = findViewById(R.id.live_icon_camera);

        // Built once with full width and wrapped height; the full-screen methods add and remove
        // rules on this object rather than building new params.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The zoom hint appears only until the user taps it once; the tap stores
        // hasOpenHaikangCamera as true, so later launches skip this block.
        if (!mUserSettingSharedPreferences.getBoolean("hasOpenHaikangCamera", false)) {
            // The ViewStub is inflated at most once, because inflating removes the stub from the
            // layout and the inflated view is kept in liveScaleTips.
            if (liveScaleTips == null) {
                ViewStub liveScaleTipsLayout = findViewById(R.id.live_scale_tips_layout);
                liveScaleTips = (LinearLayout) liveScaleTipsLayout.inflate();
            }
            //布局中设置无效，必须动态设置
            RelativeLayout.LayoutParams tipsLayoutParams = (RelativeLayout.LayoutParams) liveScaleTips.getLayoutParams();
            // 相对于的view
            tipsLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.live_video);
            // 相对于的view
            tipsLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.live_video);
            // 相对于的view
            tipsLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.live_video);
            // 相对于的view
            tipsLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.live_video);
            // 设置参数到控件
            liveScaleTips.setLayoutParams(tipsLayoutParams);

            liveScaleTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "点击");
                    liveScaleTips.setVisibility(View.GONE);
                    mUserSettingSharedPreferences.edit().putBoolean("hasOpenHaikangCamera", true).apply();
                }
            });

            // Pulses the hint to double size and back over 3000 ms, once, by scaling both axes
            // together.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(liveScaleTips, "scaleX", 1, 2, 1);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(liveScaleTips, "scaleY", 1, 2, 1);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            animatorSet.setDuration(3000);
            animatorSet.start();
        }

        // The checkbox is the only trigger for entering full screen; unchecking it or the back key
        // leaves full screen.
        liveFullscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //切换横竖屏
                if (isChecked) {
                    enterFullScreen();
                } else {
                    exitFullScreen();
                }

            }
        });

        liveReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends GOTO_PRESET with the preset index chosen in control; it is the one command
                // not followed by a stop request.
                control("GOTO_PRESET");
            }
        });

        liveScreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCaptureBtn();
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //初始化Handler
        mHandler = new ViewHandler(this);
    }


    /**
     * Releasing a direction only snaps the camera icons back to 0; nothing is sent, because
     * control already sends its own stop 500 ms after the press. The other three release handlers
     * work the same way.
     */
    @Override
    public void onLeftUpClick() {
        Log.e(TAG, "onLeftUpClick: ");
        move("translationX", 0, 0);
        moveInside("translationX", 0, 0);
    }


    @Override
    public void onRightUpClick() {
        Log.e(TAG, "onRightUpClick: ");
        move("translationX", 0, 0);
        moveInside("translationX", 0, 0);
    }


    @Override
    public void onUpUpClick() {
        Log.e(TAG, "onUpUpClick: ");
        move("translationY", 0, 0);
        moveInside("translationY", 0, 0);
    }


    @Override
    public void onDownUpClick() {
        Log.e(TAG, "onDownUpClick: ");
        move("translationY", 0, 0);
        moveInside("translationY", 0, 0);
    }


    /**
     * A press sends the pan command and nudges the outer icon 40 px and the inside icon 30 px that
     * way; the other three press handlers follow the same pattern with their own axis and sign.
     */
    @Override
    public void onLeftDownClick() {
        Log.e(TAG, "onLeftDownClick: ");
        control("LEFT");
        move("translationX", 0, -40);
        moveInside("translationX", 0, -30);
    }


    @Override
    public void onRightDownClick() {
        control("RIGHT");
        Log.e(TAG, "onRightDownClick: ");
        move("translationX", 0, 40);
        moveInside("translationX", 0, 30);
    }


    @Override
    public void onUpDownClick() {
        control("UP");
        Log.e(TAG, "onUpDownClick: ");
        move("translationY", 0, -40);
        moveInside("translationY", 0, -30);
    }


    @Override
    public void onDownDownClick() {
        control("DOWN");
        Log.e(TAG, "onDownDownClick: ");
        move("translationY", 0, 40);
        moveInside("translationY", 0, 30);
    }

    /**
     * Builds the same request as control but with action 1 and command as given, and sends it on
     * the caller's thread; its only caller here is control's worker after the pause. For example,
     * mPresetPointIndex 3 sends 3, while null or -1 sends 20.
     */
    public void stop(String command) {
        ControllingRequest controllingRequest = new ControllingRequest();
        controllingRequest.setCameraIndexCode(mIndexCode);
        controllingRequest.setAction(1);
        controllingRequest.setCommand(command);
        controllingRequest.setSpeed(25);
        if (mPresetPointIndex != null && mPresetPointIndex >= 0) {
            controllingRequest.setPresetIndex(mPresetPointIndex);
        } else {
            controllingRequest.setPresetIndex(20);
        }
        String run_STOP = ArtemisPost.controlling(controllingRequest);
        LogUtils.e(TAG, "run_STOP: " + run_STOP);
    }

    /**
     * Each call creates a new one-item Observable and overwrites mSubscribe; its consumer runs on
     * the main thread and starts a worker that sends the command with action 0 and speed 25.
     */
    public void control(final String command) {
        mSubscribe = Observable.just(1).throttleFirst(800, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ControllingRequest controllingRequest = new ControllingRequest();
                        controllingRequest.setCameraIndexCode(mIndexCode);
                        controllingRequest.setAction(0);
                        controllingRequest.setCommand(command);
                        controllingRequest.setSpeed(25);
                        if (mPresetPointIndex != null && mPresetPointIndex >= 0) {
                            controllingRequest.setPresetIndex(mPresetPointIndex);
                        } else {
                            controllingRequest.setPresetIndex(20);
                        }
                        String run = ArtemisPost.controlling(controllingRequest);
                        LogUtils.e(TAG, "run: " + run);
                        try {
                            // After a 500 ms pause every command except GOTO_PRESET is followed by
                            // STOP_TRACK, so one press moves the camera for about that long plus
                            // request time, however long the button is held.
                            Thread.sleep(500);
                            if (!TextUtils.equals("GOTO_PRESET", command)) {
                                stop("STOP_TRACK");
                            }
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }).start();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the first size is kept, so later changes such as the landscape full-screen surface
        // don't overwrite the height that onConfigurationChanged sets back.
        if (isFirstIn) {
            isFirstIn = false;
            videoHeight = height;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onZoomChange(Rect oldBounds, Rect newBounds) {
        // Passes the zoom rectangles from the surface view straight to the player's digital zoom;
        // the four zoom callbacks below only log.
        mHatomPlayer.openDigitalZoom(oldBounds, newBounds);
    }

    @Override
    public void onZoomBig() {
        Log.e("电子放大", "放大");
    }

    @Override
    public void onZoomSmall() {
        Log.e("电子放大", "缩小");
    }

    @Override
    public void onZoomBigCancel() {
        Log.e("电子放大", "停止放大");
    }

    @Override
    public void onZoomSmallCancel() {
        Log.e("电子放大", "停止缩小");
    }


    /**
     * Reaches the activity through getOwner and drops the message when that returns null;
     * onDestroy also removes any queued messages.
     */
    private static class ViewHandler extends WeakHandler<HaikangLiveActivity> {
        ViewHandler(HaikangLiveActivity ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            HaikangLiveActivity outer = getOwner();
            if (outer == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    Log.d("HaikangLiveActivity", "get camera info success");
                    break;
                case 8:
                    Toast.makeText(outer.getApplicationContext(), "加载认证TOKEN失败", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    Log.d("HaikangLiveActivity", "get token info success");
                    String tempUsername = "";
                    String tempPassword = "";
                    // Treats both null and the literal text NULLnull as missing and turns them
                    // into empty strings; the password is only logged as asterisks, or as nothing
                    // when it is empty.
                    if (null != outer.username && !TextUtils.equals("NULLnull", outer.username)) {
                        tempUsername = outer.username;
                    }
                    if (null != outer.password && !TextUtils.equals("NULLnull", outer.password)) {
                        tempPassword = outer.password;
                    }
                    Log.d("HaikangLiveActivity", "after format username " + tempUsername + " password " + (TextUtils.isEmpty(tempPassword) ? "" : "******"));
                    break;
                case 5:
                    Log.d("HaikangLiveActivity", "get device info success");
                    Log.i("HaikangLiveActivity", "device infomation : username:" + outer.username + "  password******");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Swaps the outer pad and icon for the inside ones, hides the toolbar and the system bars,
     * locks landscape and stretches the video to all four parent edges.
     */
    private void enterFullScreen() {
        isFullScreen = true;
        toolbar.setVisibility(View.GONE);
        liveControlView.setVisibility(View.GONE);
        liveIconCamera.setVisibility(View.GONE);
        liveControlViewInside.setVisibility(View.VISIBLE);
        liveIconCameraInside.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mLiveVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLiveVideoView.setLayoutParams(layoutParams);
        // When the checkbox triggered this call it is already checked, so setChecked(true) fires
        // no second callback.
        liveFullscreen.setChecked(true);
    }

    private void exitFullScreen() {
        isFullScreen = false;
        toolbar.setVisibility(View.VISIBLE);
        liveControlView.setVisibility(View.VISIBLE);
        liveIconCamera.setVisibility(View.VISIBLE);
        liveControlViewInside.setVisibility(View.GONE);
        liveIconCameraInside.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mLiveVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        // removeRule exists only from API 17; older versions clear a rule by adding it again with
        // anchor 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        }
        mLiveVideoView.setLayoutParams(layoutParams);
        // When the call comes from onBackPressed, this unchecks the box and its listener runs
        // exitFullScreen once more; that second pass finds the box already unchecked, so the chain
        // ends there.
        liveFullscreen.setChecked(false);
    }

    /**
     * Animates the outer camera icon's translation from position to offset over 100 ms; press
     * handlers pass 0 to plus or minus 40, and release handlers pass 0 to 0, which puts the icon
     * back.
     */
    private void move(String direction, int position, int offset) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(liveIconCamera, direction, position, offset);
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    private void moveInside(String direction, int position, int offset) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(liveIconCameraInside, direction, position, offset);
        objectAnimator.setDuration(100);
        objectAnimator.start();

    }

    /**
     * Asks the player to write a full-size JPEG named by the current millisecond time plus a
     * second _a image; on return code 0 the second file is deleted, and any other code is shown in
     * the toast.
     */
    private void clickCaptureBtn() {
        if (mHatomPlayer != null) {
            //保存原尺寸截图
            if (!screenShotDirectory.exists()) {
                screenShotDirectory.mkdirs();
            }
            File captureFile = new File(screenShotDirectory, System.currentTimeMillis() + ".jpg");
            File smallPictureFile = new File(screenShotDirectory, System.currentTimeMillis() + "_a.jpg");
            View toastLayout = getLayoutInflater().inflate(R.layout.monitor_layout_save_picture_toast, null);
            TextView textView = toastLayout.findViewById(R.id.toast_message);
            // 150 of 255 makes the toast background about 59% opaque.
            toastLayout.getBackground().setAlpha(150);//0~255透明度值
            int capture = mHatomPlayer.screenshot(captureFile.getAbsolutePath(), smallPictureFile.getAbsolutePath());
            if (capture == 0) {
                //删除小图
                if (smallPictureFile.exists()) {
                    smallPictureFile.delete();
                }
                textView.setText("图片已经保存到相册");
            } else {
                textView.setText("保存失败，请稍后再试,错误码=>" + capture);
                Log.e(TAG, "clickCaptureBtn():: 抓拍失败");
            }
            ToastUtil.show(toastLayout, Gravity.CENTER);
            // The gallery is told about the file whatever the result: from API 19 by scanning that
            // single file, before that by announcing the whole external storage as mounted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //4.4及以上，扫描单个文件
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                localIntent.setData(Uri.fromFile(captureFile));
                // 刷新相册
                sendBroadcast(localIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                sendBroadcast(intent);
            }
        }
    }


}
