/*
 * Shows one of two bundled HTML agreement pages in an X5 web view, with a progress bar that
 * follows the page load. onCreate reads the integer "type" extra, then attaches a chrome client
 * that drives the progress bar. Last it calls initView, which picks the asset page and toolbar
 * title from that type. The bar hides once the reported progress reaches 100 and shows again if a
 * later load reports less.
 */
package cn.synelix.yuedong.oa.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;
import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.ExceptionHandlerFunc;
import cn.synelix.yuedong.oa.sdk.http.ProcessObserver;
import cn.synelix.yuedong.oa.sdk.http.ResponseThrowable;
import cn.synelix.yuedong.oa.sdk.parser.AgrementRsp;
import cn.synelix.yuedong.oa.view.X5WebView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AgreementActivity extends BaseActivity {

    private ProgressBar mProgressBar;
    private X5WebView mWebview;
    int type; // 1 是用户协议和隐私，其他是注销协议

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        mWebview = findViewById(R.id.webview);
        mProgressBar = findViewById(R.id.progressBar);

        // A missing extra defaults to 1, so a plain launch shows the user agreement and privacy
        // page.
        type = getIntent().getIntExtra("type", 1);

        //添加监听 获取页面加载的进度
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Using >= rather than == means any report at or above 100 counts as finished and
                // hides the bar.
                if (newProgress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    // If an earlier load finished and hid the bar, a new report below 100 makes it
                    // visible again before its value is set.
                    if (mProgressBar.getVisibility() == View.GONE)
                        mProgressBar.setVisibility(View.VISIBLE);
                    //加载中更新进度条
                    mProgressBar.setProgress(newProgress);

                }
                // The base client still receives every event after the bar is updated.
                super.onProgressChanged(webView, newProgress);
            }
        });

        // initView branches on type, so it must run after the extra has been read.
        initView();
    }

    private void initView() {
        // Only exactly 1 selects the privacy page; 0, 2 or any other value falls through to the
        // logout agreement.
        if(type == 1) {
            mWebview.loadUrl("file:///android_asset/privacy.html");
            initToolBar(true, "用户协议和隐私政策");
        }  else {
            mWebview.loadUrl("file:///android_asset/logout.html");
            initToolBar(true, "注销协议");
        }
    }

    private void getAgreement() {
        showDialog();
        oaApiService.privacyAgreement("1")
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ExceptionHandlerFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver<AgrementRsp>(TAG) {
                    @Override
                    public void onNext(AgrementRsp value) {
                        if (value != null && !TextUtils.isEmpty(value.privacyAgreement)) {
                            mWebview.loadUrl("file:///android_asset/privacy.html");
                            dismissDialog();
                        }
                    }

                    @Override
                    protected void onError(ResponseThrowable responseThrowable) {
                        super.onError(responseThrowable);
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissDialog();
                    }
                });
    }

}
