/*
 * Extends the X5 WebView so that one registered listener is told on every scroll change whether
 * the page sits at its bottom, at its top, or in between.
 */
package cn.synelix.yuedong.oa.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * @ClassName: X5WebView
 * @Description: 覆盖WebView以实现更多定制功能
 */
public class X5WebView extends WebView {

    private OnScrollChangeListener listener;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.getView().setClickable(true);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scaling content height matches it to screen pixels. For example, content 1000 × scale 2
        // = 2000, and view height 800 + scrollY 1200 = 2000, so this counts as the bottom.
        float webViewContentHeight = getContentHeight() * getScale();
        float webViewCurrentHeight = (getHeight() + getView().getScrollY());
        if (listener != null) {
            // The tolerance under 1 absorbs float rounding, and bottom is tested before top.
            if ((Math.abs(webViewContentHeight - webViewCurrentHeight) < 1)) {//判断是否滚动到底部
                listener.onPageEnd(l, t, oldl, oldt);
            } else if (getView().getScrollY() == 0) {//判断是否滚动到顶部
                listener.onPageTop(l, t, oldl, oldt);
            } else {
                listener.onPageScroll(l, t, oldl, oldt);
            }
        }
    }

    /**
     * Holds one listener: a later call replaces it, and null stops callbacks.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        this.listener = l;
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onPageScroll(int l, int t, int oldl, int oldt);
    }
}
