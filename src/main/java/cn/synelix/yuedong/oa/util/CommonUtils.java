/*
 * Builds a photo name from the current local time: "IMG_" plus yyyyMMdd_HHmmss, with no file
 * extension.
 */
package cn.synelix.yuedong.oa.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {
    public static String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return "IMG_" + dateFormat.format(date);
    }
}
