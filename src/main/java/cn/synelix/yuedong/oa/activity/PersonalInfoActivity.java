/*
 * Personal-information screen that shows the stored name, position and birthday, and lets the user
 * pick a new birthday from a bottom dialog with cyclic year, month and day wheels. Each time the
 * picker opens, setUpWheel builds fresh lists from DateData, binds the dialog's own buttons and
 * attaches listeners. getDayList chooses one of four day lists by month and leap year, and
 * getNumber turns wheel labels into the numbers that choice needs. Confirming rebuilds the
 * birthday string from the current wheel positions, shows it, and saves it under "birthday" in
 * SharedPreferences.
 */
package cn.synelix.yuedong.oa.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.adapter.DatePickerAdapter;
import cn.synelix.yuedong.oa.helper.DateData;
import cn.synelix.yuedong.oa.sdk.activity.BaseActivity;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * @description: 个人信息界面
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView mPersonInfoName, mPersonInfoIdentity, mPersonInfoLocation, mPersonInfoBirthday;
    private WheelView mYearWheelView, mMonthWheelView, mDayWheelView;
    private Dialog mDialog;

    /**
     * getDayList returns one of the four day-list fields themselves, so once set, mDayList is the
     * same instance as one of them rather than a copy.
     */
    private List<String> mYearList, mMonthList, mDayList, mBigMonthDayList, mSmallMonthDayList, mFebruary, mIntercalaryMonth;
    private DateData mDateData;
    private Button mBtnCancel, mBtnSure;
    private String mYear, mMonth, mDay, mBirthday;
    private String TAG = PersonalInfoActivity.class.getName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);
        // This empty list is replaced in setUpWheel by DateData's leap-February list.
        mIntercalaryMonth = new ArrayList<>();
        initView();
        initToolBar(true, "个人信息");
        mPersonInfoName.setText(SharedPreferencesHelper.getInstance().getStringValue("staffName"));
        mPersonInfoBirthday.setText(SharedPreferencesHelper.getInstance().getStringValue("birthday"));
        mPersonInfoIdentity.setText(SharedPreferencesHelper.getInstance().getStringValue("staffPosition"));
        View view = findViewById(R.id.choosebirthday);
        view.setOnClickListener(this);

    }


    private void initView() {
        //个人信息里面的属性
        mPersonInfoName = findViewById(R.id.personinfoname);//姓名
        mPersonInfoIdentity = findViewById(R.id.personinfoidentity);//岗位
        mPersonInfoLocation = findViewById(R.id.personinfolocation);//场馆或中心
        mPersonInfoBirthday = findViewById(R.id.personinfobirthday);//生日
        // These lookups use the activity layout. setUpWheel reassigns both buttons from the dialog
        // view, so the listeners end up on the dialog's buttons.
        mBtnSure = findViewById(R.id.suretochoose);
        mBtnCancel = findViewById(R.id.canceltochoose);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choosebirthday:
                showDatePicker();
                break;
            default:
                break;
        }
    }

    private void showDatePicker() {
        // A new Dialog and DateData are built on every open, so the wheels start from DateData's
        // initial values rather than from the last confirmed birthday.
        mDialog = new Dialog(this, R.style.CustomDatePickerDialog);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_wheel, null);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//底部显示
        View decorView = window.getDecorView();
        // Zero decor padding together with a MATCH_PARENT width lets the sheet span the screen
        // edge to edge.
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        mDialog.setContentView(view);
        setUpWheel(view);
        mDialog.show();
    }


    private void setUpWheel(View view) {
        mYearWheelView = view.findViewById(R.id.year);
        mMonthWheelView = view.findViewById(R.id.month);
        mDayWheelView = view.findViewById(R.id.day);
        mBtnCancel = view.findViewById(R.id.canceltochoose);
        mBtnSure = view.findViewById(R.id.suretochoose);


        //设置可见条目的数量
        mYearWheelView.setVisibleItems(7);
        mMonthWheelView.setVisibleItems(7);
        mDayWheelView.setVisibleItems(7);
        //设置是否循环滚动(设为true是循环滚动，设为false是不循环滚动)
        mYearWheelView.setCyclic(true);
        mMonthWheelView.setCyclic(true);
        mDayWheelView.setCyclic(true);

        //实例化DateData类的对象
        mDateData = new DateData();

        //获取年、月和天的集合
        mYearList = mDateData.getYearList();
        mMonthList = mDateData.getMonthList();

        mBigMonthDayList = mDateData.getBigMonthDayList();//大月
        mSmallMonthDayList = mDateData.getSmallMonthList();//小月
        mFebruary = mDateData.getFebruary();//2月
        mIntercalaryMonth = mDateData.getIntetcalarMonth();//闰年2月
        // The initial day list matches DateData's starting year and month. For example, a February
        // start in a non-leap year selects mFebruary.
        mDayList = getDayList(mDateData.getmYear(), mDateData.getmMonth());
        //把集合设置为WhellView的视图
        mYearWheelView.setViewAdapter(new DatePickerAdapter(PersonalInfoActivity.this, mYearList));
        mMonthWheelView.setViewAdapter(new DatePickerAdapter(PersonalInfoActivity.this, mMonthList));
        mDayWheelView.setViewAdapter(new DatePickerAdapter(PersonalInfoActivity.this, mDayList));
        //启动滚动监听
        setUpListener();
    }

    // 启动滚动监听
    private void setUpListener() {
        mYearWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mYear = mYearList.get(newValue);
                Log.d(TAG, "new value is " + newValue);
                // The year affects the day list only through February's leap check, but the list
                // is reloaded on every year change.
                mDayList = getDayList(getNumber(mYear), getNumber(mMonthList.get(mMonthWheelView.getCurrentItem())));
                mDayWheelView.setViewAdapter(new DatePickerAdapter(PersonalInfoActivity.this, mDayList));
                updateBirthday(mYear, mMonthList.get(mMonthWheelView.getCurrentItem()), mBigMonthDayList.get(mDayWheelView.getCurrentItem()));
            }
        });
        mMonthWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mMonth = mMonthList.get(newValue);
                //根据所选年月动态设置日的列表（大小月日数不同，闰年二月日数不同）
                int year = getNumber(mYearList.get(mYearWheelView.getCurrentItem()));
                int month = getNumber(mMonth);
                // The confirm button reads mDayList, so it follows the list the day wheel shows.
                mDayList = getDayList(year, month);
                mDayWheelView.setViewAdapter(new DatePickerAdapter(PersonalInfoActivity.this, mDayList));
                updateBirthday(mYearList.get(mYearWheelView.getCurrentItem()), mMonth, mBigMonthDayList.get(mDayWheelView.getCurrentItem()));
            }
        });
        mDayWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Log.d(TAG, "mdaylist is " + mDayList);
                int year = getNumber(mYearList.get(mYearWheelView.getCurrentItem()));
                int month = getNumber(mMonthList.get(mMonthWheelView.getCurrentItem()));
                // mDayList is recomputed from the current year and month before newValue indexes
                // it, so the day label comes from the list for that month.
                mDayList = getDayList(year, month);
                mDay = mDayList.get(newValue);
                updateBirthday(mYearList.get(mYearWheelView.getCurrentItem()), mMonthList.get(mMonthWheelView.getCurrentItem()), mDay);
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {//取消日期的选择
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mBtnSure.setOnClickListener(new View.OnClickListener() {//设置日期的选择
            @Override
            public void onClick(View v) {
                // All three wheels are read at confirm time instead of using mYear, mMonth and
                // mDay, which stay null until their wheel is scrolled.
                updateBirthday(mYearList.get(mYearWheelView.getCurrentItem()), mMonthList.get(mMonthWheelView.getCurrentItem()), mDayList.get(mDayWheelView.getCurrentItem()));
                mPersonInfoBirthday.setText(mBirthday);
                // The label is updated first from the same mBirthday string. apply() then writes
                // the preference asynchronously.
                SharedPreferencesHelper.getInstance().save("birthday", mBirthday).apply();
                mDialog.dismiss();//关闭界面
            }
        });
    }

    //设置日期的文本
    private void updateBirthday(String year, String month, String day) {
        Log.d(TAG, "更新日期");
        // The labels are joined with no separator, so the result is the three wheel texts end to
        // end.
        mBirthday = year + month + day;
    }

    //获取〇〇年或〇〇月中的数值
    private int getNumber(String value) {
        // Returns the first run of digits, or 0 when the label has none. For example, "1990年"
        // gives 1990 and "03月" gives 3.
        Pattern pat = Pattern.compile("\\d+");
        Matcher mat = pat.matcher(value);
        if (mat.find()) {
            return Integer.parseInt(mat.group());
        }
        return 0;
    }

    //判断是否是闰年
    private boolean isLeapYear(int year) {
        // Gregorian rule, traced: 1900 is divisible by 100 but not by 400, so false; 2000 gives
        // true; 2024 passes the %4 test, so true; 2023 gives false.
        if (year % 100 == 0) {
            if (year % 400 == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            if (year % 4 == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    //根据年和月返回日的集合List
    private List<String> getDayList(int year, int month) {
        // Months 1, 3, 5, 7, 8, 10 and 12 get the big-month list. Month 2 gets the leap or normal
        // February list. Every other value, including 0 from getNumber on a label without digits,
        // falls through to the small-month list.
        if (month == 1 || month == 3 || month == 5 || month == 10 ||
                month == 12 || month == 7 || month == 8) {
            return mBigMonthDayList;
        } else if (month == 2) {
            if (isLeapYear(year)) {
                return mIntercalaryMonth;
            } else {
                return mFebruary;
            }
        } else {
            return mSmallMonthDayList;
        }
    }
}
