/*
 * Glide bitmap transformation that crops the centre square of an image into a circle and draws a
 * stroked ring on its edge. The requested output size is ignored: the result's side is the
 * source's shorter side, and the bitmap comes from Glide's pool when the pool has one. The fixed
 * ID string feeds the disk cache key, so every instance counts as the same transformation.
 */
package cn.synelix.yuedong.oa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CircleTransform extends BitmapTransformation {
    private static final String ID = "cn.synelix.yuedong.oa.util.CircleTransform";

    public CircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        // For a 200x300 source, size is 200, x is 0 and y is 50, so source rows 50 to 249 fill the
        // circle.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Center the square crop on the source image
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#9cb0fc"));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(10.f);
        canvas.drawCircle(r, r, r, borderPaint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only the ID goes into the key, not the ring colour or width, so changing those needs a
        // new ID or older cached results stay in use.
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
