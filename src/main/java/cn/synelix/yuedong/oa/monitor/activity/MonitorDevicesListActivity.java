/*
 * Shows one venue's areas and their camera devices as a single flat list, and opens the matching
 * player screen when a device is tapped. Title, staff id, token and venue id come from the
 * launching intent in initView, which must run before getDevices because the request sends them.
 * The request flattens each area followed by its equipment into one Items list for a
 * MultiTypeAdapter, and on a 403 it turns the empty view into a re-login prompt. Device taps
 * arrive through DeviceViewBinder's listener, and each camera kind is routed to its own activity
 * with its own extras.
 */
package cn.synelix.yuedong.oa.monitor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synelix.yuedong.oa.monitor.R;
import cn.synelix.yuedong.oa.monitor.adapter.AreaViewBinder;
import cn.synelix.yuedong.oa.monitor.adapter.DeviceViewBinder;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;
import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.ExceptionHandlerFunc;
import cn.synelix.yuedong.oa.sdk.http.ProcessObserver;
import cn.synelix.yuedong.oa.sdk.http.ResponseThrowable;
import cn.synelix.yuedong.oa.sdk.parser.DeviceRsp;
import cn.synelix.yuedong.oa.sdk.util.Md5Utils;
import cn.synelix.yuedong.oa.util.ToastUtil;
import cn.synelix.yuedong.oa.sdk.view.EmptyRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 显示场馆设备列表
 */
