/*
 * Draws a horizontal progress track with a round marker at the current percent and a speech-bubble
 * tag above it showing the number. setProgress stores the value and invalidates, and onDraw
 * recomputes every position from the measured size on each draw. initData sets up the paints once
 * and sizes half the bubble from the widest label, "100%", so the track is inset by that much on
 * both sides and the tag stays inside the view at 0 and at 100.
 */
package cn.synelix.yuedong.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * <p>
 *     可以显示文字的进度条
 * </p>
 */
public class NumberProgressBar extends View {

    private Context context;

    //画笔颜色
    private int firstColor ;
    private int secondColor = Color.parseColor("#dfdfdf");
    private int paintStartColor = 0xFFE5E5E5;
    /**
     * Percent shown; setProgress does not clamp it, so values outside 0 to 100 put the marker past
     * the ends of the track.
     */
    private int progress;


    private Paint paintInit = new Paint();
    private Paint paintStart = new Paint();
    private Paint paintEndBig = new Paint();
    private Paint paintSmall = new Paint();
    private Paint paintText = new Paint();
    private Paint paintTextBg = new Paint();
    private Path mPath = new Path();

    private int textWidth;
    private int bubbleHalfWidth;
    private int viewWidth;
    private int viewCenterY;
    private float textBottomY;
    private float radius;
    private int smallR;
    private int bigR;
    /**
     * Horizontal and vertical bubble padding in raw pixels, not dp.
     */
    private int paddingLeft = 0x14;
    private int paddingTop = 0x0A;
    private RectF pieOval;
    private RectF pieOvalIn;


    /**
     * The only constructor takes attributes, so the view is created from XML or with an
     * AttributeSet; the dot and track radii are converted from dp once here.
     */
    public NumberProgressBar(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        firstColor = Color.parseColor("#1b96f2");
        this.context = context;
        smallR = dip2px(context, 3f);
        bigR = dip2px(context, 8f);
        // Track half-height: 10dp in pixels halved with integer division, so 31 px gives 15.
        radius = dip2px(context, 10f) / 2;
        initData();
    }

    /**
     * Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, truncated to 5.
     */
    public static int dip2px(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    private void initData() {
        //未播放的rect灰色
        paintStart.setColor(secondColor);
        paintStart.setStrokeWidth(dip2px(context,1));
        paintStart.setDither(true);
        paintStart.setAntiAlias(true);
        paintStart.setStyle(Paint.Style.FILL);

        //已播放的rect
        paintInit.setColor(firstColor);
        paintInit.setStrokeWidth(dip2px(context,1));
        paintInit.setAntiAlias(true);
        paintInit.setDither(true);
        paintInit.setStyle(Paint.Style.FILL);

        //白色内圆
        paintSmall.setColor(Color.WHITE);
        paintSmall.setAntiAlias(true);
        paintSmall.setStyle(Paint.Style.FILL);

        //圆点
        paintEndBig.setColor(firstColor);
        paintEndBig.setAntiAlias(true);
        paintEndBig.setStyle(Paint.Style.FILL);


        int textSize = sp2px(context, 11);
        paintText.setColor(Color.WHITE);
        paintText.setTextSize(textSize);
        paintText.setAntiAlias(true);
        paintText.setTypeface(Typeface.DEFAULT_BOLD);

        paintTextBg.setColor(firstColor);
        paintTextBg.setAntiAlias(true);
        paintTextBg.setStyle(Paint.Style.FILL);

        Rect textRect = new Rect();
        String textMaxWidth = "100%";
        paintText.getTextBounds(textMaxWidth, 0, textMaxWidth.length(), textRect);
        int textWidth = textRect.width();
        // Half the bubble width for the widest label; a text width of 60 gives (60 + 40) / 2 = 50,
        // and onDraw insets the track by this on each side.
        bubbleHalfWidth = (textWidth + paddingLeft * 2) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float percent=progress / 100f;
        int viewHeight = getMeasuredHeight();
        int viewWidth = getMeasuredWidth();

        this.viewWidth = viewWidth - bubbleHalfWidth * 2;
        // The track centre sits bigR above the bottom so the outer dot fits inside the view.
        viewCenterY = viewHeight - bigR;
        // Marker x inside the inset track: width 500, half-bubble 50 and progress 40 give 50 + 0.4
        // × 400 = 210.
        float currentTagX = bubbleHalfWidth + percent * (viewWidth - bubbleHalfWidth * 2);

        //绘制应该的文字
        String text = progress + "%";
        Rect textRect = new Rect();
        paintText.getTextBounds(text, 0, text.length(), textRect);
        textWidth = textRect.width();

        textBottomY = textRect.height();
        // Tip of the bubble's pointer, raised above the dots by their radii, a fixed 13 px and the
        // top padding.
        float tagCenterY = viewCenterY - smallR / 2 - bigR / 2 - 13 - paddingTop + textBottomY / 2;

        //坐标任意，尖角尖端
        mPath.reset();
        // A pointer triangle with its tip at tagCenterY and a 20 px base 10 px higher, joined to a
        // rounded rectangle that sits on that base and is sized to the text plus padding.
        mPath.moveTo(currentTagX, tagCenterY);
        mPath.lineTo(currentTagX - 10, tagCenterY - 10);
        mPath.lineTo(currentTagX + 10, tagCenterY - 10);
        mPath.addRoundRect(
                new RectF(currentTagX - textWidth / 2 - paddingLeft,
                        tagCenterY - 10 - textBottomY - paddingTop * 2,
                        currentTagX + textWidth / 2 + paddingLeft,
                        tagCenterY - 10),
                5, 5, Path.Direction.CW);
        mPath.close();

        //绘制文字背景色
        canvas.drawPath(mPath, paintTextBg);
        //绘制文字
        canvas.drawText(text, currentTagX - textWidth / 2, tagCenterY - 13 - paddingTop, paintText);
        //左边已经播放的进度条
        canvas.drawRoundRect(new RectF(bubbleHalfWidth,
                        viewCenterY - radius,
                        currentTagX,
                        viewCenterY + radius),
                radius, radius, paintInit);

        //右边未播放的进度条
        canvas.drawRoundRect(new RectF(currentTagX,
                        viewCenterY - radius,
                        this.viewWidth + bubbleHalfWidth,
                        viewCenterY + radius),
                radius, radius, paintStart);

        // The outer and inner dots are drawn last, centred on the marker, so they cover the join
        // between the two track segments.
        pieOval = new RectF(currentTagX - bigR,
                viewCenterY - bigR,
                currentTagX + bigR,
                viewCenterY + bigR);
        pieOvalIn = new RectF(currentTagX - smallR,
                viewCenterY - smallR,
                currentTagX + smallR,
                viewCenterY + smallR);

        //进度位置的外圆点
        canvas.drawArc(pieOval,0f, 360f, true, paintEndBig);
        //进度位置的内圆点
        canvas.drawArc(pieOvalIn,0f, 360f, true, paintSmall);

    }

    /**
     * 设置进度
     * @param progress int 0~100
     */
    public void setProgress(int progress){
        // invalidate makes onDraw run again with the new value.
        this.progress = progress;
        invalidate();
    }
}
