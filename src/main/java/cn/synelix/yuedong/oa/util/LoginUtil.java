/*
 * Saves a logged-in staff member's fields into shared preferences through one chained builder that
 * ends in a single apply. It also splits the staff name into a display name and a position.
 */
package cn.synelix.yuedong.oa.util;

import cn.synelix.yuedong.oa.sdk.entity.Staff;
import cn.synelix.yuedong.oa.sdk.util.SharedPreferencesHelper;

public class LoginUtil {
    public static void saveInfo(String ossUrl, Staff staff, String mobile_number) {
        // Name and position both come from the staff name, so a null name makes getName and
        // getPosition throw.
        SharedPreferencesHelper.getInstance().save("staffName",getName(staff.getStaffName()))
                .save("staffPosition", getPosition(staff.getStaffName()))
                .save("token", staff.getToken()).save("staffId", staff.getStaffId())
                .save("centerId", staff.getCenterId()).
                 save("venueId", staff.getVenueId()).save("instId", staff.getInstId()).
                save("coachId", staff.getCoachId()).save("coAppId", staff.getCoAppId())
                .save("accessToken", staff.getAccessToken()).save("coAccountId", staff.getCoAccountId())
                .save("mobileNum", mobile_number).save("ossUrl", ossUrl).apply();
    }

    /**
     * Full-width brackets become ASCII ones first, so "Ann（Coach）" and "Ann(Coach)" both give
     * "Ann"; a space before the bracket stays in the result.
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
