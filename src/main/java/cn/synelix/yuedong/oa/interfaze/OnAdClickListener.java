/*
 * One no-argument callback for an ad click, as its doc says.
 */
package cn.synelix.yuedong.oa.interfaze;

public interface OnAdClickListener {

    /**
     * 广告点击
     */
    void onAdClick();
}
