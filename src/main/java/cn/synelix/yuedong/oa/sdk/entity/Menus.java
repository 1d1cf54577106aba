/*
 * Gson target for one workbench menu entry, with read-only accessors and the function list turned
 * back into JSON text.
 */
package cn.synelix.yuedong.oa.sdk.entity;

import com.google.gson.Gson;

import java.util.List;

/**
 * 工作台菜单。menuUrl: "/…" 网页，"react…" React Native 页面，其它为原生页面。
 */
public class Menus {
    private String menuName;
    private String iconUrl;
    private String menuUrl;
    private int showOrder;
    private List<Object> functions;

    public String getMenuName() {
        return menuName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public int getShowOrder() {
        return showOrder;
    }

    /**
     * The menu's functions as a JSON array text ("[]" when there are none).
     */
    public String functionString() {
        // Creates a new Gson on each call. An empty list also gives "[]", and a list holding one
        // map gives a JSON array of one object, such as [{"a":1}].
        return functions == null ? "[]" : new Gson().toJson(functions);
    }
}
