/*
 * Glide transformation that crops an image into a circle and draws a solid ring along its edge.
 * The constructor turns the dp stroke width into pixels and the colour resource id into a colour,
 * transform does the drawing, and updateDiskCacheKey mixes both values into the cache key.
 */
package cn.synelix.yuedong.oa.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;

import cn.synelix.yuedong.oa.sdk.util.DisplayMetricsUtil;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * @describe 照片变为圆形，圆形外加一圈边框
 */

public class RoundWithStrokeTransform extends BitmapTransformation {

    /**
     * The default 100 and white are always replaced, since the only constructor overwrites both.
     */
    private int strokeWidth = 100;
    private int strokeColor = Color.WHITE;


    /**
     * 获取Glide参数
     *
     *
     * @param strokeColor 传入颜色id
     * @param strokeWidth 传入dp为单位的数值
     *
     */
    public RoundWithStrokeTransform(Context context, int strokeColor, int strokeWidth) {
        this.strokeWidth = DisplayMetricsUtil.dip2px(strokeWidth);
        this.strokeColor = ContextCompat.getColor(context, strokeColor);
    }

    /**
     * Scales the image so its shorter side equals the shorter output side, shifts it by half the
     * overflow on its longer side, and fills a circle of that diameter with it through a shader;
     * the ring is then stroked at radius (minPixels - strokeWidth) / 2 so its outer edge meets the
     * circle's edge. Example: a 200×200 output and a 400×800 image give minPixels 200, scale 0.5,
     * and a 200×400 image shifted up 100; a 20 px stroke is drawn at radius 90, covering 80 to
     * 100.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

//        从缓存池获取输出大小的Bitmap
        Bitmap bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);

//        开始绘制Bitmap
//        获取viewWidth和viewHeight中最小的那个，计算到时候图片本身应该显示的大小
        int minPixels = Math.min(outHeight, outWidth);

//        获取Canvas
        Canvas canvas = new Canvas(bitmap);

//        创建画笔
        Paint paint = new Paint();

//        抗锯齿属性
        paint.setAntiAlias(true);

//        设置画笔的模式为填充
        paint.setStyle(Paint.Style.FILL);

//        获取被切割图片的宽度
        int bitmapWidth = toTransform.getWidth();

//        获取被切割图片的高度
        int bitmapHeight = toTransform.getHeight();

//        根据被切割图片大小和显示大小的获得比例
        float scale = 1.0f * minPixels / Math.min(bitmapHeight, bitmapWidth);

//        实例化一个矩阵
        Matrix matrix = new Matrix();

//        设置矩阵按照比例缩放
        matrix.setScale(scale, scale);

//        如果被切割边为宽边，则左右顶入屏幕
        if (bitmapWidth >= bitmapHeight)
//        为了使图片居中后变化
            matrix.postTranslate(-(bitmapWidth * scale - minPixels) / 2, 0);
        else

//        如果被切割边为高边，则中间顶入屏幕
            matrix.postTranslate(0, -(bitmapHeight * scale - minPixels) / 2);

//        BitmapShader图片的拉伸模式
        BitmapShader bitmapShader = new BitmapShader(
                toTransform,//输入图像
                Shader.TileMode.REPEAT,//横向边缘拉伸模式
                Shader.TileMode.REPEAT);//纵向边缘拉伸模式

//        保存Shader与矩阵
        bitmapShader.setLocalMatrix(matrix);

//        设置Paint的Shader
        paint.setShader(bitmapShader);

//        两个参数代表圆心，第三个参数代表半径，第四个参数画笔
        canvas.drawCircle(outWidth / 2, outHeight / 2, minPixels / 2, paint);

        /*绘制圆环画笔**/
        paint = new Paint();

//        开启抗锯齿
        paint.setAntiAlias(true);

//        设置画笔的颜色
        paint.setColor(strokeColor);

//        设置画笔的粗细
        paint.setStrokeWidth(strokeWidth);

//        设置画笔的模式
        paint.setStyle(Paint.Style.STROKE);

//        绘制圆形
        canvas.drawCircle(outWidth / 2, outHeight / 2,
                (minPixels - strokeWidth) / 2, paint);

//        返回结果位图
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Class name, colour and stroke width all go into the key, so transforms with different
        // rings are cached apart.
        messageDigest.update((getClass().getName() + strokeColor + strokeWidth).getBytes(Charset.forName("UTF-8")));
    }
}
