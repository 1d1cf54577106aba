/*
 * Holds the app's custom permission name as a single string constant.
 */
package cn.synelix.yuedong.oa;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.synelix.yuedong.oa.permission.JPUSH_MESSAGE";
    }
}
