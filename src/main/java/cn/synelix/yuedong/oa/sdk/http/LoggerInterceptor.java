/*
 * Logs the method, URL and form fields of each request before sending it. With showResponse set,
 * it then logs the status code and up to 64 KiB of the reply. Both log lines pass through the
 * SECRET pattern first.
 */
package cn.synelix.yuedong.oa.sdk.http;

import android.util.Log;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request (token and sign masked) and, with showResponse, the reply's text; the
 * response goes on unchanged.
 */
public class LoggerInterceptor implements Interceptor {
    /**
     * Group 1 keeps the key and group 2 keeps the separator with its optional quotes. The value
     * runs up to the next &, quote, space, comma or }, and becomes ***. For example, token=abc&x=1
     * becomes token=***&x=1, and "sign": "xyz" becomes "sign": "***".
     */
    private static final Pattern SECRET =
            Pattern.compile("(token|sign)(\"?\\s*[=:]\\s*\"?)[^&\"\\s,}]*", Pattern.CASE_INSENSITIVE);
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder sb = new StringBuilder(request.method()).append(' ').append(request.url());
        // Only form bodies are logged field by field, with names and values still URL-encoded.
        // Other body types are not logged.
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            for (int i = 0; i < body.size(); i++) {
                sb.append(i == 0 ? " " : "&").append(body.encodedName(i)).append('=').append(body.encodedValue(i));
            }
        }
        Log.d(tag, mask(sb.toString()));
        Response response = chain.proceed(request);
        // Requests that carry the header isDownloadFile: true are never peeked, so file downloads
        // are not copied into memory for the log.
        if (showResponse && !"true".equals(request.header("isDownloadFile"))) {
            // peekBody copies at most 64 KiB without consuming the body, so the caller can still
            // read the whole response.
            Log.d(tag, response.code() + " " + mask(response.peekBody(64 * 1024).string()));
        }
        return response;
    }

    /**
     * Hides the values of token, accessToken and sign, in query and form text as in JSON.
     */
    private static String mask(String text) {
        return SECRET.matcher(text).replaceAll("$1$2***");
    }
}
