/*
 * Reports whether the active network is connected, using the application context. A null network
 * info, meaning no active network, counts as not connected.
 */
package cn.synelix.yuedong.oa.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.synelix.yuedong.oa.helper.CheckApp;

public class NetWorkUtil {
    public static boolean isNetworkConnect() {
        ConnectivityManager connectivityManager = (ConnectivityManager) CheckApp.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
