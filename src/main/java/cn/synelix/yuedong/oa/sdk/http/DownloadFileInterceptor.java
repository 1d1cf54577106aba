/*
 * Network interceptor that wraps the response body in FileResponseBody, but only for requests
 * whose isDownloadFile header reads true. Every other request passes through unchanged.
 */
package cn.synelix.yuedong.oa.sdk.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadFileInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String header = request.headers().get("isDownloadFile");
        // Boolean.valueOf ignores case, so "True" also counts; a missing header or any other text
        // means false.
        boolean isDownloadFileReq = header != null ? Boolean.valueOf(header) : false;  //是否是文件下载的请求
        if (isDownloadFileReq) {
            Response originalResponse = chain.proceed(request);
            return originalResponse.newBuilder().body(
                    new FileResponseBody(originalResponse)
            ).build();
        } else {
            return chain.proceed(chain.request());
        }
    }
}
