/*
 * Lets a presenter show or hide its view's loading dialog.
 */
package cn.synelix.yuedong.oa.sdk.base;

public interface BaseView {
    void showDialog();

    void dismissDialog();
}
