/*
 * Gson target for the privacy agreement reply: the common fields plus the agreement text.
 */
package cn.synelix.yuedong.oa.sdk.parser;

/**
 * 隐私协议
 */
public class AgrementRsp extends Response {
    public String privacyAgreement;
}
