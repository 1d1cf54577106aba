/*
 * Draws a round direction pad whose ring is cut into four quarter sectors, and reports presses and
 * releases on those sectors to a listener. onSizeChanged builds each sector's outline, its hit
 * Region and a small chevron, all in coordinates centred on the view. onDraw and onTouchEvent both
 * shift by half the width and height, so they share those coordinates. A press records the sector
 * under the finger, fires that sector's down callback and highlights it; a release fires the up
 * callback only when it lands in the same sector. Until onSizeChanged has run, the regions are
 * empty and every touch maps to no sector.
 */
package cn.synelix.yuedong.oa.monitor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.synelix.yuedong.oa.monitor.R;

public class ControlView extends View {
    /**
     * Sector codes returned by getTouchedPath and stored in touchAction and currentAction; -1
     * means no sector, which covers the centre hole, the corners, or no touch in progress.
     */
    private static final int UP = 0x01;
    private static final int DOWN = 0x02;
    private static final int LEFT = 0x03;
    private static final int RIGHT = 0x04;
    private Paint paint = new Paint();
    private Paint arrowPaint = new Paint();
    private Path upPath, downPath, leftPath, rightPath;
    private Path upArrowPath, downArrowPath, leftArrowPath, rightArrowPath;
    private Region upRegion, downRegion, leftRegion, rightRegion;
    private int normalColor, clickColor, strokeColor, arrowColor;
    private float alpha;
    private int x, y;
    /**
     * Sector where the current gesture started; it is compared with the release sector so the up
     * callback fires only when press and release fall in the same sector.
     */
    private int touchAction = -1;
    /**
     * Sector that onDraw highlights with clickColor; it is set on press and cleared only on
     * release or cancel, so moving the finger keeps the pressed sector lit.
     */
    private int currentAction = -1;
    private onControlClickListener listener;

    public ControlView(Context context) {
        this(context, null);
    }

