package cn.synelix.yuedong.oa.util;

import cn.synelix.yuedong.oa.sdk.entity.Staff;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

public class LoginUtil {
    /**
     * Stores the staff session under fixed keys. staffName is split into a name and a position
     * first.
     */
    public static void saveInfo(String sossUrl, Staff mStaff, String mobile_number) {
        SharedPreferencesHelper.getInstance().save("staffName",getName(mStaff.getStaffName()))
                .save("staffPosition", getPosition(mStaff.getStaffName()))
                .save("token", mStaff.getToken()).save("staffId", mStaff.getStaffId())
                .save("centerId", mStaff.getCenterId()).
                 save("venueId", mStaff.getVenueId()).save("instId", mStaff.getInstId()).
                save("coachId", mStaff.getCoachId()).save("coAppId", mStaff.getCoAppId())
                .save("accessToken", mStaff.getAccessToken()).save("coAccountId", mStaff.getCoAccountId())
                .save("mobileNum", mobile_number).save("ossUrl", sossUrl).apply();
    }

    /**
     * Full-width parentheses are normalized first, so "Name（Role）" gives "Name". Without "(" the
     * whole string is returned.
     */
    public static String getName(String name) {
        String newName = name.replace("（", "(").replace("）", ")");
        if (newName.contains("(")) {

            return newName.substring(0, newName.indexOf("("));
        }
        return newName;
    }

    public static String getPosition(String staffName) {
        String s = staffName.replace("（", "(").replace("）", ")");
        if(s.contains("(")){
            // Returns the text between "(" and the first ")" after it, or to the end when none
            // follows. Without "(" the result is "".
            int end = s.indexOf(")", s.indexOf("("));
            return  s.substring(s.indexOf("(")+1, end < 0 ? s.length() : end);
        }
       return "";
    }
}
