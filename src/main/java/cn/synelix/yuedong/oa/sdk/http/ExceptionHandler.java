/*
 * Normalises any throwable from a request chain into a ResponseThrowable with a numeric code and a
 * message, so observers deal with one error type.
 */
package cn.synelix.yuedong.oa.sdk.http;

import com.blankj.utilcode.util.LogUtils;

import org.json.JSONException;

public class ExceptionHandler {
    public static ResponseThrowable handleException(Throwable e) {
        if (e instanceof BusinessException) {
            BusinessException error = (BusinessException) e;
            return new ResponseThrowable(error, error.errorCode, error.message);
        } else if (e instanceof ServerException) {
            ServerException error = (ServerException) e;
            return new ResponseThrowable(error, error.statusCode, error.message);
        } else if (e instanceof JSONException
                || e instanceof NumberFormatException) {
            return new ResponseThrowable(e, 1001, "解析错误", e.getMessage());
        } else {
            LogUtils.eTag("exception", e.getMessage());
            return new ResponseThrowable(e, 1000, e.getMessage(), e.getMessage());
        }
    }
}
