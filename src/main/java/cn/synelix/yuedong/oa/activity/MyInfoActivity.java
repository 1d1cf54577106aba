/*
 * Profile hub screen: it shows the stored staff name and position, and sends taps to the settings
 * and personal-info screens through a single click listener.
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

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView setting;
    private ImageView personImage;
    private TextView personName;
    private TextView personIdentity;
    private RelativeLayout personInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        // initView must run first, because it assigns the views that the next lines write to.
        initView();
        String name = SharedPreferencesHelper.getInstance().getStringValue("staffName");
        String position = SharedPreferencesHelper.getInstance().getStringValue("staffPosition");
        personName.setText(name);
        // An empty stored position hides the identity line entirely instead of leaving a blank
        // row.
        if (position.isEmpty()) {
            personIdentity.setVisibility(View.GONE);
        } else {
            personIdentity.setText(position);
        }
    }

    private void initView() {
        initToolBar(true, "我的");

        personInfo = findViewById(R.id.person_info);
        personInfo.setOnClickListener(this);

        personImage = findViewById(R.id.person_image);
        personName = findViewById(R.id.person_name);
        personIdentity = findViewById(R.id.person_identity);

        setting = findViewById(R.id.setting);
        setting.setText(R.string.setting);
        setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both clickable views. Each id opens its own activity, and any other
        // id is ignored.
        switch (v.getId()) {
            case R.id.setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.person_info:
                startActivity(new Intent(this, PersonalInfoActivity.class));
                break;
            default:
                break;
        }
    }
}
