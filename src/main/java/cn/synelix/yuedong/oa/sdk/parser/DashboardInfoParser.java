/*
 * Gson target for the dashboard reply: the figures in result and the list of widgets to show.
 */
package cn.synelix.yuedong.oa.sdk.parser;

import java.util.List;

/**
 * 首页仪表盘
 */
public class DashboardInfoParser extends Response {
    private DashboardInfoResult result;
    private List<DashboardWidget> widgets;

    public DashboardInfoResult getResult() {
        return result;
    }

    public List<DashboardWidget> getWidgets() {
        return widgets;
    }
}
