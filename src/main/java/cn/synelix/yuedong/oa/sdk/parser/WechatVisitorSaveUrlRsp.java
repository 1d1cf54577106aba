/*
 * Gson target for the visitor QR addresses. Each UrlListBean holds one wechatUrl.
 */
package cn.synelix.yuedong.oa.sdk.parser;

import java.util.List;

/**
 * 微信访客登记二维码地址
 */
public class WechatVisitorSaveUrlRsp extends Response {
    public List<UrlListBean> urlList;

    public static class UrlListBean {
        public String wechatUrl;
    }
}
