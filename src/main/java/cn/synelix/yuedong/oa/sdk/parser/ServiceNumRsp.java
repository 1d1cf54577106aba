/*
 * Gson target for entry counts. Each ResultListBean carries a remainNum, which is 0 when missing.
 */
package cn.synelix.yuedong.oa.sdk.parser;

import java.util.List;

/**
 * 各业务的入场人数
 */
public class ServiceNumRsp extends Response {
    public List<ResultListBean> resultList;

    public static class ResultListBean {
        public int remainNum;
    }
}
