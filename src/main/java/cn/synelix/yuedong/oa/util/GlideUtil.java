/*
 * Factory methods that start Glide requests with a default picture as both placeholder and error
 * image. Each returns the builder, so nothing loads until the caller gives it a target. The String
 * and Uri overloads differ only in the source they load. The round variants decode an avatar
 * bitmap, round it for the placeholder and circle-crop the loaded image, while the last two pass
 * the shaping to separate transformation classes.
 */
package cn.synelix.yuedong.oa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.view.RoundWithStrokeTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {

    public static RequestBuilder loadImage(Context context, String portrait) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_default);
        return Glide.with(context).load(portrait).apply(new RequestOptions().error(drawable).placeholder(drawable));
    }

    public static RequestBuilder loadImage(Context context, Uri uri) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_default);
        return Glide.with(context).load(uri).apply(new RequestOptions().error(drawable).placeholder(drawable));
    }

    public static RequestBuilder loadRoundImage(Context context, String portrait) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_round_boy_avatar);
        RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // Half the larger side as corner radius makes a square placeholder a circle: a 120x120
        // bitmap gets radius 60, which matches the circle crop applied to the loaded image.
        bitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
        return Glide.with(context).load(portrait).apply(new RequestOptions().placeholder(bitmapDrawable).error(bitmapDrawable)).apply(RequestOptions.circleCropTransform());
    }

    public static RequestBuilder loadRoundImage(Context context, Uri uri) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_round_boy_avatar);
        RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        bitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
        return Glide.with(context).load(uri).apply(new RequestOptions().placeholder(bitmapDrawable).error(bitmapDrawable)).apply(RequestOptions.circleCropTransform());
    }

    /**
     * Same as the String version above, but the placeholder and error image come from the caller's
     * drawable resource id.
     */
    public static RequestBuilder loadRoundImage(Context context, String portrait, int ic_default) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ic_default);
        RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        bitmapDrawable.setCornerRadius(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2.0f);
        return Glide.with(context).load(portrait).apply(new RequestOptions().placeholder(bitmapDrawable).error(bitmapDrawable)).apply(RequestOptions.circleCropTransform());
    }

    /**
     * The placeholder is left square here; only the loaded image goes through
     * RoundWithStrokeTransform, which receives the colour and width arguments.
     */
    public static RequestBuilder loadRoundImage(Context context, String portrait, int color, int width, int ic_default) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ic_default);
        RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        return Glide.with(context).load(portrait).apply(new RequestOptions().error(bitmapDrawable).placeholder(bitmapDrawable)).apply(RequestOptions.bitmapTransform(new RoundWithStrokeTransform(context, color, width)));
    }

    /**
     * Applies GlideRoundTransform and sets no placeholder or error image.
     */
    public static RequestBuilder loadRoundCornerImage(Context context, String portrait) {
        return Glide.with(context).load(portrait).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(context))
        );
    }
}
