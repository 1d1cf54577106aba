/*
 * Passes a web view's file-picker request to an implementer, either as a single-Uri callback with
 * an accept type or as a Uri-array callback with chooser params.
 */
package cn.synelix.yuedong.oa.interfaze;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public interface OpenFileChooserCallBack {

    void openFileChooserCallBack(ValueCallback<Uri> uploadFile, String acceptType);

    void openFileChooser5CallBack(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);



}
