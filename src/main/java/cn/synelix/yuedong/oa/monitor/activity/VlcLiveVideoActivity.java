/*
 * Plays a live camera stream through LibVLC in a SurfaceView, and lets the user pan the camera,
 * toggle full screen and save snapshots. onCreate reads the intent extras, sets up LibVLC and the
 * surface callbacks, registers VlcHandler for player events, and then asks the API for the stream
 * URL, which it plays when the result is 0. LibVLC reports the video geometry through
 * setSurfaceSize. That call posts the resize to the main-thread handler, hides the loading view
 * and enables the snapshot button. Direction-pad presses send signed control requests. onDestroy
 * stops playback, detaches the surface, unregisters the handler and disposes the pending requests.
 */
package cn.synelix.yuedong.oa.monitor.activity;

import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.synelix.yuedong.oa.monitor.R;
import cn.synelix.yuedong.oa.monitor.util.PictureUtil;
import cn.synelix.yuedong.oa.monitor.view.ControlView;
import cn.synelix.yuedong.oa.sdk.WeakHandler;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;
import cn.synelix.yuedong.oa.sdk.http.ExceptionHandlerFunc;
import cn.synelix.yuedong.oa.sdk.parser.OldUrlParser;
import cn.synelix.yuedong.oa.sdk.parser.Response;
import cn.synelix.yuedong.oa.sdk.util.DisplayMetricsUtil;
import cn.synelix.yuedong.oa.sdk.util.Md5Utils;
import cn.synelix.yuedong.oa.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.util.VLCInstance;


public class VlcLiveVideoActivity extends BaseActivity implements SurfaceHolder.Callback, IVideoPlayer {
    /**
     * These are the msg.what values that VlcHandler switches on; eventHardwareAccelerationError
     * sends HARD_WARE_ERROR.
     */
    private static final int SAVE_SCREEN_SHOT_SUCCESS = 1;
    private static final int SAVE_SCREEN_SHOT_FAILED = 2;
    private static final int HARD_WARE_ERROR = 404;
    /**
     * Set in onCreate and nulled in onDestroy, which is why the surface callbacks check it for
     * null before use.
     */
    private LibVLC mLibVlc;
    private SurfaceView surfaceView;
    /**
     * True while the full-screen checkbox is checked; onKeyDown reads it so that Back leaves full
     * screen instead of closing the activity.
     */
    private boolean isFullScreen;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread.
     */
    private Handler mHandler;
    /**
     * The last sample aspect ratio passed in by LibVLC; onConfigurationChanged replays it together
     * with the visible size.
     */
    private int sarNum;
    private int sarDen;
    /**
     * Makes sure only the first height reported by surfaceChanged is kept as the normal
     * (non-full-screen) height.
     */
    private boolean isFirstIn = true;
    private Button screenShot;
    private LinearLayout mLoadingVideo;
    private ControlView controlView;
    private ImageView cameraIcon;
    /**
     * The inside copies of the pad and icon are shown only in full screen, in place of controlView
     * and cameraIcon.
     */
    private ControlView controlViewInside;
    private ImageView cameraIconInside;
    private CheckBox fullscreen;
    /**
     * The last visible video size given to setSurfaceSize, reused when the screen rotates.
     */
    private int visibleWidth;
    private int visibleHeight;
    /**
     * These are filled from intent extras in initView; key is never sent itself and goes only into
     * the MD5 signature in cameraControl.
     */
    private String appId;
    private String account;
    private String devId;
    private String opkey;
    private String opTime;
    private String key;
    /**
     * The portrait surface height that onConfigurationChanged puts back after landscape.
     */
    private int surfaceViewHeight;
    private SurfaceHolder surfaceHolder;

