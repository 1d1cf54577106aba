/*
 * A Glide transformation that paints the source bitmap through a shader into a bitmap of the same
 * size, drawing only a rounded rectangle. The radius is also mixed into the disk cache key.
 */
package cn.synelix.yuedong.oa.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the image's corners with a 4 dp radius.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "cn.synelix.yuedong.oa.util.GlideRoundTransform";
    private final float radius;

    public GlideRoundTransform(Context context) {
        super(context);
        // Taken from the system display density, so a density of 3 gives 12 px; the given context
        // plays no part in it.
        radius = Resources.getSystem().getDisplayMetrics().density * 4;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used: the result always has the source's size. A pooled
        // bitmap is reused when one exists.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint();
        // CLAMP only matters at the edges. The rectangle drawn equals the bitmap, so the shader
        // maps the source one to one.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        new Canvas(result).drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Including the radius stops results made with different radii from sharing disk cache
        // entries.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
