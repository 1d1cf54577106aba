/*
 * Loads a web page in the X5 WebView and connects that page to native code. onCreate appends the
 * staff, center and token values from shared preferences to the launch URL, then loads it.
 * JavaScript objects registered as "error", "__androidClient__" and "cache" let the page reach
 * native code. The first two only post Messages to the nested Handler, which toggles
 * pull-to-refresh, logs out to the login screen, or launches the class schedule screen. The
 * "cache" object reads and writes a private preferences file. File-chooser requests are held as
 * pending ValueCallbacks and a camera/album sheet is shown; onActivityResult or cancelOperation
 * must answer and clear each one.
 */
package cn.synelix.yuedong.oa.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.event.ChooseLessonEvent;
import cn.synelix.yuedong.oa.helper.CheckApp;
import cn.synelix.yuedong.oa.helper.JPushCallback;
import cn.synelix.yuedong.oa.helper.JsObject;
import cn.synelix.yuedong.oa.interfaze.OpenFileChooserCallBack;
import cn.synelix.yuedong.oa.interfaze.PromptButtonListener;
import cn.synelix.yuedong.oa.sdk.WeakHandler;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;
import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.ExceptionHandlerFunc;
import cn.synelix.yuedong.oa.sdk.http.ProcessObserver;
import cn.synelix.yuedong.oa.sdk.http.ResponseThrowable;
import cn.synelix.yuedong.oa.sdk.parser.WechatVisitorSaveUrlRsp;
import cn.synelix.yuedong.oa.sdk.util.PermissionRequestListener;
import cn.synelix.yuedong.oa.sdk.util.RxBus;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.util.CommonUtils;
import cn.synelix.yuedong.oa.util.FileUtil;
import cn.synelix.yuedong.oa.util.QRDialog;
import cn.synelix.yuedong.oa.view.X5WebView;
import cn.synelix.yuedong.oa.view.widget.PromptButton;
import cn.synelix.yuedong.oa.view.widget.PromptDialog;

import com.blankj.utilcode.util.LogUtils;
import com.imagepicker.FileProvider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * 此Activity用来加载Web页面，并处理页面与原生之间的交互
 */
public class X5WebViewActivity extends BaseActivity implements OpenFileChooserCallBack {
    // 访客跟进页面的相关路径
    private static final String COACH = "/visitorFollow/coach/saveFollowUp";
    /**
     * Both paths are matched with contains against the launch URL in onCreate. CONSULTANT is
     * tested first, so a URL containing both gets type "consultant".
     */
    private static final String CONSULTANT = "/visitorFollow/consultant/saveFollowUp";

    private ProgressBar progressBar;
    private SmartRefreshLayout webViewRefreshLayout;
    private X5WebView x5WebView;
    /**
     * centerId and mStaffId are read in onCreate before the URL is built and before requestQrUrl
     * runs, which also sends centerId.
     */
    private String centerId;
    private String mStaffId;
    private ImageView mIv_qr;//二维码图标
    /**
     * Set only by a successful requestQrUrl response, which also makes the QR icon visible at the
     * same moment.
     */
    private String mWechatUrl;//二维码地址，用于点击放大

    //javascript接口 调用resfresh接口传递过来的标识
    private static final int JS_ACTION_SET_REFRESH = 0;

    //javascript接口 调用tokenError接口传递过来的标识， 作用是token过期后跳转到登录页面
    private static final int JS_ACTION_TOKEN_ERROR = 1;

    //javascript接口 跳转到课程安排页面
    private static final int JS_ACTION_GOTO_SCHEDULE = 2;
    /**
     * Subscription to ChooseLessonEvent made in gotoClassScheduler. It is disposed when replaced,
     * after its first event, and in onDestroy.
     */
    private Disposable disposable;

    /**
     * H5页面标题
     */
    private TextView toolbarTitle;

    /**
     * This is the nested WeakHandler subclass declared at the end of the class, not
     * android.os.Handler.
     */
    private Handler handler;// 通过Handler来避免内存泄漏
    /**
     * Updated in onPageStarted and reloaded by pull-to-refresh, so a refresh repeats the last page
     * that began loading.
     */
    private String currentUrl;// 当前正在浏览的页面

