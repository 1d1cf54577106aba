/*
 * Gson target for one venue. VenueAdapter shows its name and passes its id on.
 */
package cn.synelix.yuedong.oa.sdk.entity;

/**
 * 视频监控的场馆
 */
public class Venue {
    private String venueId;
    private String venueName;

    public String getVenueId() {
        return venueId;
    }

    public String getVenueName() {
        return venueName;
    }
}
