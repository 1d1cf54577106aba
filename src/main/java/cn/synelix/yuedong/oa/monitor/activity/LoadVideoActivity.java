/*
 * Plays one video stream in a VideoView whose address arrives as an intent extra under VIDEO_URL.
 * The player is started once during setup, then paused, resumed and released in step with the
 * activity lifecycle, and back presses go to the player before the activity.
 */
package cn.synelix.yuedong.oa.monitor.activity;

import android.os.Bundle;

import cn.synelix.yuedong.oa.monitor.R;
import cn.synelix.yuedong.oa.monitor.live.StandardVideoController;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;

import xyz.doikki.videoplayer.player.VideoView;

public class LoadVideoActivity extends BaseActivity {
    /**
     * Intent extra key under which callers, such as MonitorDevicesListActivity, pass the stream
     * address.
     */
    public static final String VIDEO_URL = "URL";
    private VideoView mLive_video;
    /**
     * Stays empty when there is no intent; getStringExtra replaces it with null when the extra is
     * absent.
     */
    private String mUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_video);
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra(VIDEO_URL);
        }
        initView();
    }

    private void initView() {
        initToolBar(true, "视频监控");
        mLive_video = findViewById(R.id.live_video);
        // The address and the controller are both set before start is called below.
        mLive_video.setUrl(mUrl);
        StandardVideoController controller = new StandardVideoController(this);
        controller.addDefaultControlComponent("", true);
        mLive_video.setVideoController(controller);

        //开始播放，不调用则不会播放
        mLive_video.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLive_video.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLive_video.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLive_video.release();
    }

    @Override
    public void onBackPressed() {
        // The player returns true when it handled the back press itself, in which case the
        // activity stays open.
        if (!mLive_video.onBackPressed()) {
            super.onBackPressed();
        }
    }


}
