/*
 * Bridge object whose @JavascriptInterface methods page scripts in a WebView can call; every
 * method body is empty and queryData always returns null.
 */
package cn.synelix.yuedong.oa.helper;

import android.webkit.JavascriptInterface;

public class JsObject {

    @JavascriptInterface
    public void saveData(String key, String value){}
    @JavascriptInterface
    public String queryData(String key){
        return null;
    }
    @JavascriptInterface
    public void deleteData(String key){
    }
    @JavascriptInterface
    public void setRefreshEnable(boolean isRefresh){
    }

    @JavascriptInterface
    public void tokenError(){}

    @JavascriptInterface
    public void gotoClassSchedule(String scheduleInfo){
    }


}
