package cn.synelix.yuedong.oa.sdk.parser;

/**
 * 待审批信息接口的返回
 */
public class ReviewInfoParser extends Response {
}
