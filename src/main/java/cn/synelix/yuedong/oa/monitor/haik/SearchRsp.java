/*
 * Gson target for the preset search reply. Each list entry gives one preset's index, boxed so that
 * a missing value reads as null.
 */
package cn.synelix.yuedong.oa.monitor.haik;

import java.util.List;

/**
 * 监控点的预置点
 */
public class SearchRsp {
    public DataDTO data;

    public static class DataDTO {
        public List<ListDTO> list;
    }

    public static class ListDTO {
        public Integer presetPointIndex;
    }
}
