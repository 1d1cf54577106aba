/*
 * Tag and alias callback that only logs the result: code 0 as success, 6002 as a timeout, and any
 * other code with its value.
 */
package cn.synelix.yuedong.oa.helper;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JPushCallback implements TagAliasCallback {
    private static final String TAG = JPushCallback.class.getName();

    @Override
    public void gotResult(int responseCode, String alias, Set<String> tags) {
        switch (responseCode) {
            case 0:
                Log.d(TAG, "极光推送别名设置成功");
                break;
            case 6002:
                Log.d(TAG, "设置超时");
                //设置失败
                break;
            default:
                Log.d(TAG, "极光推送设置失败，Failed with errorCode = " + responseCode);
                break;
        }
    }
}
