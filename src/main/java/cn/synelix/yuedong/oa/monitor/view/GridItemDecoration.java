/*
 * Spaces grid items in a RecyclerView so that every column keeps the same width, and paints those
 * gaps in the line colour. getItemOffsets splits each gap of mSizeGridSpacingPx between two
 * neighbouring items. Outer columns get no outside margin, every item gets the same total
 * horizontal offset, and only items after the first row get a top gap. onDraw then fills strips
 * beside and below each attached child to mirror those offsets. It carries the needLeftSpacing
 * flag from one child to the next, so children are expected in row order.
 */
package cn.synelix.yuedong.oa.monitor.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.synelix.yuedong.oa.monitor.R;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap width in pixels between items (g below) and the number of columns (n); n is a divisor in
     * both methods, so it must be positive.
     */
    private int mSizeGridSpacingPx;
    private int mGridSize;

    /**
     * Set by a first-column child in onDraw so that the next child paints the wider left strip a
     * second column gets; each other branch resets it.
     */
    private boolean needLeftSpacing = false;

    public GridItemDecoration(int gridSpacingPx, int gridSize) {
        mSizeGridSpacingPx = gridSpacingPx;
        mGridSize = gridSize;
    }

    /**
     * 计算每个item的偏移：
     * 第一行顶部为0，其他行顶部为mSizeGridSpacingPx；
     * 每行第一列左边和最后一列右边为0。
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item's horizontal offsets add up to t = g*(n-1)/n, computed next in integer math,
        // so all columns lose the same width; with g = 12 and n = 3, t = 8.
        super.getItemOffsets(outRect, view, parent, state);
        //第一列右边距和最后一列左边距
        int totalSpacing = mSizeGridSpacingPx * (mGridSize - 1) / mGridSize;

        // Row and column come from the adapter position, so the first n positions form the top row
        // with no top gap.
        int index = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition(); // item position

        //第一行
        if (index < mGridSize) {
            //第一行top都设为0
            outRect.top = 0;
        } else {
            //其他行top都设为mSizeGridSpacingPx
            outRect.top = mSizeGridSpacingPx;
        }

        // The second column is told by its position, so it gets its offsets whichever item was
        // measured before it.
        if (index % mGridSize == 0) { //第一列
            // With n = 1 every item lands here and t is 0, so items get no side offsets; with n =
            // 2 the second column is caught by the last-column test before the index % n == 1
            // test.
            outRect.left = 0;
            //设定一个初始的右边距
            outRect.right = totalSpacing;
        } else if ((index + 1) % mGridSize == 0) {
            //最后一列
            outRect.right = 0;
            outRect.left = totalSpacing;
        } else if (index % mGridSize == 1) {//上一个为第一列
            //补足与第一列右边距之间的间距
            outRect.left = mSizeGridSpacingPx - totalSpacing;
            // For n = 3 and g = 12 (t = 8), index 1 gets left 4 and right 4, so both gaps total
            // 12: 8 + 4 and 4 + 8.
            if ((index + 2) % mGridSize == 0) { //倒数第二列
                outRect.right = mSizeGridSpacingPx - totalSpacing;
            } else {
                //回退一步，使之与下一列的左边对齐
                outRect.right = mSizeGridSpacingPx / 2;
            }
        } else {
            // For n = 4 and g = 12 (t = 9), column 1 gets 3 and 6 and column 2 gets 6 and 3, so
            // every gap is 12 (9+3, 6+6, 3+9) and each item still totals 9.
            if ((index + 2) % mGridSize == 0) {
                //倒数第二列右边往左边靠，不然最右边会缺失一点距离
                //回退一步，使之与上一列的右边对齐
                outRect.left = mSizeGridSpacingPx / 2;
                outRect.right = mSizeGridSpacingPx - totalSpacing;
            } else {
                //回退一步，使之与上一列的右边对齐
                outRect.left = mSizeGridSpacingPx / 2;
                outRect.right = mSizeGridSpacingPx / 2;
            }
        }
        // Vertical gaps come only from the top offset of later rows, so the last row has nothing
        // below it.
        outRect.bottom = 0;
    }

    /**
     * 用分割线颜色绘制每个item左右和底部的间距
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // ItemDecoration.onDraw paints before the children, so these strips show only in the gaps
        // that getItemOffsets left around each item.
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.monitor_line));
        paint.setStyle(Paint.Style.FILL);
        int totalSpacing = mSizeGridSpacingPx * (mGridSize - 1) / mGridSize;
        //遍历每个子view
        int childCount = parent.getChildCount();
        // Columns here come from the child index i among the attached children, not from the
        // adapter position that getItemOffsets uses.
        for (int i = 0; i < childCount; i++) {
            final View childView = parent.getChildAt(i);

            float childLeft = childView.getX();
            float childTop = childView.getY();
            int width = childView.getWidth();
            int height = childView.getHeight();
            if (i % mGridSize == 0) {//第一列
                needLeftSpacing = true;//下一个需要左边距
                //绘制右边距
                c.drawRect(childLeft + width,
                        childTop,
                        childLeft + width + totalSpacing,
                        childTop + height,
                        paint);
                //绘制底边距
                c.drawRect(childLeft,
                        childTop + height,
                        childLeft + width + totalSpacing,
                        childTop + height + mSizeGridSpacingPx,
                        paint);
            } else if ((i + 1) % mGridSize == 0) {//最后一列
                needLeftSpacing = false;//下一行从头开始
                //绘制左边距
                c.drawRect(childLeft - totalSpacing,
                        childTop,
                        childLeft,
                        childTop + height,
                        paint);
                //绘制底边距
                c.drawRect(childLeft - totalSpacing,
                        childTop + height,
                        childLeft + width + totalSpacing,
                        childTop + height + mSizeGridSpacingPx,
                        paint);
            } else if (needLeftSpacing) {//上一个为第一列
                // Matches the second-column case of getItemOffsets: the left strip is g - t and
                // the right strip is g - t or g/2, and the bottom strip spans both so it meets the
                // strips beside it.
                needLeftSpacing = false;

                //绘制左边距
                c.drawRect(childLeft - (mSizeGridSpacingPx - totalSpacing),
                        childTop,
                        childLeft,
                        childTop + height,
                        paint);

                int horizontalRightSpacing;
                if ((i + 2) % mGridSize == 0) {//倒数第二列
                    horizontalRightSpacing = mSizeGridSpacingPx - totalSpacing;
                } else {
                    horizontalRightSpacing = mSizeGridSpacingPx / 2;
                }
                //绘制右边距
                c.drawRect(childLeft + width,
                        childTop,
                        childLeft + width + horizontalRightSpacing,
                        childTop + height,
                        paint);
                //绘制底边距
                c.drawRect(childLeft - (mSizeGridSpacingPx - totalSpacing),
                        childTop + height,
                        childLeft + width + horizontalRightSpacing,
                        childTop + height + mSizeGridSpacingPx,
                        paint);
            } else if ((i + 2) % mGridSize == 0) {//倒数第二列
                // Matches the offsets of the second-to-last column, left g/2 and right g - t; with
                // n = 4 and g = 12 those are 6 and 3.
                needLeftSpacing = false;//下一个无需左边距

                //绘制左边距
                c.drawRect(childLeft - mSizeGridSpacingPx / 2,
                        childTop,
                        childLeft,
                        childTop + height,
                        paint);
                //绘制右边距
                c.drawRect(childLeft + width,
                        childTop,
                        childLeft + width + mSizeGridSpacingPx - totalSpacing,
                        childTop + height,
                        paint);
                //绘制底边距
                c.drawRect(childLeft - mSizeGridSpacingPx / 2,
                        childTop + height,
                        childLeft + width + mSizeGridSpacingPx - totalSpacing,
                        childTop + height + mSizeGridSpacingPx,
                        paint);
            } else {//其他列左右各为g/2
                needLeftSpacing = false;

                //绘制左边距
                c.drawRect(childLeft - mSizeGridSpacingPx / 2,
                        childTop,
                        childLeft,
                        childTop + height,
                        paint);
                //绘制右边距
                c.drawRect(childLeft + width,
                        childTop,
                        childLeft + width + mSizeGridSpacingPx / 2,
                        childTop + height,
                        paint);
                //绘制底边距
                c.drawRect(childLeft - mSizeGridSpacingPx / 2,
                        childTop + height,
                        childLeft + width + mSizeGridSpacingPx / 2,
                        childTop + height + mSizeGridSpacingPx,
                        paint);
            }
        }
        super.onDraw(c, parent, state);
    }
}
