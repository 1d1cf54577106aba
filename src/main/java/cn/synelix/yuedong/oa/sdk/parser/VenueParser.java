/*
 * Gson target for the venue list that VenueAdapter shows. venues is null when the reply has none.
 */
package cn.synelix.yuedong.oa.sdk.parser;

import cn.synelix.yuedong.oa.sdk.entity.Venue;

import java.util.List;

/**
 * 场馆列表
 */
public class VenueParser extends Response {
    private List<Venue> venues;

    public List<Venue> getVenues() {
        return venues;
    }
}