public class MonitorDevicesListActivity extends BaseActivity implements DeviceViewBinder.OnDeviceClickListener {
    /**
     * Used as the log tag and as the tag given to ProcessObserver.
     */
    private static String TAG = MonitorDevicesListActivity.class.getCanonicalName();
    private MultiTypeAdapter deviceListAdapter;
    /**
     * Message codes read by InfoHandler: GOTO_HAIKANG opens the live screen with cameraId and
     * sysCode from the message bundle, and GOTO_HAIKANG_FAIL shows a failure toast.
     */
    private static final int GOTO_HAIKANG = 999;
    private static final int GOTO_HAIKANG_FAIL = 110;
    /**
     * Holds the activity only weakly; its queued messages are dropped in onDestroy.
     */
    InfoHandler infoHandler = new InfoHandler(this);
    private ImageView emptyImage;
    private TextView emptyText;
    private Button sureButton;
    /**
     * These four are filled from intent extras in initView; the last three are sent as request
     * parameters by getDevices.
     */
    private String title;
    private String staffId;
    private String token;
    private String venueId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_devices_list);
        initView();
        getDevices();
    }

    private void initView() {
        title = getIntent().getStringExtra("title");
        staffId = getIntent().getStringExtra("staffId");
        token = getIntent().getStringExtra("token");
        venueId = getIntent().getStringExtra("venueId");
        initToolBar(true, title + "视频监控");
        EmptyRecyclerView cameraList = findViewById(R.id.camera_list);
        //显示空布局
        View emptyView = LayoutInflater.from(context).inflate(R.layout.monitor_layout_empty_venues, null);
        sureButton = emptyView.findViewById(R.id.emptybutton);
        emptyText = emptyView.findViewById(R.id.emptytext);
        emptyImage = emptyView.findViewById(R.id.emptyimage);
        // Default button action just closes the screen; onError replaces this listener on a 403.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deviceListAdapter = new MultiTypeAdapter();
        // Rows are bound by their runtime class, so the mixed Items list built in getDevices
        // renders areas and devices with different binders.
        deviceListAdapter.register(DeviceRsp.AreasInfoDTO.class, new AreaViewBinder());
        DeviceViewBinder deviveBinder = new DeviceViewBinder();
        //设置设备点击事件监听
        deviveBinder.setOnDevicesClickListener(this);
        deviceListAdapter.register(DeviceRsp.AreasInfoDTO.CustomerFlowEquipmentsDTO.class, deviveBinder);
        cameraList.setAdapter(deviceListAdapter);
        cameraList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        cameraList.setEmptyView(emptyView);
    }

    @Override
    protected void onDestroy() {
        // Clears queued messages so none of them starts an activity or shows a toast after the
        // screen is gone.
        infoHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returns the current local time as a 14-digit yyyyMMddHHmmss string; both format calls use
     * the same Date, so the logged and returned values are identical.
     */
    private String getNowFormatDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        sdf.setLenient(false);
        Date date = new Date(System.currentTimeMillis());
        Log.d(TAG, "realTime " + sdf.format(date));
        return sdf.format(date);
    }

    private void getDevices() {
        // The response is mapped through ApiResponseFunc, and errors are turned by
        // ExceptionHandlerFunc into the ResponseThrowable seen in onError. The network work runs
        // on Schedulers.io and results are observed on the main thread, so the adapter and views
        // can be touched directly.
        oaApiService.getNewDevices(staffId, token, venueId, "0", "5")
                .map(new ApiResponseFunc<DeviceRsp>())
                .onErrorResumeNext(new ExceptionHandlerFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading dialog is dismissed in onComplete or in onError.
                        showDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver<DeviceRsp>(TAG) {
                    @Override
                    public void onNext(DeviceRsp devicesParser) {
                        super.onNext(devicesParser);
                        Items devicesItems = new Items();
                        // Each area is followed by its devices, so area A with devices d1 and d2
                        // and area B with a null device list give [A, d1, d2, B].
                        for (DeviceRsp.AreasInfoDTO areasInfoDTO : devicesParser.areasInfo) {
                            devicesItems.add(areasInfoDTO);
                            if (null != areasInfoDTO.customerFlowEquipments) {
                                devicesItems.addAll(areasInfoDTO.customerFlowEquipments);
                            }
                        }
                        // Replaces the whole list, and notifyDataSetChanged redraws every row.
                        deviceListAdapter.setItems(devicesItems);
                        deviceListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissDialog();
                    }

                    @Override
                    protected void onError(ResponseThrowable responseThrowable) {
                        super.onError(responseThrowable);
                        dismissDialog();
                        // On a 403 the list is cleared so the empty view shows, and that view is
                        // rewritten as a re-login prompt. Its button now starts the login screen
                        // through an implicit intent instead of closing the screen. Any other code
                        // only shows the error message as a toast.
                        if (403 == responseThrowable.getCode()) {
                            deviceListAdapter.setItems(new Items());
                            deviceListAdapter.notifyDataSetChanged();
                            sureButton.setText("确定");
                            emptyText.setText("您的帐号在别的地方登录，请重新登录");
                            emptyImage.setImageResource(R.drawable.sdk_icon_security);
                            sureButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction("cn.synelix.yuedong.oa.action");
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("native://cn.synelix.yuedong.oa/login"));
                                    // NEW_TASK together with CLEAR_TASK starts login in a fresh
                                    // task and removes the current task's activities, so back
                                    // cannot return to this list.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            ToastUtil.showToast(responseThrowable.getMessage());
                        }
                    }
                });

    }

    /**
     * 获取设备的mac
     *
     * @return
     */
    protected String getMacAddress() {
        // Returns an empty string instead of null when the platform reports no address.
        String macAddress =
                ((WifiManager) getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        return macAddress == null ? "" : macAddress;
    }

    /**
     * 旧摄像头的视频参数，带签名跳转到播放页
     *
     * @param appId
     * @param account
     * @param cameraId
     * @param key
     */
    @Override
    public void onOldCameraClick(String appId, String account, String cameraId, String key) {
        // The same realTime string is hashed and sent as opTime, so the player screen receives
        // exactly the time that was signed.
        String realTime = getNowFormatDate(); //得到当前时间
        // The MD5 input is appId, account, cameraId, realTime and key joined with no separators,
        // in that order.
        String opkey = Md5Utils.getMD5(appId + account + cameraId + realTime + key);
        Intent intent = new Intent(context, VlcLiveVideoActivity.class);
        intent.putExtra("appId", appId);
        intent.putExtra("account", account);
        intent.putExtra("devId", cameraId);
        intent.putExtra("opTime", realTime);
        intent.putExtra("opkey", opkey);
        intent.putExtra("key", key);
        startActivity(intent);
    }

    @Override
    public void onDaHuaCameraClick(String cameraId, String url) {
        Intent intent = new Intent(this, LoadVideoActivity.class);
        // Passes the url unchanged under the key LoadVideoActivity reads.
        intent.putExtra(LoadVideoActivity.VIDEO_URL, url);
        startActivity(intent);
    }

    /**
     * 海康摄像头的视频播放
     *
     * @param serverAddress
     * @param account
     * @param key
     * @param cameraId
     * @param sysCode
     */
    @Override
    public void onHaiKangCameraClick(String serverAddress, String account, String key, final String cameraId, final String sysCode) {
        // Forwards cameraId and sysCode as extras, the same pair InfoHandler sends for
        // GOTO_HAIKANG.
        Intent intent = new Intent(this, HaikangLiveActivity.class);
        intent.putExtra("cameraId", cameraId);
        intent.putExtra("sysCode", sysCode);
        startActivity(intent);
    }

    /**
     * Static, so it holds no implicit reference to the activity; the WeakReference lets the
     * activity be collected while messages are still queued.
     */
    static class InfoHandler extends Handler {
        WeakReference<MonitorDevicesListActivity> mActivity;

        InfoHandler(MonitorDevicesListActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MonitorDevicesListActivity activity = mActivity.get();
            switch (msg.what) {
                // Dismisses the dialog, then opens the same screen with the same two extras as
                // onHaiKangCameraClick.
                case GOTO_HAIKANG:
                    activity.dismissDialog();
                    Bundle data = msg.getData();
                    String cameraId = data.getString("cameraId");
                    String sysCode = data.getString("sysCode");
                    Intent intent = new Intent(activity, HaikangLiveActivity.class);
                    intent.putExtra("cameraId", cameraId);
                    intent.putExtra("sysCode", sysCode);
                    activity.startActivity(intent);
                    break;
                case GOTO_HAIKANG_FAIL:
                    activity.dismissDialog();
                    ToastUtil.showToast("登录失败");
                    break;
            }
        }
    }
}
