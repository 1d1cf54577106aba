/*
 * Presenter contract that lets the owner release resources through onDestroy.
 */
package cn.synelix.yuedong.oa.sdk.base;

public interface BasePresenter {
  void onDestroy();
}
