/*
 * Gson target for a venue's cameras, grouped by area. Each area has a name and a list of
 * equipment, and each equipment entry carries a name, location, brand id, cameraIndexCode and url.
 */
package cn.synelix.yuedong.oa.sdk.parser;

import java.util.List;

/**
 * 场馆的摄像头，按区域分组
 */
public class DeviceRsp extends Response {
    public List<AreasInfoDTO> areasInfo;

    public static class AreasInfoDTO {
        public String areaName;
        public List<CustomerFlowEquipmentsDTO> customerFlowEquipments;

        public static class CustomerFlowEquipmentsDTO {
            public String equipmentName;
            public String location;
            public String brandId;
            public String cameraIndexCode;
            public String url;
        }
    }
}
