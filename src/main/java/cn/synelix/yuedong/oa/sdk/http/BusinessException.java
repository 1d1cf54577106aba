/*
 * Unchecked exception that carries a backend error code and message; ExceptionHandler copies both
 * into a ResponseThrowable.
 */
package cn.synelix.yuedong.oa.sdk.http;

/**
 * 后台返回错误
 */

public class BusinessException extends RuntimeException {
    public int errorCode;
    public String message;

    public BusinessException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.message = message;
    }
}
