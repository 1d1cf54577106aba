/*
 * Stand-in for kankan.wheel.widget.WheelView (android-wheel, not served): a column of the
 * adapter's items with the current one in the middle row, highlighted. Dragging moves it one item
 * per row height, tapping a row moves that row's item to the middle; with setCyclic(true) it wraps
 * around. Each change of the current item is reported to the changing listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final int rowHeight;
    private final int touchSlop;
    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private int currentItem;
    private float downY;
    private float lastY;
    private boolean moved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rowHeight = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuild();
    }

    /** Shows the adapter's items; the current item stays, within the new item count. */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        adapter = viewAdapter;
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index the current item (wrapped when cyclic, else kept in range) and reports a change. */
    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        // A non-cyclic wheel clamps an out-of-range index here, whereas the android-wheel
        // WheelView ignores such an index and keeps its current item.
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.abs(event.getY() - downY) > touchSlop;
                // The item changes in whole-row jumps with no animation or fling, unlike
                // android-wheel, which scrolls smoothly and then settles on the nearest item.
                int steps = (int) ((event.getY() - lastY) / rowHeight);
                if (moved && steps != 0) {
                    lastY += steps * rowHeight;
                    // Dragging down brings the earlier items into the middle.
                    setCurrentItem(currentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // A tap moves the tapped row's item to the middle here; the android-wheel
                    // WheelView only reports the tapped item to its clicking listeners.
                    int row = (int) (event.getY() / rowHeight);
                    setCurrentItem(currentItem + row - visibleItems / 2);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void rebuild() {
        removeAllViews();
        int count = count();
        for (int row = 0; row < visibleItems; row++) {
            int index = currentItem + row - visibleItems / 2;
            if (cyclic && count > 0) {
                index = (index % count + count) % count;
            }
            View item = index >= 0 && index < count ? adapter.getItem(index, null, this) : new View(getContext());
            boolean current = row == visibleItems / 2;
            item.setAlpha(current ? 1f : 0.4f);
            if (current) {
                item.setBackgroundColor(0xFFEEEEEE);
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }
}
