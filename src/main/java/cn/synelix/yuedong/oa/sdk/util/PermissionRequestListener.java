/*
 * Two callbacks, each given the request code of the permission request it answers.
 */
package cn.synelix.yuedong.oa.sdk.util;

/**
 * Result of BaseActivity.requestPermission.
 */
public interface PermissionRequestListener {
    void onPermissionAllGranted(int requestCode);

    void onAllHasCheckedNotAskAgain(int requestCode);
}
