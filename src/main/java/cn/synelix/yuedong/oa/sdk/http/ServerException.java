/*
 * Unchecked error that carries a non-200 HTTP status and readable text. For example, status 500
 * gives the message 服务器错误(500).
 */
package cn.synelix.yuedong.oa.sdk.http;

/**
 * 服务器返回 200 以外的 HTTP 状态码
 */
public class ServerException extends RuntimeException {
    public int statusCode;
    public String message;

    public ServerException(int statusCode) {
        this.statusCode = statusCode;
        this.message = "服务器错误(" + statusCode + ")";
    }
}
