/*
 * Lets a logged-in user change their password and then forces a fresh login. A tap on commit
 * checks the three trimmed fields and sends the old and new passwords to the server, along with a
 * stored staff id and token. A successful reply builds a non-cancelable warning dialog on first
 * use and shows it. Its button wipes local login data, keeping only the stored phone number, and
 * restarts at the login screen. Server errors become toasts, and a 201 code gets a fixed message
 * about the old password.
 */
package cn.synelix.yuedong.oa.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.helper.JPushCallback;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;
import cn.synelix.yuedong.oa.sdk.http.ApiResponseFunc;
import cn.synelix.yuedong.oa.sdk.http.ExceptionHandlerFunc;
import cn.synelix.yuedong.oa.sdk.http.ProcessObserver;
import cn.synelix.yuedong.oa.sdk.http.ResponseThrowable;
import cn.synelix.yuedong.oa.sdk.parser.Response;
import cn.synelix.yuedong.oa.sdk.util.DisplayMetricsUtil;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;

/**
 * The one instance handles clicks from both the commit button and the dialog's action button, and
 * also receives the dialog's dismiss event.
 */
public class ChangePswActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener {

    private EditText changePswOldPsw;
    private EditText changePswNewPsw;
    private EditText changePswConfirmPsw;
    /**
     * Created on the first successful reply and reused after that.
     */
    private AlertDialog dialog;
    private boolean isDialogDismiss = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        initToolBar(true, "修改密码");

        changePswOldPsw = findViewById(R.id.change_psw_old_psw);
        changePswNewPsw = findViewById(R.id.change_psw_new_psw);
        changePswConfirmPsw = findViewById(R.id.change_psw_confirm_psw);

        Button commit = findViewById(R.id.change_psw_commit);
        commit.setOnClickListener(this);
    }

    /**
     * Tapping outside and the back key cannot close the dialog, so its action button, which logs
     * the user out, is the only way out.
     */
    private void initDialog() {
        dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        dialog.setOnDismissListener(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_warning, null);
        TextView tips = view.findViewById(R.id.dialog_warning_tips);
        tips.setText("密码修改成功，请重新登录");
        Button action = view.findViewById(R.id.dialog_warning_action);
        action.setOnClickListener(this);
        action.setText("确定");
        dialog.setView(view);
    }

    private void showWarningDialog() {
        dialog.show();
        Window window = dialog.getWindow();
        // This call runs after show(), and the width is then narrowed below.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is 80% of the screen width, truncated to an int, so a 1080 px wide screen
        // gives an 864 px dialog.
        layoutParams.width = (int) (DisplayMetricsUtil.getScreenWidth() * 0.8F);
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_psw_commit:
                // Trimming means input made only of spaces counts as empty, and " abc" matches
                // "abc" in the confirmation check.
                commitChangePsw(changePswOldPsw.getText().toString().trim(), changePswNewPsw.getText().toString().trim(), changePswConfirmPsw.getText().toString().trim());
                break;

            case R.id.dialog_warning_action:
                // Dismissing here also triggers onDismiss, before the logout steps below run.
                dialog.dismiss();
                // 退出登录时保留手机号，清除其他本地数据
                String phoneNum = SharedPreferencesHelper.getInstance().getStringValue("mobileNum");
                // An empty alias unbinds the push alias from this device, and an empty set clears
                // the tags (null would leave them).
                JPushInterface.setAliasAndTags(getApplicationContext(), "", new HashSet<String>(), new JPushCallback());
                // The phone number was read before this clear and is written back after it, so it
                // is the only value that survives in this store; the separate "webInfo"
                // preferences are wiped as well.
                SharedPreferencesHelper.getInstance().clearAll();
                getSharedPreferences("webInfo", Context.MODE_PRIVATE).edit().clear().apply();
                SharedPreferencesHelper.getInstance().save("mobileNum", phoneNum).apply();
                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes this and every other activity from the
                // task, so the back key cannot return to a logged-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Validation stops at the first failing check with a toast and sends no request; the old
     * password is not compared with the new one.
     */
    private void commitChangePsw(String oldPsw, String newPsw, String confirmPsw) {
        if (TextUtils.isEmpty(oldPsw)) {
            ToastUtil.showToast("请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(newPsw)) {
            ToastUtil.showToast("请输入新密码");
            return;
        }
        if (!TextUtils.equals(newPsw, confirmPsw)) {
            ToastUtil.showToast("请确认输入正确的密码");
            return;
        }

        // Both values come from the shared preference store and travel with the two passwords.
        String staffId = SharedPreferencesHelper.getInstance().getStringValue("staffId");
        String token = SharedPreferencesHelper.getInstance().getStringValue("token");
        oaApiService.changeStaffPassword(staffId, token, oldPsw, newPsw)
                .map(new ApiResponseFunc<>())
                .onErrorResumeNext(new ExceptionHandlerFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver<Response>(TAG) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Response value) {
                        super.onNext(value);
                        // The dialog is built lazily here, on the main thread because of
                        // observeOn.
                        if (dialog == null) {
                            initDialog();
                        }
                        if (isDialogDismiss) {
                            showWarningDialog();
                        }
                    }

                    @Override
                    protected void onError(ResponseThrowable responseThrowable) {
                        super.onError(responseThrowable);
                        // A 201 code gets the fixed wrong-old-password text; any other error shows
                        // its own message.
                        if (responseThrowable.getCode() == 201) {
                            ToastUtil.showToast("请输入正确的旧密码");
                        } else {
                            ToastUtil.showToast(responseThrowable.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // This is the inherited dismissDialog, not a dismiss of the warning dialog
                        // held in the dialog field.
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isDialogDismiss = true;
    }
}
