/*
 * Base activity for the SDK's screens. Each screen is locked to portrait, gets the private
 * "userSetting" preferences, builds its own OaService from the shared Retrofit instance, and
 * prepares a progress dialog that showDialog and dismissDialog toggle for the BaseView contract.
 * Pause and resume are forwarded to JPush, and destroy releases the Rx subscriptions kept under
 * TAG. requestPermission stores one request code and one listener, which
 * onRequestPermissionsResult later reads, so only one permission request should be in flight at a
 * time.
 */
package cn.synelix.yuedong.oa.sdk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.synelix.yuedong.oa.sdk.R;
import cn.synelix.yuedong.oa.sdk.base.BaseView;
import cn.synelix.yuedong.oa.sdk.http.OaService;
import cn.synelix.yuedong.oa.sdk.http.RetrofitUtil;
import cn.synelix.yuedong.oa.sdk.http.RxDisposableManager;
import cn.synelix.yuedong.oa.sdk.util.PermissionRequestListener;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Holds the runtime class name, which onDestroy passes to RxDisposableManager, so
     * subscriptions registered under this same name are released when the activity is destroyed.
     */
    public String TAG = getClass().getName();
    public Context context;
    //ToolBar
    public Toolbar toolbar;
    public TextView toolbarTitle;
    public SharedPreferences mUserSettingSharedPreferences;

    //Retrofit
    protected OaService oaApiService;


    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        mUserSettingSharedPreferences = getSharedPreferences("userSetting", MODE_PRIVATE);
        context = this;
        oaApiService = RetrofitUtil.getInstance().create(OaService.class);
        // The dialog cannot be cancelled, so the back key will not close it; only dismissDialog or
        // onDestroy close it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("加载中");
        progressDialog.setMessage("请稍等片刻");
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxDisposableManager.getInstance().clear(TAG);
        // A dialog still showing is dismissed here so it does not outlive its activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Starts at 110 and is replaced by each requestPermission call; results that carry any other
     * code are ignored by onRequestPermissionsResult.
     */
    private int permissionRequestCode = 110;

    //请求权限回调结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            List<String> grantedList = new ArrayList<>();
            List<String> deniedList = new ArrayList<>();
            // grantResults is read in step with permissions, with the same index in both arrays.
            for (int i = 0; i < permissions.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    grantedList.add(permissions[i]);
                } else {
                    deniedList.add(permissions[i]);
                }
            }
            // When anything was denied, the granted ones are not reported. The listener hears
            // about the denial only if no denied permission still needs a rationale; otherwise
            // nothing is reported.
            if (!deniedList.isEmpty()) {
                //存在被拒绝项
                //检查用户是否勾选了不再询问
                onPermissionDenied(requestCode, deniedList, permissionListener);
            }
            // An empty result, for example [] and [], fills neither list, so neither callback
            // runs.
            if (deniedList.isEmpty() && !grantedList.isEmpty()) {
                //全部同意了
                permissionListener.onPermissionAllGranted(requestCode);
            }

        }
    }

    /**
     * The layout must contain the toolbar and toolbar_title views. The title is shown in the
     * custom TextView while the action bar's own title is hidden, and the back icon simply
     * finishes the activity.
     */
    public void initToolBar(boolean showBackBtn, String titleString) {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(titleString);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (showBackBtn) {
            toolbar.setNavigationIcon(R.drawable.sdk_icon_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Alpha runs from 0 to 255 on the background drawable that setBackgroundColor just created, so
     * it must come after that call. For example, 128 draws the color at about half opacity.
     */
    public void initToolBar(boolean showBackBtn, String titleString, int backgroundColor, int alpha) {
        initToolBar(showBackBtn, titleString);
        toolbar.setBackgroundColor(backgroundColor);
        toolbar.getBackground().setAlpha(alpha);
    }

    @Override
    public void showDialog() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Overwritten by every requestPermission call and read later by onRequestPermissionsResult.
     */
    private PermissionRequestListener permissionListener;

    /**
     * 请求危险权限
     *
     * @param permissionExplain   解释
     * @param permissions         需要请求的权限列表
     * @param permissionRequestId 请求id
     * @param permissionListener  权限请求回调
     */
    protected void requestPermission(final String permissionExplain, final String[] permissions, final int permissionRequestId,
                                     PermissionRequestListener permissionListener) {
        // Saved first so the result callback can match this request id and report to this
        // listener.
        this.permissionRequestCode = permissionRequestId;
        this.permissionListener = permissionListener;
        //有权限曾被拒绝过，先弹框解释，确定后再次申请
        if (hasAnyBeenDenied(permissions)) {
            Log.d(TAG, "所有的权限都被拒绝过了");
            // Choosing cancel closes the dialog without asking the system, so the listener gets no
            // callback at all.
            new AlertDialog.Builder(this).setTitle("提示").setMessage(permissionExplain)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendRequestPermissions(permissions, permissionRequestId);
                        }
                    }).show();
        } else {
            sendRequestPermissions(permissions, permissionRequestId);
        }
    }

    /**
     * 判断是否所有权限都不需要解释（即都勾选了不再询问）
     */
    private boolean isAllHasCheckedNotAskAgain(String[] permissions) {
        // Returns false at the first permission that still needs a rationale. An empty array
        // returns true.
        for (String per : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, per)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理被拒绝的权限，全部勾选了不再询问时通知回调
     */
    private void onPermissionDenied(int requestCode, List<String> deniedList, PermissionRequestListener permissionListener) {
        // Copies the denied names into an array for the rationale check.
        String[] permissionArray = new String[deniedList.size()];
        for (int i = 0; i < deniedList.size(); i++) {
            permissionArray[i] = deniedList.get(i);
        }
        if (isAllHasCheckedNotAskAgain(permissionArray)) {
            permissionListener.onAllHasCheckedNotAskAgain(requestCode);
        }
    }

    /**
     * 发送权限申请
     */
    private void sendRequestPermissions(String[] permissions, int permissionRequestCode) {
        // The system answers through onRequestPermissionsResult with this same code.
        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
    }

    /**
     * 判断是否有权限曾被拒绝过（需要向用户解释）
     */
    private boolean hasAnyBeenDenied(String[] permissions) {
        // Once needExplain becomes true it stays true, so the result is true if any permission
        // needs a rationale. For [A needs one, B does not], it becomes true at A and is still true
        // after B. An empty array gives false.
        boolean needExplain = false;
        for (String per : permissions) {
            if (needExplain || ActivityCompat.shouldShowRequestPermissionRationale(this, per)) {
                needExplain = true;
            } else {
                needExplain = false;
            }
        }
        return needExplain;
    }
}
