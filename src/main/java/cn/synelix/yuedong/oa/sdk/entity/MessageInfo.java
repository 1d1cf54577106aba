/*
 * Gson target for a push message's custom payload: a url and the text to show.
 */
package cn.synelix.yuedong.oa.sdk.entity;

/**
 * 推送自定义消息的内容
 */
public class MessageInfo {
    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
