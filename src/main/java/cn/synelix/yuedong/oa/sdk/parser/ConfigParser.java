/*
 * Gson target shared by the config and login-check replies. It holds the server address, center
 * id, user name and verify code tag, each null when the reply leaves it out.
 */
package cn.synelix.yuedong.oa.sdk.parser;

/**
 * 手机号的个性化配置（config）与登录检查（loginCheck）的结果
 */
public class ConfigParser extends Response {
    private String serverAddr;
    private String centerId;
    private String username;
    private String checkVerifyCodeTag;

    public String getServerAddr() {
        return serverAddr;
    }

    public String getCenterId() {
        return centerId;
    }

    public String getUsername() {
        return username;
    }

    public String getCheckVerifyCodeTag() {
        return checkVerifyCodeTag;
    }
}
