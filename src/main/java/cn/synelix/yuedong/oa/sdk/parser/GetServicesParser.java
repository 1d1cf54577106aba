/*
 * Gson target for the sites a phone number may choose. Each SiteListDTO gives a site's name with
 * the venue, center and coach ids that belong to it. The list is null when the reply has no
 * siteList field.
 */
package cn.synelix.yuedong.oa.sdk.parser;

import java.util.List;

/**
 * 手机号可选的服务站点
 */
public class GetServicesParser extends Response {
    private List<SiteListDTO> siteList;

    public List<SiteListDTO> getSiteList() {
        return siteList;
    }

    public static class SiteListDTO {
        private String name;
        private String venueId;
        private String centerId;
        private String coachId;

        public String getName() {
            return name;
        }

        public String getVenueId() {
            return venueId;
        }

        public String getCenterId() {
            return centerId;
        }

        public String getCoachId() {
            return coachId;
        }
    }
}
