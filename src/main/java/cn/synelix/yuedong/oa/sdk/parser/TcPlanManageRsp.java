/*
 * Gson target for the plan permission check. Both fields are strings, so alertTag is compared with
 * the string "1".
 */
package cn.synelix.yuedong.oa.sdk.parser;

/**
 * 教学计划权限，alertTag "1" 时提示 tips
 */
public class TcPlanManageRsp extends Response {
    public String alertTag;
    public String tips;
}
