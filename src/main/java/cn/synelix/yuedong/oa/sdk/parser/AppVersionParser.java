/*
 * Gson target for the update check reply: the newest version code, its download url, and the text
 * describing the update.
 */
package cn.synelix.yuedong.oa.sdk.parser;

/**
 * 应用更新信息
 */
public class AppVersionParser extends Response {
    private int versionCode;
    private String url;
    private String updateMessage;

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }
}
