/*
 * Gson target that holds the staff member's sign-in QR code text.
 */
package cn.synelix.yuedong.oa.sdk.parser;

/**
 * 员工签到二维码
 */
public class StaffQrParser extends Response {
    private String qrCode;

    public String getQrCode() {
        return qrCode;
    }
}
