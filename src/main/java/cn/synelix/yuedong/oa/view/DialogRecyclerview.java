/*
 * RecyclerView whose measured height is capped at two thirds of the screen height.
 */
package cn.synelix.yuedong.oa.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.blankj.utilcode.util.ScreenUtils;

public class DialogRecyclerview extends RecyclerView {

    public DialogRecyclerview(Context context) {
        super(context);
    }

    public DialogRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogRecyclerview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int expandSpec;
        int maxHeight = (int) (ScreenUtils.getScreenHeight() * 2 / 3.0);
        // A larger offered height becomes an AT_MOST spec of the cap, so the list may be shorter
        // but never taller; a 1920 px screen caps at 1280. Smaller sizes, including an UNSPECIFIED
        // spec of size 0, pass through unchanged.
        if (MeasureSpec.getSize(heightSpec) > maxHeight) {
            expandSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } else {
            expandSpec = heightSpec;
        }
        super.onMeasure(widthSpec, expandSpec);
    }
}
