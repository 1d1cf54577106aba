/*
 * Serializable holder for staff data. The setters for coAccountId, accessToken and coAppId return
 * this so they can be chained, while every other setter returns void. Every field is null until it
 * is set. Without a declared serialVersionUID, changing the fields breaks reading earlier
 * serialized copies.
 */
package cn.synelix.yuedong.oa.sdk.entity;

import java.io.Serializable;

/**
 * 员工信息的实体类
 */
public class Staff implements Serializable {

    private String staffName;
    private String staffId;
    private String staffPosition;
    /**
     * A separate field from accessToken; setToken and setAccessToken never touch each other's
     * value.
     */
    private String token;
    private String centerId;
    private String venueId;
    private String instId;
    private String coachId;
    private String coAccountId;
    private String accessToken;
    private String coAppId;

    public String getCoAccountId() {
        return coAccountId;
    }

    /**
     * Returning this allows new Staff().setCoAccountId(a).setAccessToken(b).setCoAppId(c) in one
     * expression.
     */
    public Staff setCoAccountId(String coAccountId) {
        this.coAccountId = coAccountId;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Staff setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getCoAppId() {
        return coAppId;
    }

    public Staff setCoAppId(String coAppId) {
        this.coAppId = coAppId;
        return this;
    }

    public String getCenterId() {
        return centerId;
    }

    /**
     * Returns void, so a chain started with the fluent setters cannot continue through this
     * setter.
     */
    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStaffPosition() {
        return staffPosition;
    }

    public void setStaffPosition(String staffPosition) {
        this.staffPosition = staffPosition;
    }

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public String getCoachId() {
        return coachId;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }
}
