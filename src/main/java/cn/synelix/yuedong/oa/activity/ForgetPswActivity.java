/*
 * Runs the code button on the forgot-password screen as a 30-second cooldown. A tap starts a
 * CountDownTimer; each tick disables the button, greys it and shows the seconds left. When the
 * timer finishes, the button is clickable again with its original label and a fixed RGB
 * background. onDestroy cancels the timer so no tick or finish callback reaches the views
 * afterwards.
 */
package cn.synelix.yuedong.oa.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;

public class ForgetPswActivity extends BaseActivity {

    private EditText mPhone;
    private EditText mCode;
    private Button mGetCode;
    private Button mSure;
    private CountDownTimer mCountDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);
        initToolBar(true, getString(R.string.forgetpsw));

        mPhone = findViewById(R.id.phone);
        mGetCode = findViewById(R.id.getcode);
        mSure = findViewById(R.id.sure);
        mCode = findViewById(R.id.code);


        // The timer runs 30 000 ms with a tick each 1 000 ms, and start() can be called again
        // after it finishes.
        mCountDownTimer = new CountDownTimer(30 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                mGetCode.setClickable(false);
                mGetCode.setBackgroundColor(Color.GRAY);
                // Integer division truncates, so 29 500 ms remaining shows 29.
                mGetCode.setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            public void onFinish() {
                //倒计时结束后恢复按钮
                mGetCode.setClickable(true);
                mGetCode.setBackgroundColor(Color.rgb(255, 200, 46));
                mGetCode.setText(R.string.getcode);
            }

        };

        mGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始倒计时
                mCountDownTimer.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling after the super call still stops pending callbacks from touching the views of
        // a destroyed screen.
        mCountDownTimer.cancel();
    }
}
