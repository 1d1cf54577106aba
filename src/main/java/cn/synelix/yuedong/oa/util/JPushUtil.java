/*
 * Registers the given staff id as this device's push alias, together with the single tag "prd",
 * and reports the result to a JPushCallback.
 */
package cn.synelix.yuedong.oa.util;

import cn.jpush.android.api.JPushInterface;
import cn.synelix.yuedong.oa.helper.CheckApp;
import cn.synelix.yuedong.oa.helper.JPushCallback;

import java.util.HashSet;
import java.util.Set;

public class JPushUtil {

    public static void setJPush(String staffId) {
        Set<String> set = new HashSet<>();
        set.add("prd");
        JPushInterface.setAliasAndTags(CheckApp.getContext(), staffId, set, new JPushCallback());
    }

}
