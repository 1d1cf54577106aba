/*
 * Turns two-finger pinches into zoom steps. Every touch goes to a ScaleGestureDetector, and each
 * scale step calls zoom, which keeps a scale between 1 and 8 and the picture rectangle. The
 * listener gets onZoomBig or onZoomSmall when the direction changes, onZoomChange with copies of
 * the old and new rectangle on each step, and the matching cancel call when the pinch ends.
 */
package cn.synelix.yuedong.oa.monitor.live;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

/**
 * 支持双指缩放的视频画面: a pinch reports the picture's rectangle before and after each step
 * (in view coordinates, the view itself being 1x) and whether it grows or shrinks.
 */
public class CustomSurfaceView extends SurfaceView {
    private static final float MAX_SCALE = 8f;

    private final ScaleGestureDetector detector;
    private OnZoomListener listener;
    private float scale = 1f;
    /**
     * Picture bounds in view coordinates. The rectangle is empty until the first zoom step fills
     * it with the view's size.
     */
    private final Rect picture = new Rect();
    /**
     * 1 while growing, -1 while shrinking, 0 between gestures.
     */
    private int direction;

    public CustomSurfaceView(Context context) {
        this(context, null);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoom(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                // Only the direction of the last step is cancelled. A pinch that never changed the
                // scale leaves direction at 0 and sends nothing.
                if (listener != null && direction > 0) {
                    listener.onZoomBigCancel();
                } else if (listener != null && direction < 0) {
                    listener.onZoomSmallCancel();
                }
                direction = 0;
            }
        });
    }

    public void setOnZoomListener(OnZoomListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the view receiving the move and up events of the same gesture.
        detector.onTouchEvent(event);
        return true;
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (picture.isEmpty()) {
            picture.set(0, 0, getWidth(), getHeight());
        }
        // The product of the current scale and the step's factor, clamped to the range 1 to 8. For
        // example, scale 7 with factor 1.5 gives 8. At scale 1 a shrinking step gives 1 again, so
        // the next check returns.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // Without a listener the whole step is dropped, scale included, so the picture stays as
        // last reported.
        if (newScale == scale || listener == null) {
            return;
        }
        int step = newScale > scale ? 1 : -1;
        // The start callbacks fire once per change of direction, not once per step. A pinch that
        // grows and then shrinks gets onZoomBig followed by onZoomSmall.
        if (step != direction) {
            direction = step;
            if (step > 0) {
                listener.onZoomBig();
            } else {
                listener.onZoomSmall();
            }
        }
        float ratio = newScale / scale;
        Rect old = new Rect(picture);
        // The point under the fingers stays put; the picture never leaves the view's edges.
        int left = (int) (focusX - (focusX - picture.left) * ratio);
        int top = (int) (focusY - (focusY - picture.top) * ratio);
        int width = (int) (getWidth() * newScale);
        int height = (int) (getHeight() * newScale);
        // The clamp keeps left between the view width minus the picture width and 0, so no gap
        // shows at either edge. In the example, left stays -500 within -1000..0, giving
        // (-500,-250,1500,750).
        left = Math.min(0, Math.max(getWidth() - width, left));
        top = Math.min(0, Math.max(getHeight() - height, top));
        picture.set(left, top, left + width, top + height);
        scale = newScale;
        // Both rectangles are fresh copies, so the listener may keep them while picture keeps
        // changing.
        listener.onZoomChange(old, new Rect(picture));
    }

    public interface OnZoomListener {
        void onZoomChange(Rect oldBounds, Rect newBounds);

        void onZoomBig();

        void onZoomSmall();

        void onZoomBigCancel();

        void onZoomSmallCancel();
    }
}
