/*
 * Gson target for one dashboard widget: the name that picks its kind and the title it shows.
 */
package cn.synelix.yuedong.oa.sdk.parser;

/**
 * 仪表盘组件，name 为 "privateClassWidget" 或 "venueInfoWidget"
 */
public class DashboardWidget {
    private String name;
    private String title;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
