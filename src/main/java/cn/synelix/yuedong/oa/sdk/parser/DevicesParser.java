package cn.synelix.yuedong.oa.sdk.parser;

/**
 * 旧的设备列表接口的返回
 */
public class DevicesParser extends Response {
}
