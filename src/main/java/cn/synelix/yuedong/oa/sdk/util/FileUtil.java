/*
 * Saves an OkHttp response body to a file path and reports whether the whole body was written.
 */
package cn.synelix.yuedong.oa.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileUtil {

    /**
     * Streams the body to path, creating its folder; true when the whole body was written.
     */
    public static boolean writeFileToSDCard(ResponseBody body, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        // A parent folder that cannot be created ends the call with false before anything is read.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // Both streams close when the block ends. An IOException gives false, and any bytes
        // already written stay in the file.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KiB chunks until read returns -1, so memory use does not grow with the
            // file size.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
