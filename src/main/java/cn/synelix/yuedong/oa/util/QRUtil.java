/*
 * Turns text into QR code bitmaps with ZXing. createQRImage encodes with UTF-8, a one-module
 * margin and the highest error correction, crops away the white border and paints black and white
 * pixels; its ImageView overload takes the size from the view's width. Create2DCode encodes at
 * 300x300 with default hints and leaves the light modules transparent.
 */
package cn.synelix.yuedong.oa.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class QRUtil {
    public static Bitmap createQRImage(String content, int size) {
        try {
            // Null or empty content returns null, as does an encoding failure; the ImageView
            // overload then leaves the view unchanged.
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, Object> hs = new Hashtable<>();
            hs.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hs.put(EncodeHintType.MARGIN, 1);
            hs.put(EncodeHintType.ERROR_CORRECTION, "H");

            BitMatrix m = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hs);
            // After cropping, the bitmap is smaller than the requested size when there was a
            // border, so the view scales it. The cropped width is used for both sides, relying on
            // the QR code being square.
            m = deleteWhite(m);
            int width = m.getWidth();
            int[] pixels = new int[width * width];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    if (m.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void createQRImage(String content, ImageView imageView) {
        // The view's current pixel width is the requested size, and that width is 0 until the view
        // has been laid out.
        Bitmap bitmap = createQRImage(content, imageView.getWidth());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public static Bitmap Create2DCode(String str) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, 300, 300);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only dark modules are written; the other entries stay 0, which in ARGB_8888 is
                // fully transparent.
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = Color.BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // Copies the area inside the enclosing rectangle into a new matrix without the white border
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();

        for (int i = 0; i < resWidth; i++)
            for (int j = 0; j < resHeight; j++)
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
        return resMatrix;
    }
}
