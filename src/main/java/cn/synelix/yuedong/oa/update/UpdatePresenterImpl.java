/*
 * Uses the server's latest version record and stored session values to choose between an update
 * prompt, an up-to-date message, login and the main page. checkUpdate fetches the version for a
 * fixed package name, shows the view's progress dialog while subscribing, and compares versionCode
 * with the installed one. Every outcome without a prompt ends in checkLogin unless page is
 * "About". checkLogin reads stored values and picks gotoLogin or gotoMainPage, registering push
 * first.
 */
package cn.synelix.yuedong.oa.update;

import android.text.TextUtils;

import cn.synelix.yuedong.oa.sdk.base.BasePresenterImpl;
import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.ExceptionHandlerFunc;
import cn.synelix.yuedong.oa.sdk.http.ProcessObserver;
import cn.synelix.yuedong.oa.sdk.http.ResponseThrowable;
import cn.synelix.yuedong.oa.sdk.parser.AppVersionParser;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.util.Constants;
import cn.synelix.yuedong.oa.util.JPushUtil;
import cn.synelix.yuedong.oa.util.PackageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UpdatePresenterImpl extends BasePresenterImpl<UpdateContract.Model, UpdateContract.View> implements UpdateContract.Presenter {

    public UpdatePresenterImpl(UpdateContract.Model model, UpdateContract.View view) {
        setModelView(model, view);
    }

    @Override
    public void checkUpdate(final String page) {
        String server = SharedPreferencesHelper.getInstance().getStringValue("server");
        // With no stored server there is nothing to query, so routing happens at once and no
        // progress dialog is shown.
        if (TextUtils.isEmpty(server)) {
            checkLogin();
            return;
        }
        model.checkUpdate("cn.synelix.yuedong.oa")
                .map(new ApiResponseFunc<AppVersionParser>())
                .onErrorResumeNext(new ExceptionHandlerFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        view.showDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver<AppVersionParser>(TAG) {
                    @Override
                    public void onNext(AppVersionParser versionParser) {
                        super.onNext(versionParser);
                        // Needs a strictly higher versionCode and a non-empty URL: a server value
                        // of 12 against an installed 11 prompts, while 11 against 11 does not.
                        if (versionParser != null && versionParser.getVersionCode() > PackageUtil.getVersionCode() && !TextUtils.isEmpty(versionParser.getUrl())) {
                            view.showUpdateDialog(versionParser.getUrl(), versionParser.getUpdateMessage());
                        } else {
                            if (TextUtils.equals("About", page)) {
                                view.isNoNeedUpdateDialog("已经是最新版本");
                            } else {
                                checkLogin();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // onComplete and onError are mutually exclusive, so both must dismiss the
                        // dialog.
                        view.dismissDialog();
                    }

                    @Override
                    protected void onError(ResponseThrowable e) {
                        super.onError(e);
                        view.dismissDialog();

                        // A failed check is handled like "no update", so startup still continues
                        // to routing when the version request fails.
                        if (TextUtils.equals("About", page)) {
                            view.isNoNeedUpdateDialog("已经是最新版本");
                        } else {
                            checkLogin();
                        }
                    }

                });

    }

    @Override
    public void checkLogin() {
        String server = SharedPreferencesHelper.getInstance().getStringValue("server");
        String token = SharedPreferencesHelper.getInstance().getStringValue("token");
        String staffName = SharedPreferencesHelper.getInstance().getStringValue("staffName");
        String staffPosition = SharedPreferencesHelper.getInstance().getStringValue("staffPosition");
        String staffId = SharedPreferencesHelper.getInstance().getStringValue("staffId");
        // Login is required when no token is stored or the server string contains "qdgx"; both
        // cases also set Constants.IS_GUOXIN to true.
        if (TextUtils.isEmpty(token) || server.contains("qdgx")) {
            Constants.IS_GUOXIN = true;
            view.gotoLogin();
        } else {
            // Push is registered with the stored staffId before the main page opens with the name
            // and position.
            JPushUtil.setJPush(staffId );
            view.gotoMainPage(staffName, staffPosition);
        }
    }
}
