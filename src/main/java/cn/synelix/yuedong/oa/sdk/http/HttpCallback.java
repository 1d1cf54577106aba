/*
 * Callback pair for a raw OkHttp call: onSuccess receives the Response and may throw IOException
 * while reading it, and onFailed receives the Call.
 */
package cn.synelix.yuedong.oa.sdk.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface HttpCallback {

    void onSuccess(Response response) throws IOException;

    void onFailed(Call call);
}
