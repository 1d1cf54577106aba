/*
 * Holds a mutable global flag that other code sets and reads while the app runs.
 */
package cn.synelix.yuedong.oa.util;

public class Constants {
    /**
     * 当前账号的服务器是否为选择服务点的一类（地址含 "qdgx"），登录时设置。
     */
    public static boolean IS_GUOXIN = false;
}
