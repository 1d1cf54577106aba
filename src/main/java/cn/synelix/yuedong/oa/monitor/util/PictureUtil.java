/*
 * Shrinks picture files in place by re-encoding them as JPEG at falling quality.
 */
package cn.synelix.yuedong.oa.monitor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class PictureUtil {
    /**
     * 压缩后的最大字节数
     */
    private static final int MAX_BYTES = 200 * 1024;

    /**
     * Re-encodes the picture at path in place as JPEG, lowering the quality until it fits
     * MAX_BYTES. False when the file can't be read as a picture or written back.
     */
    public static boolean compressImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps through 90, 80 and so on down to 10, at most nine encodings. If the size
        // at quality 10 is still above MAX_BYTES, that result is written anyway.
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The encoded bytes are already held in out, so the bitmap's memory can be released before
        // the write.
        bitmap.recycle();
        // Opening the stream truncates the original file. The JPEG bytes replace it, whatever
        // format it had before.
        try (FileOutputStream file = new FileOutputStream(path)) {
            out.writeTo(file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
