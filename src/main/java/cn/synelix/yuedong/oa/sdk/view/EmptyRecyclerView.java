/*
 * Keeps a list and its empty view mutually exclusive. An observer on the current adapter calls
 * updateEmptyView() whenever items change, and setAdapter() and setEmptyView() call it directly.
 * So whichever of the two is set first, the right view ends up visible.
 */
package cn.synelix.yuedong.oa.sdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView that shows an empty view in its place while its adapter has no items.
 */
public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * Only whole-data changes, insertions and removals can change the item count. Range changes
     * and moves leave the count as it is, so those callbacks are not overridden.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            // Unregistering first stops a replaced adapter from still toggling visibility when its
            // own data changes.
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Runs even for a null adapter, which counts as empty.
        updateEmptyView();
    }

    /**
     * A view without a parent is placed beside this list, in the list's size.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // The view must be non-null. A view already in a layout is left where it is. One without a
        // parent is added only if this list sits inside a ViewGroup, right after the list, copying
        // just its width and height, so margins and weights are not carried over.
        if (emptyView.getParent() == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            ViewGroup.LayoutParams params = getLayoutParams();
            parent.addView(emptyView, parent.indexOfChild(this) + 1,
                    new ViewGroup.LayoutParams(params.width, params.height));
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // The list goes GONE rather than INVISIBLE when empty, so it takes no space beside the
        // empty view.
        setVisibility(empty ? GONE : VISIBLE);
    }
}
