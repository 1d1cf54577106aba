/*
 * Gson target for the workbench reply: the Menus entries, or null when the reply has none.
 */
package cn.synelix.yuedong.oa.sdk.parser;

import cn.synelix.yuedong.oa.sdk.entity.Menus;

import java.util.List;

/**
 * 工作台菜单列表
 */
public class MenuParser extends Response {
    private List<Menus> menus;

    public List<Menus> getMenus() {
        return menus;
    }
}