    public ControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Creates the empty geometry objects that onSizeChanged fills, then reads colours and alpha
     * from the view's XML attributes, falling back to app colour resources and full opacity.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        upPath = new Path();
        downPath = new Path();
        leftPath = new Path();
        rightPath = new Path();
        upArrowPath = new Path();
        downArrowPath = new Path();
        leftArrowPath = new Path();
        rightArrowPath = new Path();
        upRegion = new Region();
        downRegion = new Region();
        leftRegion = new Region();
        rightRegion = new Region();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ControlView);
        normalColor = a.getColor(R.styleable.ControlView_normalColor, getResources().getColor(R.color.monitor_white));
        clickColor = a.getColor(R.styleable.ControlView_clickColor, getResources().getColor(R.color.monitor_control_blue));
        strokeColor = a.getColor(R.styleable.ControlView_strokeColor, getResources().getColor(R.color.monitor_line));
        arrowColor = a.getColor(R.styleable.ControlView_arrowColor, getResources().getColor(R.color.monitor_login_button));
        alpha = a.getFloat(R.styleable.ControlView_alpha, 1.0f);
        a.recycle();
        paint.setStrokeWidth(2.0f);
        arrowPaint.setColor(arrowColor);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(3.0f);
        // alpha goes to View.setAlpha, so it fades the whole view, including the highlight and the
        // arrows, not just one paint.
        setAlpha(alpha);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A later size starts from empty paths.
        for (Path path : new Path[]{upPath, downPath, leftPath, rightPath, upArrowPath, downArrowPath, leftArrowPath, rightArrowPath}) {
            path.reset();
        }
        // Region.setPath needs a clip region; this one spans ±w by ±h, which holds every centred
        // point of the pad because the outer radius is at most half the smaller side.
        Region clip = new Region(-w, -h, w, h);
        // For a 400 by 300 view, radius = 150 and smallRadius = 60, so each sector is a ring slice
        // 90 px thick around a 60 px dead hole in the middle.
        int radius = Math.min(w, h) / 2;
        RectF out = new RectF(-radius, -radius, radius, radius);
        int smallRadius = Math.min(w, h) / 5;
        RectF in = new RectF(-smallRadius, -smallRadius, smallRadius, smallRadius);
        // Angles run clockwise from the positive x axis because y grows downward, so -45..45 is
        // the right side; each sector traces the outer arc forward, then the inner arc backwards
        // with a negative sweep, and close() joins the ends into a ring wedge.
        rightPath.addArc(out, -45, 90);
        rightPath.arcTo(in, 45, -90);
        rightPath.close();
        rightRegion.setPath(rightPath, clip);
        downPath.addArc(out, 45, 90);
        downPath.arcTo(in, 135, -90);
        downPath.close();
        downRegion.setPath(downPath, clip);
        leftPath.addArc(out, 135, 90);
        leftPath.arcTo(in, 225, -90);
        leftPath.close();
        leftRegion.setPath(leftPath, clip);
        upPath.addArc(out, 225, 90);
        upPath.arcTo(in, -45, -90);
        upPath.close();
        upRegion.setPath(upPath, clip);

        // Chevrons sit between 7r and 8r from the centre; with radius 150, r = 15, so the down
        // chevron runs (-15,105) to (0,120) to (15,105), inside the ring whose inner edge is at
        // 60.
        int r = radius / 10;

        downArrowPath.moveTo(-r, 7 * r);
        downArrowPath.lineTo(0, 8 * r);
        downArrowPath.lineTo(r, 7 * r);

        upArrowPath.moveTo(-r, -7 * r);
        upArrowPath.lineTo(0, -8 * r);
        upArrowPath.lineTo(r, -7 * r);

        leftArrowPath.moveTo(-7 * r, -r);
        leftArrowPath.lineTo(-8 * r, 0);
        leftArrowPath.lineTo(-7 * r, r);

        rightArrowPath.moveTo(7 * r, r);
        rightArrowPath.lineTo(8 * r, 0);
        rightArrowPath.lineTo(7 * r, -r);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch points are shifted to the centre origin the regions use; in a 400 by 300 view a
        // touch at (200, 20) becomes (0, -130), which falls in the up sector.
        x = (int) event.getX();
        x -= getWidth() / 2;
        y = (int) event.getY();
        y -= getHeight() / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchAction = getTouchedPath(x, y);
                currentAction = touchAction;
                Log.d("ControlView", "按下区域 " + touchAction);
                if (touchAction != -1 && listener != null) {
                    if (touchAction == UP) {
                        listener.onUpDownClick();
                    } else if (touchAction == RIGHT) {
                        listener.onRightDownClick();
                    } else if (touchAction == DOWN) {
                        listener.onDownDownClick();
                    } else if (touchAction == LEFT) {
                        listener.onLeftDownClick();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d("ControlView", "x " + x + " y " + y);
                // The up callback needs the release point to hit the same sector as the press;
                // sliding off to another sector or the centre gives no up callback, even though
                // the down callback has already fired.
                currentAction = getTouchedPath(x, y);
                if (currentAction == touchAction && currentAction != -1) {
                    if (listener != null) {
                        if (currentAction == UP) {
                            listener.onUpUpClick();
                        } else if (currentAction == RIGHT) {
                            listener.onRightUpClick();
                        } else if (currentAction == DOWN) {
                            listener.onDownUpClick();
                        } else if (currentAction == LEFT) {
                            listener.onLeftUpClick();
                        }
                    }
                }
                // Both codes go back to -1 so the highlight clears and the next gesture starts
                // fresh.
                touchAction = -1;
                currentAction = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                touchAction = -1;
                currentAction = -1;
                break;
        }
        // Every event triggers a redraw, and returning true for all of them keeps this view
        // receiving the rest of the gesture after ACTION_DOWN.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moving the origin to the centre lets the paths built in onSizeChanged be drawn as they
        // are.
        canvas.translate(getWidth() / 2, getHeight() / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(normalColor);
        canvas.drawPath(rightPath, paint);
        canvas.drawPath(leftPath, paint);
        canvas.drawPath(upPath, paint);
        canvas.drawPath(downPath, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        canvas.drawPath(rightPath, paint);
        canvas.drawPath(leftPath, paint);
        canvas.drawPath(upPath, paint);
        canvas.drawPath(downPath, paint);
        // The pressed sector is painted over its normal fill and outline; nothing is highlighted
        // while currentAction is -1.
        paint.setColor(clickColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        switch (currentAction) {
            case UP:
                canvas.drawPath(upPath, paint);
                break;
            case RIGHT:
                canvas.drawPath(rightPath, paint);
                break;
            case DOWN:
                canvas.drawPath(downPath, paint);
                break;
            case LEFT:
                canvas.drawPath(leftPath, paint);
                break;
        }
        paint.setColor(normalColor);
        canvas.drawPath(upArrowPath, arrowPaint);
        canvas.drawPath(downArrowPath, arrowPaint);
        canvas.drawPath(leftArrowPath, arrowPaint);
        canvas.drawPath(rightArrowPath, arrowPaint);
    }

    /**
     * Checks the regions in up, right, down, left order and returns the first hit, so a point on a
     * shared diagonal edge goes to the earlier sector; points in the centre hole or outside the
     * outer circle give -1.
     */
    private int getTouchedPath(int x, int y) {
        int result = -1;
        if (upRegion.contains(x, y)) {
            result = UP;
        } else if (rightRegion.contains(x, y)) {
            result = RIGHT;
        } else if (downRegion.contains(x, y)) {
            result = DOWN;
        } else if (leftRegion.contains(x, y)) {
            result = LEFT;
        }
        return result;
    }

    public void setOnControlClickListener(onControlClickListener listener) {
        this.listener = listener;
    }

    /**
     * The colour setters only store the value, so a new colour appears at the next redraw, such as
     * the next touch.
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setClickColor(int clickColor) {
        this.clickColor = clickColor;
    }

    public void setArrowColor(int arrowColor) {
        this.arrowColor = arrowColor;
        arrowPaint.setColor(arrowColor);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Each sector has a press callback, named ending in DownClick and fired on ACTION_DOWN, and a
     * release callback, named ending in UpClick and fired on ACTION_UP in the same sector.
     */
    public interface onControlClickListener {
        void onUpDownClick();

        void onUpUpClick();

        void onDownDownClick();

        void onDownUpClick();

        void onLeftDownClick();

        void onLeftUpClick();

        void onRightDownClick();

        void onRightUpClick();
    }
}
