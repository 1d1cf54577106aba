/*
 * Pull-to-refresh header for SmartRefreshLayout, built in code as a centred horizontal row holding
 * an icon and a white tip text. The layout drives it through onStateChanged, which swaps icon,
 * text and rotation for pulling, releasing and refreshing, and then through onFinish, which shows
 * a done message and stops the spin. Callbacks for drag progress, colours and initialisation are
 * left empty.
 */
package cn.synelix.yuedong.oa.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.synelix.yuedong.oa.R;
import cn.synelix.yuedong.oa.sdk.util.DisplayMetricsUtil;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * 自定义的Smart Refresh Layout Header
 */

public class RefreshHeaderView extends LinearLayout implements RefreshHeader {

    /**
     * Arrow shown while pulling; swapped for refreshingDrawable during Refreshing and back again
     * when the state returns to None or PullDownToRefresh.
     */
    private Drawable refreshArrowDrawable;//刷新箭头
    private Drawable refreshingDrawable;
    private ImageView headerImage;//箭头
    /**
     * Set only when the state becomes Refreshing; onFinish cancels it, so it expects a Refreshing
     * state to have come first.
     */
    private ViewPropertyAnimator imageAnimator;
    private TextView headerTipText;//提示

    /**
     * Every constructor builds the same child views through initView.
     */
    public RefreshHeaderView(Context context) {
        super(context);
        initView(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * This four-argument LinearLayout constructor exists only from API 21.
     */
    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * 初始化
     */
    private void initView(Context context, AttributeSet attrs) {
//        获得父布局对象
        LinearLayout linearLayout = new LinearLayout(context);
//        父布局容器对象
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
//        设置父布局容器对象
        linearLayout.setLayoutParams(params);
//        设置父布局高度
        params.height = DisplayMetricsUtil.dip2px(50.0f);
//        设置父布局重力
        linearLayout.setGravity(Gravity.CENTER);
//        设置父布局内部子View排序,水平排序
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

//          获取箭头
        refreshArrowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_refresh_arrow);

//        获取动画样式
        refreshingDrawable = ContextCompat.getDrawable(context, R.drawable.icon_refreshing);

//        箭头/指示图标
        headerImage = new ImageView(context);
//        图标容器对象
        LinearLayout.LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
//        设置图标容器
        headerImage.setLayoutParams(imageParams);
//        设置图标样式
        headerImage.setImageDrawable(refreshArrowDrawable);
//        将箭头/指示图标放入父布局
        linearLayout.addView(headerImage);

//        提示文字
        headerTipText = new TextView(context);
//        设置文字内容
        headerTipText.setText("文字");
//        设置文字颜色
        headerTipText.setTextColor(Color.WHITE);
//        设置文字大小
        headerTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
//        文字父布局容器
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
//        设置文字侧边缩进
        textParams.setMargins(DisplayMetricsUtil.dip2px(10.0f), 0, 0, 0);
//        设置文字父布局
        headerTipText.setLayoutParams(textParams);
//        将文字放入父布局
        linearLayout.addView(headerTipText);
//        将父布局放入RefreshHeader
        addView(linearLayout);
    }


    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate: the header moves down together with the pulled content.
        return SpinnerStyle.Translate;
    }

    /**
     * Theme colours are ignored, so the tip text stays white.
     */
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    //在刷新完成时做处理
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Stays on screen for the delay returned below.
        headerTipText.setText("刷新完成");
        imageAnimator.cancel();
        // Snaps the icon back to 0 degrees within 1 ms so the next pull starts upright.
        headerImage.animate().rotation(0).setDuration(1);
        // Milliseconds the layout waits, keeping the finished message visible, before it hides the
        // header.
        return 500;
    }

    /*不使用监听**/
    @Override
    public void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed here leave the icon and text as they are.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                headerImage.setImageDrawable(refreshArrowDrawable);
                headerTipText.setText("下拉更新");
                // Undoes the 180-degree flip from ReleaseToRefresh when the user drags back up.
                headerImage.animate().rotation(0);
                break;
            case Refreshing:
                headerTipText.setText("加载中...");
                headerImage.setImageDrawable(refreshingDrawable);
                // Animates to an absolute 720 degrees, two full turns over 1500 ms; because
                // onFinish resets rotation to 0, the next refresh spins again.
                imageAnimator = headerImage.animate().rotation(720).setDuration(1500);
                break;
            case ReleaseToRefresh:
                headerTipText.setText("释放更新");
                // Flips the arrow to hint that releasing will refresh.
                headerImage.animate().rotation(180);
                break;
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public View getView() {
        // The header is its own view, so the layout adds this LinearLayout directly.
        return this;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

}