    /**
     * Created lazily in showOptions and reused. onKeyDown checks it to cancel an open chooser.
     */
    private PromptDialog promptDialog;
    // 调用外部应用的Intent，包括拍照，选择图片
    private Intent mSourceIntent;
    // 回调file数据,来源于 Webview 自带的方法
    private ValueCallback<Uri> mUploadMessage;
    /**
     * filePathCallback serves onShowFileChooser, which takes a Uri array. mUploadMessage serves
     * the openFileChooser overloads, which take a single Uri. Each is set to null right after it
     * is answered.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Set to this activity in onCreate, so the chrome client's chooser calls come back to the two
     * callback methods below.
     */
    private OpenFileChooserCallBack mOpenFileChooserCallBack;

    /**
     * onActivityResult ignores any request code other than these two.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0x1111; // 请求码 自定义
    private static final int REQUEST_CODE_TAKE_CAMERA = 0x2222; // 请求码 自定义拍照
    //拍照生成的文件及其Uri
    private File tempFile;
    /**
     * Kept after the camera is launched so onActivityResult can use it when the result Intent
     * carries no data.
     */
    private Uri photoUri;

    /**
     * Button ids compared in the switch inside showOptions' listener.
     */
    private final int CAMERA_ID = 1;//相机
    private final int ALBUM_ID = 2;       //相册
    private final int CANCEL_ID = 3;//取消

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initView finds x5WebView and creates the handler, both of which
        // initWebView and setUpRefreshListener use. The page is loaded only after the settings,
        // bridges and clients are in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_webview);
        mOpenFileChooserCallBack = this;
        initView();
        initWebView();
        setUpRefreshListener();
        setUpToolbar();
        // 获取一些必要数据
        centerId = SharedPreferencesHelper.getInstance().getStringValue("centerId");
        mStaffId = SharedPreferencesHelper.getInstance().getStringValue("staffId");
        // The token is used only to build the query string, and loadUrl masks it in its log
        // output.
        String token = SharedPreferencesHelper.getInstance().getStringValue("token");
        // 获取到web页面的地址
        String url = getIntent().getStringExtra("url");
        // 此处判断是否要加载访客跟进页面的二维码
        if (url.contains(CONSULTANT) || url.contains(COACH)) {
            // Only visitor follow-up pages ask for a QR code; on every other page the icon is
            // hidden.
            String type = url.contains(CONSULTANT) ? "consultant" : "coach";
            if (!TextUtils.isEmpty(mStaffId)) {
                // The staff id is parsed as a long. No request is made when none is stored.
                requestQrUrl(type, Long.parseLong(mStaffId));
            }
        } else {
            // 其他页面不显示二维码图标
            mIv_qr.setVisibility(View.INVISIBLE);
        }
        // 根据url的地址拼接上相应的参数，参数放在#之前
        if (url.contains("#")) {
            // Parameters go before the fragment so that they form the query string. For example,
            // "…/app#/list" becomes "…/app?staffId=5&centerId=7&token=t#/list".
            String[] urlSplit = url.split("#");
            url = urlSplit[0] + "?staffId=" + mStaffId + "&centerId=" + centerId + "&token=" + token + "#" + urlSplit[1];
        } else {
            // Without a fragment the same three parameters are simply appended, in a different
            // order.
            url = url + "?staffId=" + mStaffId + "&token=" + token + "&centerId=" + centerId;
        }
        if (webViewRefreshLayout != null) {
            // 数据分析页面不需要下拉刷新
            webViewRefreshLayout.setEnableRefresh(!url.contains("/frReport/"));
        }
        // 加载页面
        loadUrl(url);
    }

    /**
     * 根据传进来的type和员工ID获取二维码地址
     *
     * @param type 根据该参数判断是顾问还是教练
     * @param id   该员工的ID
     */
    private void requestQrUrl(String type, Long id) {
        // The response passes through ApiResponseFunc, and errors through ExceptionHandlerFunc,
        // before reaching the observer. The request runs on the io scheduler and the callbacks run
        // on the main thread, so they may change the icon's visibility.
        oaApiService.wechatVisitorSaveUrl(type, id, centerId)
                .map(new ApiResponseFunc<WechatVisitorSaveUrlRsp>())
                .onErrorResumeNext(new ExceptionHandlerFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver<WechatVisitorSaveUrlRsp>(TAG) {
                    @Override
                    public void onNext(WechatVisitorSaveUrlRsp value) {
                        List<WechatVisitorSaveUrlRsp.UrlListBean> list = value.urlList;
                        if (list != null && list.size() > 0) {
                            mIv_qr.setVisibility(View.VISIBLE);
                            // Only the first entry's URL is kept for the enlarged QR dialog.
                            mWechatUrl = list.get(0).wechatUrl;
                        } else {
                            mIv_qr.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    protected void onError(ResponseThrowable responseThrowable) {
                        super.onError(responseThrowable);
                        // The icon is hidden on failure, so it cannot open a dialog without a URL.
                        mIv_qr.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回按钮，webView优先回退，再退出activity
        if (keyCode == KeyEvent.KEYCODE_BACK && x5WebView.canGoBack()) {
            // Back first walks the WebView history. If the chooser sheet is open at that moment,
            // the pending callbacks are answered with null and the sheet closes, so the page is
            // not left waiting on a choice for a page it has left.
            x5WebView.goBack();
            if (promptDialog != null && promptDialog.isShowing()) {
                cancelOperation();
                promptDialog.dismiss();
            }
            return true;
        }
        // With no history left, the default handling runs and finishes the activity.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * toolbar的回退事件
     */
    private void setUpToolbar() {
        // Mirrors the back key's history-first rule, but leaves the chooser sheet alone.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (x5WebView.canGoBack()) {
                    x5WebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscription is disposed as well, so that a late ChooseLessonEvent cannot call
        // loadUrl on a destroyed WebView.
        x5WebView.destroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void initView() {
        // 初始化标题toolbar
        initToolBar(true, "");
        mIv_qr = findViewById(R.id.iv_qr);
        toolbarTitle = findViewById(R.id.toolbar_title);
        progressBar = findViewById(R.id.progressBar);
        webViewRefreshLayout = findViewById(R.id.webview_refresh_layout);
        x5WebView = findViewById(R.id.webview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mode constant comes from the platform WebSettings and is set only on API 21 and
            // above.
            x5WebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Created before initWebView registers the bridges that post to it.
        handler = new Handler(this);

        // 开启硬件加速
        Window window = getWindow();
        // The window-level flag turns on hardware acceleration for this activity's views.
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        mIv_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows whatever URL requestQrUrl last stored.
                QRDialog.showDialog(X5WebViewActivity.this, "登记码", mWechatUrl);
            }
        });
    }

    private void initWebView() {
        // Pages are always fetched from the network (LOAD_NO_CACHE) and the app cache is off. DOM
        // storage and the database stay enabled, so the page's own storage persists.
        WebSettings webSettings = x5WebView.getSettings();
        // 设置是否缩小内容以适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowFileAccess(true);  //是否可访问本地文件

        //设置布局的算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置是否支持缩放
        webSettings.setSupportZoom(true);
        // 设置是否开启内置的缩放机制
        webSettings.setBuiltInZoomControls(true);
        // 设置是否设置使用将webview设置成一个宽度的比例,当该属性被调用时，mLoadWithOverviewMode属性必须也要调用且不为false
        webSettings.setUseWideViewPort(true);
        // 设置是否支持多窗口
        webSettings.setSupportMultipleWindows(true);
        // 设置是否开启H5缓存
        webSettings.setAppCacheEnabled(false);
        // 设置是否启用定位
        webSettings.setGeolocationEnabled(true);
        // 设置应用缓存文件大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置网页中是否包含插件内容
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置JavaScript是否可用
        webSettings.setJavaScriptEnabled(true);

        // 和JS交互
        x5WebView.addJavascriptInterface(new JsObject() {
            @Override
            @JavascriptInterface
            public void tokenError() {
                // Bridge methods do no UI work themselves. They post a Message so the Handler
                // performs the work.
                Message message = new Message();
                message.what = JS_ACTION_TOKEN_ERROR;
                handler.sendMessage(message);
            }
        }, "error");//与js交互

        x5WebView.addJavascriptInterface(new JsObject() {
            @Override
            @JavascriptInterface
            public void setRefreshEnable(boolean enable) {
                // The boolean travels boxed in obj and is unboxed again in handleMessage.
                super.setRefreshEnable(enable);
                Message message = new Message();
                message.what = JS_ACTION_SET_REFRESH;
                message.obj = enable;
                handler.sendMessage(message);
            }

            @JavascriptInterface
            @Override
            public void gotoClassSchedule(String param) {
                Message message = new Message();
                message.what = JS_ACTION_GOTO_SCHEDULE;
                // The string travels as an Object and is cast back to String when the schedule
                // Intent is built.
                message.obj = param;
                handler.sendMessage(message);
            }
        }, "__androidClient__");

        // 供H5在本地保存数据
        x5WebView.addJavascriptInterface(new JsObject() {
            // "webInfo" is the same file that the token-error branch clears, so stored page data
            // does not outlive a logout.
            private SharedPreferences sharedPreferences = CheckApp.getContext().getSharedPreferences("webInfo", Context.MODE_PRIVATE);

            @JavascriptInterface
            @Override
            public void saveData(String key, String value) {
                // apply writes asynchronously. A queryData right after still sees the new value in
                // memory.
                sharedPreferences.edit().putString(key, value).apply();
            }

            @JavascriptInterface
            @Override
            public void deleteData(String key) {
                super.deleteData(key);
                // Removing a key that is absent is harmless.
                sharedPreferences.edit().remove(key).apply();
            }

            @JavascriptInterface
            @Override
            public String queryData(String key) {
                // A missing key returns an empty string rather than null, so the page always
                // receives a string.
                return sharedPreferences.getString(key, "");
            }
        }, "cache");

        //设置WebViewClient，这样本站的url跳转时就不会去寻求第三方去打开
        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                //记录当前页面地址，作为刷新时加载的url
                currentUrl = url;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The refresh spinner is stopped both here and at 100% progress. Whichever arrives
                // first ends it.
                webViewRefreshLayout.finishRefresh();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (webViewRefreshLayout != null) {
                    // Only ever turns refresh off. It is turned back on only when the page calls
                    // setRefreshEnable(true).
                    if (url.contains("/frReport/")) {
                        // 数据分析页面不需要下拉刷新
                        webViewRefreshLayout.setEnableRefresh(false);
                    }
                }
                // 电话和短信链接交给系统处理
                if (url.startsWith("tel:") || url.startsWith("sms:")) {
                    // tel: and sms: links open in the system's dialer or messaging handler, and
                    // returning true keeps the WebView from loading them.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // 其他站点的页面交给系统浏览器，不在带原生接口的本页面中打开
                if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(),
                        Uri.parse(getIntent().getStringExtra("url")).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Anything not intercepted is left to the default client behaviour.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        // 以下用于加载进度的显示和文件选择
        x5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title replaces the empty toolbar title set in initView.
                toolbarTitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar stays visible with the current value until progress reaches 100, then it
                // disappears.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    webViewRefreshLayout.finishRefresh();
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                // 由网页视图自己弹出提示框并回传结果
                return super.onJsAlert(webView, url, message, jsResult);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                Log.e("hagan", "onShowFileChooser");
                // Returning true means this code now owns valueCallback and must eventually answer
                // it, through onActivityResult or cancelOperation.
                mOpenFileChooserCallBack.openFileChooser5CallBack(webView, valueCallback, fileChooserParams);
                return true;
            }

            // These openFileChooser overloads all forward to openFileChooserCallBack. acceptType
            // and capture are not used beyond that, because the sheet always offers camera and
            // album.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                mOpenFileChooserCallBack.openFileChooserCallBack(valueCallback, acceptType);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback, acceptType);
            }
        });
    }

    private void setUpRefreshListener() {
        webViewRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloads the last started URL rather than the launch URL, so the current page
                // stays in view.
                loadUrl(currentUrl);
            }
        });
    }

    private void loadUrl(String url) {
        // 日志中不输出token
        LogUtils.e(TAG, "onOpenWebViewPage: " + String.valueOf(url).replaceAll("token=[^&#]*", "token=***"));
        x5WebView.loadUrl(url);//通过传递过来的URL来跳转
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        Log.e("hagan", "openFileChooserCallBack");
        // The single-Uri callback is stored before the sheet opens, so whichever button is pressed
        // can answer it.
        mUploadMessage = uploadMsg;
        showOptions();
    }

    @Override
    public void openFileChooser5CallBack(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Log.e("hagan", "openFileChooser5CallBack");
        // The array callback is stored before the sheet opens, so whichever button is pressed can
        // answer it.
        filePathCallback = valueCallback;
        showOptions();
    }

    //dialog 也可以换成别的个性化的dialog
    public void showOptions() {
        // The dialog is created once and reused for every chooser request.
        if (promptDialog == null) promptDialog = new PromptDialog(this);
        PromptButtonListener listener = new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                // The camera and album buttons go through a permission request first. Cancel
                // answers the page right away.
                switch (button.getId()) {
                    case CAMERA_ID://相机
                        cameraPermissionCheck();//检查相机权限
                        break;
                    case ALBUM_ID:
                        photoPermissionCheck();//检查权限后打开相册
                        break;
                    case CANCEL_ID://取消
                        cancelOperation();//取消回调
                        break;
                }
            }
        };
        // Cancel is passed first and coloured separately from the other two buttons.
        PromptButton btnCancel =new PromptButton(CANCEL_ID,"取消", listener);
        btnCancel.setTextColor(Color.parseColor("#0076ff"));
        promptDialog.showAlertSheet("",true,btnCancel, new PromptButton(CAMERA_ID,"拍照", listener),
                new PromptButton(ALBUM_ID,"从相册选择", listener));
    }

    private void cancelOperation() {
        // Each pending callback is answered with null and dropped, so the page learns the choice
        // was abandoned and the next request starts with nothing pending.
        if (filePathCallback != null) {//取消数据回调
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    private void cameraPermissionCheck() {
        //检查相机权限
        requestPermission("请赋予悦动办公权限，以获取更好的用户体验",
                new String[]{Manifest.permission.CAMERA}, 8881, new PermissionRequestListener() {
                    @Override
                    public void onPermissionAllGranted(int requestCode) {
                        gotoCamera();//相机
                    }

                    @Override
                    public void onAllHasCheckedNotAskAgain(int requestCode) {
                    }
                });
    }

    private void photoPermissionCheck() {
        //检查权限后打开相册
        requestPermission("请赋予悦动办公权限，以获取更好的用户体验",
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 8882, new PermissionRequestListener() {
                    @Override
                    public void onPermissionAllGranted(int requestCode) {
                        gotoPhoto();//相册
                    }

                    @Override
                    public void onAllHasCheckedNotAskAgain(int requestCode) {
                    }
                });
    }

    //去相册
    private void gotoPhoto() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // With multiple selection allowed, several images come back as ClipData rather than
        // through getData.
        photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);//是否运用多选,如果为true 里面可能会返回多个Uri值
        startActivityForResult(Intent.createChooser(photoPickerIntent, "请选择图片"), REQUEST_CODE_PICK_IMAGE);
    }

    // 去拍照
    private void gotoCamera() {
        String photoName = CommonUtils.getPhotoFileName() + ".jpg";//获取图片名称
        // The photo is written to this file, whose name comes from CommonUtils plus ".jpg".
        tempFile = FileUtil.createFile(FileUtil.PATH.ETC_PHOTO, photoName);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Above API 23 a content Uri from FileProvider is handed to the camera, with write
        // permission granted on it. The authority string must match the provider declared for the
        // app.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            cameraIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            photoUri = FileProvider.getUriForFile(this, "cn.synelix.yuedong.oa.fileProvider", tempFile);//通过FileProvider生成Uri
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            // On older versions a plain file Uri is passed. Without EXTRA_OUTPUT the result would
            // carry no photo location.
            photoUri = Uri.fromFile(tempFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);//不加这条会返回null 的
        }
        // Both pickers go through a chooser. The request code is what later tells the results
        // apart from the base class's own.
        startActivityForResult(Intent.createChooser(cameraIntent, "拍照"), REQUEST_CODE_TAKE_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, such as those the base activity uses, pass through
        // untouched.
        if (requestCode != REQUEST_CODE_PICK_IMAGE && requestCode != REQUEST_CODE_TAKE_CAMERA) {
            return;
        }
        // 没有等待结果的回调时不处理
        if (mUploadMessage == null && filePathCallback == null) {
            return;
        }
        // RESULT_CANCELED = 0; 如果没有任何选择，那么回调null，取消这次的数据回调
        if (resultCode == Activity.RESULT_CANCELED) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        } else if (resultCode == Activity.RESULT_OK) {
            //因为两种方式都用到了startActivityForResult这个方法，比较统一，就放在一起判断了
            Uri uri = null;
            // An album result supplies a Uri in getData. A camera result usually has no data, so
            // photoUri, the file the camera wrote to, is used instead.
            if (data != null && data.getData() != null) {
                // 相册返回的图片Uri
                uri = data.getData();
            } else if (photoUri != null) {
                // 照相机拍照保存的Uri
                uri = photoUri;
            }
            //多图选择
            Uri[] uris = new Uri[]{};
            // When several images are picked, each ClipData item fills one slot. For example, 3
            // picks give a 3-element array.
            if (data != null && data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                int count = clipData.getItemCount();
                if (count > 0) {
                    uris = new Uri[count];
                    for (int i = 0; i < count; i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris[i] = item.getUri();
                    }
                }
            }
            // With no ClipData, the array becomes the single Uri chosen above, so the array
            // callback always receives at least one element.
            if (uris.length <= 0) uris = new Uri[]{uri};//不采用多图
            if (mUploadMessage != null) {
                // The single-Uri callback only ever receives the first Uri, even after a multiple
                // pick.
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uris);
                filePathCallback = null;
            }
        }
    }

    /**
     * 跳转到课程安排页面
     *
     * @param info js传递过来的参数，课程安排所需要的一些参数
     */
    private void gotoClassScheduler(final Object info) {
        // 上一次未选课程时的订阅先释放，选课结果只回调页面一次
        if (disposable != null) {
            // Any earlier, still-waiting subscription is dropped so that only the latest request
            // receives the chosen lesson.
            disposable.dispose();
        }
        // The subscription is made before the schedule screen is started, so it is already
        // listening when that screen posts its event.
        disposable = RxBus.get().toFlowable(ChooseLessonEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChooseLessonEvent>() {
                    @Override
                    public void accept(ChooseLessonEvent chooseLessonEvent) throws Exception {
                        Log.d("X5WebViewActivity", "选择课程完成" + chooseLessonEvent.getText());
                        // 转义反斜杠和单引号，使文本只作为JS字符串传入
                        String text = String.valueOf(chooseLessonEvent.getText())
                                .replace("\\", "\\\\").replace("'", "\\'");
                        // A javascript: URL calls the page's onLessonChoose with the text. loadUrl
                        // also logs it.
                        String code = "javascript:onLessonChoose('" + text + "')";
                        loadUrl(code);
                        // Disposed after the first event, so each launch answers the page at most
                        // once.
                        disposable.dispose();
                    }
                });
        requestPermission("请赋予悦动办公权限，以获取更好的用户体验",
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 888, new PermissionRequestListener() {
                    @Override
                    public void onPermissionAllGranted(int requestCode) {
                        Intent intent = new Intent();
                        intent.setAction("cn.synelix.yuedong.oa.action");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("react://ClassScheduler"));
                        Bundle bundle = new Bundle();
                        bundle.putString("info", (String) info);
                        intent.putExtra("extra", bundle);
                        startActivity(intent);
                    }

                    @Override
                    public void onAllHasCheckedNotAskAgain(int requestCode) {

                    }
                });
    }

    /**
     * Holds its activity through WeakHandler, and every message is dropped once getOwner returns
     * null.
     */
    private static class Handler extends WeakHandler<X5WebViewActivity> {
        public Handler(X5WebViewActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            X5WebViewActivity activity = getOwner();
            if (activity == null) return;
            switch (msg.what) {
                case JS_ACTION_SET_REFRESH:
                    // The boolean boxed by setRefreshEnable is unboxed and applied to the refresh
                    // layout.
                    boolean enableRefresh = (boolean) msg.obj;
                    activity.webViewRefreshLayout.setEnableRefresh(enableRefresh);
                    break;

                case JS_ACTION_TOKEN_ERROR:
                    // Token expiry clears the shared preferences helper and the page's "webInfo"
                    // data, deletes the cached menuInfo.json, and resets the push alias and tags
                    // to empty.
                    SharedPreferencesHelper.getInstance().clearAll();
                    // 删除 webview本地缓存信息
                    SharedPreferences webInfo = CheckApp.getContext().getSharedPreferences("webInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor webInfoEditor = webInfo.edit();
                    webInfoEditor.clear();
                    webInfoEditor.apply();
                    // 删除 获取的menuInfo.json
                    String path = CheckApp.getContext().getFilesDir() + "/menuInfo.json";
                    File file = new File(path);
                    // The delete result is only used for an empty debug log. A missing file simply
                    // returns false.
                    if (file.delete()) {
                        Log.d("", "");
                    }
                    JPushInterface.setAliasAndTags(CheckApp.getContext(), "", new HashSet<String>(), new JPushCallback());
                    // 跳转到登录页面
                    Intent intent = new Intent(CheckApp.getContext(), LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes the existing task, this activity
                    // included, before the login screen starts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("isRefreshWebView", true);
                    activity.startActivity(intent);
                    break;
                case JS_ACTION_GOTO_SCHEDULE:
                    // Runs on the Handler rather than on the bridge call, with the page's
                    // parameter still held as an Object.
                    activity.gotoClassScheduler(msg.obj);
                    break;
            }
        }
    }
}
