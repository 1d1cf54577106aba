/*
 * Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.0.x, not
 * served): a layout holding an optional header (a child implementing RefreshHeader) and one
 * content view. Pulling the content down at its top moves both (Translate); released past the
 * header's height it refreshes: the header goes None -> PullDownToRefresh -> ReleaseToRefresh ->
 * Refreshing, the refresh listener runs, and finishRefresh() shows the finish and closes it.
 * autoRefresh() does the same without a finger.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private final RefreshKernel kernel = new RefreshKernel() {
    };
    private final int touchSlop;
    private RefreshHeader header;
    private View content;
    private int headerHeight;
    private int spinner;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean dragging;
    private float downY;
    private float lastY;
    private ValueAnimator animator;
    private OnRefreshListener refreshListener;
    private OnMultiPurposeListener multiPurposeListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!canPull() || state != RefreshState.None) {
            return false;
        }
        if (header != null && headerHeight == 0) {
            View view = header.getView();
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setHeaderHeight(view.getMeasuredHeight());
        }
        // Passes through the pull states at once, with no pull animation; the library's
        // autoRefresh animates the header down before it refreshes.
        setState(RefreshState.PullDownToRefresh);
        setState(RefreshState.ReleaseToRefresh);
        startRefresh();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // Starts closing at once; the library's no-argument finishRefresh first keeps the refresh
        // shown for a minimum time after it began.
        if (state == RefreshState.Refreshing) {
            int delay = header == null ? 0 : header.onFinish(this, true);
            setState(RefreshState.RefreshFinish);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateSpinner(0, RefreshState.None);
                }
            }, Math.max(0, delay));
        }
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        if (header != null) {
            View view = header.getView();
            measureChild(view, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setHeaderHeight(view.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (header != null) {
            View view = header.getView();
            view.layout(left, top - view.getMeasuredHeight(), left + view.getMeasuredWidth(), top);
        }
    }

    /**
     * Pulls start only from touch events here; the library also takes pulls through nested
     * scrolling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartDrag(ev)) {
                    startDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (!canStartDrag(ev)) {
                        return true;
                    }
                    startDrag(ev);
                }
                // Half the finger's way, so the pull feels damped.
                int next = spinner + (int) ((ev.getY() - lastY) / 2);
                lastY = ev.getY();
                // The pull follows the finger at half speed up to a hard stop at 2.5 header
                // heights, so a 100 px header allows at most 250 px; the library instead damps the
                // pull more and more past the header height.
                moveSpinner(Math.max(0, Math.min(maxDragHeight(), next)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else {
                        animateSpinner(0, RefreshState.None);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    private boolean canPull() {
        return enableRefresh && content != null
                && (state == RefreshState.None || state == RefreshState.PullDownToRefresh || state == RefreshState.ReleaseToRefresh);
    }

    private boolean canStartDrag(MotionEvent ev) {
        return canPull() && ev.getY() - downY > touchSlop && !canScrollUp(content);
    }

    /** Whether the view, or a view inside it (such as a web view's inner view), can scroll up. */
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        // Any visible child that can scroll up blocks the pull, wherever the finger is; the
        // library asks only the views under the touch point.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        lastY = ev.getY();
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private int maxDragHeight() {
        return headerHeight * 5 / 2;
    }

    private void setHeaderHeight(int height) {
        if (height != headerHeight) {
            headerHeight = height;
            header.onInitialized(kernel, height, maxDragHeight());
        }
    }

    private void setState(RefreshState newState) {
        if (state != newState) {
            RefreshState oldState = state;
            state = newState;
            if (header != null) {
                header.onStateChanged(this, oldState, newState);
            }
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(headerHeight, null);
        if (header != null) {
            header.onStartAnimator(this, headerHeight, maxDragHeight() - headerHeight);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /** Moves header and content to offset px; a pull also sets the pull states. */
    private void moveSpinner(int offset) {
        spinner = offset;
        content.setTranslationY(offset);
        if (header != null) {
            header.getView().setTranslationY(offset);
        }
        if (dragging) {
            setState(offset >= headerHeight && headerHeight > 0 ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        }
        float percent = headerHeight == 0 ? 0 : offset * 1f / headerHeight;
        int extendHeight = maxDragHeight() - headerHeight;
        if (dragging) {
            if (header != null) {
                header.onPullingDown(percent, offset, headerHeight, extendHeight);
            }
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderPulling(header, percent, offset, headerHeight, maxDragHeight());
            }
        } else {
            if (header != null) {
                header.onReleasing(percent, offset, headerHeight, extendHeight);
            }
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderReleasing(header, percent, offset, headerHeight, maxDragHeight());
            }
        }
    }

    /** Animates to offset px, then sets endState (if not null). */
    private void animateSpinner(int offset, final RefreshState endState) {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        if (spinner == offset || content == null) {
            if (endState != null) {
                setState(endState);
            }
            return;
        }
        animator = ValueAnimator.ofInt(spinner, offset).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == animator) {
                    moveSpinner((Integer) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation == animator) {
                    animator = null;
                    if (endState != null) {
                        setState(endState);
                    }
                }
            }
        });
        animator.start();
    }
}
