/*
 * Dashboard figures. privateClassFee is a long in fen, so 12345 means 123.45 yuan.
 */
package cn.synelix.yuedong.oa.sdk.parser;

/**
 * 仪表盘数据，privateClassFee 单位为分
 */
public class DashboardInfoResult {
    private int privateClassNum;
    private long privateClassFee;
    private int auditTaskNum;

    public int getPrivateClassNum() {
        return privateClassNum;
    }

    public long getPrivateClassFee() {
        return privateClassFee;
    }

    public int getAuditTaskNum() {
        return auditTaskNum;
    }
}
