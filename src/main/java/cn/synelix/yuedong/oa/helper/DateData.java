/*
 * Builds picker label lists (years, months and days suffixed with 年/月/日) anchored on the date
 * captured at construction. Month and day lists are rotated so the current value comes first. Each
 * getter fills its own field list and returns that same list object.
 */
package cn.synelix.yuedong.oa.helper;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;

public class DateData {
    private List<String> yearList = new ArrayList<>();
    private List<String> monthList = new ArrayList<>();
    private List<String> bigMonthDayList = new ArrayList<>();
    private List<String> smallMonthDayList = new ArrayList<>();
    private List<String> mFebruary = new ArrayList<>();
    private List<String> intetcalarMonth = new ArrayList<>();

    private int mYear;
    private int mMonth;
    private int mDay;

    public DateData() {
        /* 初始化时间 */
        final Time time = new Time();
        time.setToNow();
        mYear = time.year;
        // Time.month is 0-based, so 1 is added to get 1–12.
        mMonth = time.month + 1;
        mDay = time.monthDay;
    }

    public int getmYear() {
        return mYear;
    }

    public int getmMonth() {
        return mMonth;
    }

    public List<String> getYearList() {
        // Gives 100 entries counting down from mYear to mYear-99.
        for (int i = mYear; i > mYear - 100; i--) {
            yearList.add(i + "年");
        }
        return yearList;
    }

    public List<String> getMonthList() {
        // Rotated: with mMonth 5 the list is 5月..12月, then 1月..4月.
        for (int i = mMonth; i <= 12; i++) {
            monthList.add(i + "月");
        }
        for (int i = 1; i < mMonth; i++) {
            monthList.add(i + "月");
        }
        return monthList;
    }

    public List<String> getBigMonthDayList() {
        // Same rotation for 31-day months: mDay 15 gives 15日..31日, then 1日..14日.
        for (int i = mDay; i <= 31; i++) {
            bigMonthDayList.add(i + "日");
        }
        for (int i = 1; i < mDay; i++) {
            bigMonthDayList.add(i + "日");
        }
        return bigMonthDayList;
    }

    public List<String> getSmallMonthList() {
        // For 30-day months; with mDay 31 the first loop adds nothing and the second yields
        // 1日..30日.
        for (int i = mDay; i <= 30; i++) {
            smallMonthDayList.add(i + "日");
        }
        for (int i = 1; i < mDay; i++) {
            smallMonthDayList.add(i + "日");
        }
        return smallMonthDayList;
    }

    public List<String> getFebruary() {
        for (int i = mDay; i <= 28; i++) {
            mFebruary.add(i + "日");
        }
        // The extra bound caps February at 28: with mDay 30 the first loop is empty and this one
        // gives 1日..28日.
        for (int i = 1; i < mDay && i <= 28; i++) {
            mFebruary.add(i + "日");
        }
        return mFebruary;
    }

    public List<String> getIntetcalarMonth() {
        // The 29-day February variant, rotated the same way and capped at 29.
        for (int i = mDay; i <= 29; i++) {
            intetcalarMonth.add(i + "日");
        }
        for (int i = 1; i < mDay && i <= 29; i++) {
            intetcalarMonth.add(i + "日");
        }
        return intetcalarMonth;
    }
}
