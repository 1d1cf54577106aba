/*
 * Builds the intent that hands a downloaded APK file to the system installer.
 */
package cn.synelix.yuedong.oa.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class UpdateUtil {

    /**
     * 安装 APK 的 Intent：API 24 起经 FileProvider 授权读取，之前用文件 Uri。
     */
    public static Intent getInstallApkIntent(String apkPath, Activity activity) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for the app, and the file must lie
            // inside its configured paths. Otherwise getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(activity, "cn.synelix.yuedong.oa.fileProvider", apk);
            // Without this grant the installer could not read the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
