/*
 * Gson fills these fields from every reply, and subclasses add their own body fields. tokenTime is
 * null when the reply has none.
 */
package cn.synelix.yuedong.oa.sdk.parser;

import java.util.Date;

/**
 * 接口返回的公共部分。error 0 为成功，403 为账号在另一台手机登录（tokenTime 为那次登录的时间）。
 */
public class Response {
    public int error;
    public String message;
    private Date tokenTime;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public Date getTokenTime() {
        return tokenTime;
    }
}
