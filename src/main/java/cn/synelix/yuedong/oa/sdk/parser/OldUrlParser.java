/*
 * Gson target for the old gateway's reply. It does not extend Response, and success here is result
 * 0 rather than error 0.
 */
package cn.synelix.yuedong.oa.sdk.parser;

/**
 * 旧摄像头网关返回的播放地址，result 0 为成功
 */
public class OldUrlParser {
    private int result;
    private String url;

    public int getResult() {
        return result;
    }

    public String getUrl() {
        return url;
    }
}
