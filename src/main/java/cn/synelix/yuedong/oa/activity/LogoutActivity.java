/*
 * Account-cancellation request screen. The user must toggle the agreement checkbox, either its
 * image or its text, before the apply button accepts the request. A submitted request is recorded
 * only as the "logout" flag in SharedPreferences, and later presses get a duplicate-submission
 * notice instead.
 */
package cn.synelix.yuedong.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;
import cn.synelix.yuedong.oa.util.ToastUtil;

public class LogoutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Flipped by taps on the checkbox layout or its text. It starts as false each time the
     * activity is created, so agreement is never remembered.
     */
    private boolean isAgree  = false;

    ImageView activityUseroutImg;
    TextView logoutTvtext ;
    RelativeLayout logoutRl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        initToolBar(true,"注销账号");
        activityUseroutImg =findViewById(R.id.activity_userout_img);
        logoutTvtext =findViewById(R.id.activity_userout_text);
        logoutRl =findViewById(R.id.activity_userout_img_layout);
        TextView applyTv =findViewById(R.id.activity_userout_apply);
        applyTv.setOnClickListener(view -> {
            if (!isAgree) {
               ToastUtil.showToast("请先同意注销协议");
                return;
            }
            // finish() does not end this handler, so the toast and the flag write still run after
            // it.
            if (!SharedPreferencesHelper.getInstance().getBooleanValue("logout")) {
                finish();
               ToastUtil.showToast("已提交审核，请等待3-7个工作日");
                SharedPreferencesHelper.getInstance().save("logout", true).apply();
            } else {
                ToastUtil.showToast("请勿重复提交");
            }
        });
        findViewById(R.id.activity_userout_xieyi).setOnClickListener(this);
        logoutRl.setOnClickListener(this);
        logoutTvtext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_userout_xieyi:
                Intent intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.activity_userout_img_layout:
            case R.id.activity_userout_text:
                // The image is the only visible sign of isAgree, so it is swapped on every toggle
                // to keep the two in step.
                isAgree =!isAgree;
                if (isAgree){
                    activityUseroutImg.setImageResource(R.drawable.book_checked);
                }else {
                    activityUseroutImg.setImageResource(R.drawable.cancel_unselected);
                }
                break;
            default:
                break;
        }
    }
}
