/*
 * Gson target for the preview reply. data.url holds the stream address, and data is null when the
 * reply has none.
 */
package cn.synelix.yuedong.oa.monitor.haik;

/**
 * 监控点预览取流地址
 */
public class PreviewUrlRsp {
    public DataDTO data;

    public static class DataDTO {
        public String url;
    }
}