    /**
     * A single instance shared by enterFullScreen and exitFullScreen, which add and remove the
     * four parent-alignment rules on it.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Collects the API subscriptions so that onDestroy can dispose any that are still running.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Registered with the global LibVLC EventHandler to receive player events; getOwner can return
     * null, which handleMessage checks.
     */
    private final VlcHandler mVlcHandler = new VlcHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        initView();
        // The surface starts at full width with a wrapped height; full screen later adds alignment
        // rules to this same object.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        try {
            // LibVLC is set up before the surface callback is added, so surfaceCreated finds
            // mLibVlc already set.
            mLibVlc = VLCInstance.getLibVlcInstance(this);
            mLibVlc.init(context);
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.RGBX_8888);
        surfaceHolder.addCallback(this);
        mLibVlc.eventVideoPlayerActivityCreated(true);
        // Devices whose manufacturer string contains the checked name get
        // setHardwareAcceleration(0) and all others get 2; the snapshot button checks the same
        // string.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            mLibVlc.setHardwareAcceleration(0);
        } else {
            mLibVlc.setHardwareAcceleration(2);
        }
        mHandler = new Handler();
        // Registered here and removed both in the navigation click and in onDestroy.
        EventHandler.getInstance().addHandler(mVlcHandler);
        // The hardware volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is stopped and the handler removed before finish, so no player events
                // arrive while the activity is closing.
                EventHandler.getInstance().removeHandler(mVlcHandler);
                mLibVlc.stop();
                finish();
            }
        });
        // Runs last, once LibVLC and the surface are ready to receive the URL.
        getDeviceUrl();
    }

    private void getDeviceUrl() {
        // The five intent values are sent as they are; a missing extra is passed on as null.
        Disposable ds = oaApiService.getOldCameraUrl(appId, account, devId, opTime, opkey)
                .onErrorResumeNext(new ExceptionHandlerFunc<OldUrlParser>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        showDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OldUrlParser>() {
                    @Override
                    public void accept(@NonNull OldUrlParser parser) throws Exception {
                        // Any other result code ends without playing, and completion only closes
                        // the dialog; the loading view stays until setSurfaceSize is called.
                        if (parser.getResult() == 0) {
                            mLibVlc.playMRL(parser.getUrl());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Errors that reach this point only close the dialog; nothing is shown to
                        // the user.
                        dismissDialog();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissDialog();
                    }
                });
        // Added so that the clear() call in onDestroy can cancel a request that is still running.
        compositeDisposable.add(ds);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // setChecked(false) fires the checkbox listener, which calls exitFullScreen as well;
        // returning true consumes Back so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFullScreen) {
            fullscreen.setChecked(false);
            isFullScreen = false;
            exitFullScreen();
            toolbar.setVisibility(View.VISIBLE);
            controlView.setVisibility(View.VISIBLE);
            cameraIcon.setVisibility(View.VISIBLE);
            controlViewInside.setVisibility(View.GONE);
            cameraIconInside.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback stops and the surface is detached before the reference is dropped. Pending
        // messages on both handlers are removed, and the requests are disposed so no callback
        // touches views after destroy.
        mLibVlc.stop();
        mLibVlc.detachSurface();
        mLibVlc.eventVideoPlayerActivityCreated(false);
        mLibVlc = null;
        EventHandler.getInstance().removeHandler(mVlcHandler);
        mVlcHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        surfaceHolder.removeCallback(null);
        compositeDisposable.clear();
    }


    private void initView() {
        initToolBar(true, "监控");
        this.isFullScreen = false;
        surfaceView = findViewById(R.id.video);
        mLoadingVideo = findViewById(R.id.loading);
        controlView = findViewById(R.id.controlView);
        cameraIcon = findViewById(R.id.icon_camera);
        controlViewInside = findViewById(R.id.control_view_inside);
        cameraIconInside = findViewById(R.id.icon_camera_inside);
        fullscreen = findViewById(R.id.fullscreen);
        screenShot = findViewById(R.id.screenshot);
        // The button stays disabled until hideLoading runs after the first setSurfaceSize, so no
        // snapshot is attempted before video exists.
        screenShot.setEnabled(false);
        // A missing extra gives null, which string concatenation in cameraControl turns into the
        // text "null".
        appId = getIntent().getStringExtra("appId");
        account = getIntent().getStringExtra("account");
        devId = getIntent().getStringExtra("devId");
        opkey = getIntent().getStringExtra("opkey");
        opTime = getIntent().getStringExtra("opTime");
        key = getIntent().getStringExtra("key");
        // A "Down" callback only shifts the icon 40 px toward the pressed side. The matching "Up"
        // callback sends the command (up 1, down 2, left 3, right 4) and calls move with 0 to 0,
        // which snaps the icon back to centre.
        controlView.setOnControlClickListener(new ControlView.onControlClickListener() {
            @Override
            public void onLeftUpClick() {
                cameraControl("3");
                move("translationX", 0, 0);
            }

            @Override
            public void onRightUpClick() {
                cameraControl("4");
                move("translationX", 0, 0);
            }

            @Override
            public void onUpUpClick() {
                cameraControl("1");
                move("translationY", 0, 0);
            }

            @Override
            public void onDownUpClick() {
                cameraControl("2");
                move("translationY", 0, 0);
            }

            @Override
            public void onLeftDownClick() {
                move("translationX", 0, -40);
            }

            @Override
            public void onRightDownClick() {
                move("translationX", 0, 40);
            }

            @Override
            public void onUpDownClick() {
                move("translationY", 0, -40);
                Log.d(TAG, "抬起");
            }

            @Override
            public void onDownDownClick() {
                move("translationY", 0, 40);
            }
        });

        // Same mapping as the outer pad, but it moves cameraIconInside by 30 px.
        controlViewInside.setOnControlClickListener(new ControlView.onControlClickListener() {
            @Override
            public void onLeftUpClick() {
                cameraControl("3");
                moveInside("translationX", 0, 0);
            }

            @Override
            public void onRightUpClick() {
                cameraControl("4");
                moveInside("translationX", 0, 0);
            }

            @Override
            public void onUpUpClick() {
                cameraControl("1");
                moveInside("translationY", 0, 0);
            }

            @Override
            public void onDownUpClick() {
                cameraControl("2");
                moveInside("translationY", 0, 0);
            }

            @Override
            public void onLeftDownClick() {
                moveInside("translationX", 0, -30);
            }

            @Override
            public void onRightDownClick() {
                moveInside("translationX", 0, 30);
            }

            @Override
            public void onUpDownClick() {
                moveInside("translationY", 0, -30);
            }

            @Override
            public void onDownDownClick() {
                moveInside("translationY", 0, 30);
            }
        });
        // This is the only place isFullScreen becomes true; unchecking goes through
        // exitFullScreen, which clears it again.
        fullscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isFullScreen = true;
                    enterFullScreen();
                } else {
                    isFullScreen = false;
                    exitFullScreen();
                }
            }
        });
        screenShot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Snapshots go to yuedong/monitor under the public storage root, named by
                    // current milliseconds plus .png. The file is created before the manufacturer
                    // check and deleted again when no snapshot is written.
                    File pictureFolder = new File(Environment.getExternalStoragePublicDirectory(""),
                            "/yuedong/monitor");
                    if (!pictureFolder.exists()) {
                        pictureFolder.mkdirs();
                    }
                    File saveFile = new File(pictureFolder, System.currentTimeMillis() + ".png");
                    String abslutePath = saveFile.getAbsolutePath();
                    if (!saveFile.exists()) {
                        saveFile.createNewFile();
                    }
                    if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                        saveFile.delete();
                        ToastUtil.showToast("很抱歉，您的手机暂时无法获取视频截屏");
                    } else {
                       // Asks LibVLC for a 640x352 image at the path. On success the file is
                       // compressed and a toast reports the result; on failure the empty file is
                       // deleted and no toast is shown.
                       if(mLibVlc.takeSnapShot(abslutePath, 640, 352)) {
                           final View toastLayout = getLayoutInflater().inflate(R.layout.monitor_layout_save_picture_toast, null);
                           final TextView message = toastLayout.findViewById(R.id.toast_message);
                           // The alpha range is 0 to 255, so 150 makes the toast background about
                           // 59% opaque.
                           toastLayout.getBackground().setAlpha(150);
                           if (PictureUtil.compressImage(abslutePath)) {
                               message.setText("图片已经保存到相册");
                           } else {
                               message.setText("保存失败，请稍后再试");
                           }
                           ToastUtil.show(toastLayout, Gravity.CENTER);
                       } else {
                           saveFile.delete();
                       }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Hides the toolbar and outer controls, shows the inside ones, and requests landscape.
     */
    private void enterFullScreen() {
        toolbar.setVisibility(View.GONE);
        controlView.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.GONE);
        controlViewInside.setVisibility(View.VISIBLE);
        cameraIconInside.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Hides the status and navigation bars; with the sticky immersive flag, a swipe shows them
        // only for a short time.
        surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Aligning to all four parent edges stretches the surface to fill the parent, overriding
        // the wrapped height.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * The mirror of enterFullScreen: it restores the outer controls, portrait orientation and
     * visible system bars.
     */
    private void exitFullScreen() {
        toolbar.setVisibility(View.VISIBLE);
        controlView.setVisibility(View.VISIBLE);
        cameraIcon.setVisibility(View.VISIBLE);
        controlViewInside.setVisibility(View.GONE);
        cameraIconInside.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // Clearing the flag here leaves it false whether exit came from the checkbox or from Back.
        isFullScreen = false;
        // removeRule exists only from API 17. Older versions clear a rule by adding it with a
        // subject of 0, which means no anchor.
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
        surfaceView.setLayoutParams(layoutParams);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Passes this activity as the IVideoPlayer, so LibVLC calls setSurfaceSize back on it.
        if (mLibVlc != null) {
            surfaceHolder = holder;
            mLibVlc.attachSurface(holder.getSurface(), this);
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, int format, int width, int height) {
        // The first call happens before any full-screen change, so its height is kept as the
        // portrait height. Every call then re-attaches the new surface.
        if (isFirstIn) {
            surfaceViewHeight = height;
            isFirstIn = false;
            Log.d(TAG, "height " + height);
        }
        surfaceHolder = holder;
        if (mLibVlc != null) {
            mLibVlc.attachSurface(holder.getSurface(), this);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // LibVLC stops drawing into the surface going away; surfaceCreated attaches the next one.
        if (mLibVlc != null) {
            mLibVlc.detachSurface();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored visible size and aspect ratio are passed back unchanged; only the target size
        // changes. Landscape uses the whole screen, and portrait uses the screen width with the
        // saved height.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "config change 切换为横屏");
            setSurfaceSize(DisplayMetricsUtil.getScreenWidth(), DisplayMetricsUtil.getScreenHeight(), visibleWidth,
                    visibleHeight, sarNum, sarDen);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "切换为竖屏");
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            // Restores the view height, which the full-screen alignment rules had stretched.
            lp.height = surfaceViewHeight;
            surfaceView.setLayoutParams(lp);
            setSurfaceSize(DisplayMetricsUtil.getScreenWidth(), surfaceViewHeight, visibleWidth,
                    visibleHeight, sarNum, sarDen);
        }
    }

    @Override
    public void setSurfaceSize(final int width, final int height, int visibleWidth, int visibleHeight, final int sarNum, final int sarDen) {
        Log.d(TAG, "setSurfaceSize width " + width + " height " + height);
        Log.d(TAG, "setSurfaceSize thread " + Thread.currentThread());
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.sarNum = sarNum;
        this.sarDen = sarDen;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                changeSurfaceSize(width, height);
                hideLoading();
            }
        });
    }

    private void hideLoading() {
        mLoadingVideo.setVisibility(View.GONE);
        screenShot.setEnabled(true);
    }

    private void changeSurfaceSize(int width, int height) {
        // Sets the surface buffer to exactly width by height; for example, a landscape call with a
        // 1920x1080 screen gives a 1920x1080 buffer.
        surfaceHolder.setFixedSize(width, height);
        surfaceView.invalidate();
    }

    /**
     * The signature is the MD5 of the six values joined in order. For example, appId "a", account
     * "b", devId "c", type "1", opTime "t" and key "k" sign the text "abc1tk". Both the response
     * and any error are ignored.
     */
    private void cameraControl(final String type) {
        /**
         * 必需的拼接字段是 appId + account + devid + controltype + opTime + key;
         */
        Disposable ds = oaApiService.turnOldCameraDirection(appId, account, devId, "0", type, opTime,
                Md5Utils.getMD5(appId + account + devId + type + opTime + key))
                .onErrorResumeNext(new ExceptionHandlerFunc<Response>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(@NonNull Response o) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                });
        compositeDisposable.add(ds);
    }

    /**
     * Animates cameraIcon's translation property, named by orientation, from start to target
     * pixels over 100 ms.
     */
    private void move(String orientation, int start, int target) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(cameraIcon, orientation, start, target);
        anim.setDuration(100);
        anim.start();
    }

    /**
     * Same as move, but acts on the full-screen icon.
     */
    private void moveInside(String orientation, int start, int target) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(cameraIconInside, orientation, start, target);
        anim.setDuration(100);
        anim.start();
    }


    /**
     * Queues the hardware-error toast, then fires event code 12288 with an empty bundle to both
     * the global handler and the media list's handler. mVlcHandler also receives that event, but
     * its empty bundle yields event 0.
     */
    @Override
    public void eventHardwareAccelerationError() {
        mVlcHandler.sendEmptyMessage(HARD_WARE_ERROR);
        EventHandler.getInstance().callback(12288, new Bundle());
        mLibVlc.getMediaList().getEventHandler().callback(12288, new Bundle());
    }

    private static class VlcHandler extends WeakHandler<VlcLiveVideoActivity> {
        VlcHandler(VlcLiveVideoActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VlcLiveVideoActivity videoActivity = getOwner();
            if (videoActivity == null) return;
            // getInt returns 0 when the key is missing, so empty messages such as HARD_WARE_ERROR
            // match none of these event cases. Both switches run on every message.
            int event = msg.getData().getInt("event");

            // libvlc player event codes
            switch (event) {
                case 259:
                    Log.d("VlcLiveVideoActivity", "MediaPlayerBuffering");
                    break;
                case EventHandler.MediaPlayerPlaying:
                    Log.d("VlcLiveVideoActivity", "MediaPlayerPlaying");
                    break;
                case 265:
                    Log.d("VlcLiveVideoActivity", "MediaPlayerEndReached");
                    break;
                case 273:
                    Log.d("VlcLiveVideoActivity", "MediaPlayerLengthChanged");
                    break;
            }
            // Maps msg.what to a toast; the two snapshot toasts reuse the same layout and 150
            // alpha as the button handler.
            switch (msg.what) {
                case SAVE_SCREEN_SHOT_SUCCESS:
                    final View toastLayout = videoActivity.getLayoutInflater().inflate(R.layout.monitor_layout_save_picture_toast, null);
                    final TextView message = toastLayout.findViewById(R.id.toast_message);
                    toastLayout.getBackground().setAlpha(150);
                    message.setText("照片已保存到相册");
                    ToastUtil.show(toastLayout, Gravity.CENTER);
                    break;
                case SAVE_SCREEN_SHOT_FAILED:
                    final View toastLayout2 = videoActivity.getLayoutInflater().inflate(R.layout.monitor_layout_save_picture_toast, null);
                    final TextView message2 = toastLayout2.findViewById(R.id.toast_message);
                    toastLayout2.getBackground().setAlpha(150);
                    message2.setText("截图失败，请稍后再试");
                    ToastUtil.show(toastLayout2, Gravity.CENTER);
                    break;
                case HARD_WARE_ERROR:
                    ToastUtil.showToast("对不起，您的手机硬件不支持播放该视频");
            }
        }
    }
}
