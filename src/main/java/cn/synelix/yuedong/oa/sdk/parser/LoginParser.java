/*
 * Gson target for the login reply: the logged-in Staff and the ossUrl string that comes with it.
 */
package cn.synelix.yuedong.oa.sdk.parser;

import cn.synelix.yuedong.oa.sdk.entity.Staff;

/**
 * 登录结果
 */
public class LoginParser extends Response {
    private Staff staff;
    private String ossUrl;

    public Staff getStaff() {
        return staff;
    }

    public String getOssUrl() {
        return ossUrl;
    }
}
