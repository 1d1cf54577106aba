/*
 * Downloads an APK into the app's external cache directory behind a non-cancelable progress
 * dialog, then lets the user launch installation. start() builds the target path, shows the
 * dialog, subscribes to DownloadProgressEvent on the RxBus and only then starts the Retrofit
 * download, whose body FileUtil writes to that path on an io thread. Reaching 100 percent posts a
 * message to the Handler, which enables the install button and makes the dialog cancelable. A
 * failed request or write shows the failure text instead. Either way the progress subscription is
 * disposed when the download ends.
 */
package cn.synelix.yuedong.oa.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.sdk.event.DownloadProgressEvent;
import cn.synelix.yuedong.oa.sdk.http.OaService;
import cn.synelix.yuedong.oa.sdk.http.RetrofitUtil;
import cn.synelix.yuedong.oa.sdk.util.FileUtil;
import cn.synelix.yuedong.oa.sdk.util.RxBus;
import cn.synelix.yuedong.oa.view.NumberProgressBar;

import com.blankj.utilcode.util.PathUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

public class DownloadApkDialog {
   
    private static final String DOWNLOADING_MSG = "新版本正在努力下载中，请稍等";
    private static final String DOWNLOAD_SUCCESS = "下载完成，可以更新";
    private static final String DOWNLOAD_FAILED = "下载失败，请稍后再试";
    private String url;
    private AlertDialog dialog;
    private String apkFilePath;
    private NumberProgressBar seekBar;
    private TextView tvTip;
    private TextView btnUpdate;
    private OaService api;
    private DialogInterface.OnDismissListener onDismissListener;
    private Disposable progressDisposable;

    /**
     * Built with no Looper argument, so it delivers on the looper of the thread that constructs
     * this object; 100 is the only message code it acts on, and the progress subscriber sends it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //读取完毕时，handler接收到该参数
            if(msg.what == 100) {
                btnUpdate.setEnabled(true);
                tvTip.setText(DOWNLOAD_SUCCESS);
                if (dialog != null) {
                    dialog.setCancelable(true);
                }
            }
        }
    };
    private Activity activity;

    /**
     * Only stores the arguments and creates the OaService; nothing is shown or downloaded until
     * start() is called.
     */
    public DownloadApkDialog(Activity activity, String url) {
        this.url = url;
        this.activity = activity;
        api = RetrofitUtil.getInstance().create(OaService.class);
    }

    public void start() {
        // Takes the URL from its last '/' onward, so a URL ending in /oa.apk gives "/oa.apk"; a
        // URL with no '/' makes lastIndexOf return -1 and substring throw.
        String fileName = url.substring(url.lastIndexOf("/"), url.length());
        apkFilePath = PathUtils.getExternalAppCachePath() + File.separator + fileName;
        initDialog(activity);
        // Subscribed before downloadApk so that no progress event of this download is missed.
        setOnDownloadListener();
        downloadApk(url, apkFilePath);
    }

    private void setOnDownloadListener() {
        progressDisposable = RxBus.get().toFlowable(DownloadProgressEvent.class)
                .subscribe(new Consumer<DownloadProgressEvent>() {
                    @Override
                    public void accept(DownloadProgressEvent downloadProgressEvent) throws Exception {
                        double readBytes = downloadProgressEvent.getReadBytes();
                        double total = downloadProgressEvent.getTotal();
                        // Example: 524288 of 1048576 bytes gives 0.5 × 100 = 50; only a rounded
                        // value of exactly 100 fires the completion message.
                        int percent = (int) Math.round((readBytes / total) * 100);
                        seekBar.setProgress(percent);
                        if (percent == 100) {
                            handler.sendEmptyMessage(100);
                        }
                    }
                });
    }

    /**
     * Returns this for chaining; it must be called before start(), because initDialog copies the
     * listener onto the dialog only once.
     */
    public DownloadApkDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    private void initDialog(final Activity activity) {
        View view = View.inflate(activity, R.layout.dialog_download_apk, null);
        // Stays non-cancelable while downloading; the Handler on success or onError on failure
        // later makes it cancelable.
        dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).show();
        dialog.setOnDismissListener(onDismissListener);
        seekBar = view.findViewById(R.id.seek_bar);
        tvTip = view.findViewById(R.id.tv_tip);
        btnUpdate = view.findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code lets UpdateBaseActivity.onActivityResult react when the
                // installer returns without RESULT_OK.
                activity.startActivityForResult(UpdateUtil.getInstallApkIntent(apkFilePath, activity), UpdateBaseActivity.INSTALL_APK_REQUEST_CODE);
            }
        });
    }

    private void downloadApk(String url, final String apkFilePath) {
        api.downloadApk(url)
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(ResponseBody responseBody) throws Exception {
                        // Runs on an io thread because of the subscribeOn below; the Boolean
                        // reports whether writing the body to apkFilePath succeeded.
                        return FileUtil.writeFileToSDCard(responseBody, apkFilePath);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            // A false write result goes through the same failure handling as a
                            // network error, with the file path as the message.
                            onError(new IOException(apkFilePath));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 下载或写入失败：提示用户，并允许关闭对话框
                        progressDisposable.dispose();
                        tvTip.setText(DOWNLOAD_FAILED);
                        dialog.setCancelable(true);
                    }

                    @Override
                    public void onComplete() {
                        // Stops listening to progress events once the stream ends normally.
                        progressDisposable.dispose();
                    }
                });
    }

}
