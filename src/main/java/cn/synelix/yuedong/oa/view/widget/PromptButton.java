/*
 * Carries one button's label, colour and listener for PromptDialog, which reads the
 * package-private fields directly.
 */
package cn.synelix.yuedong.oa.view.widget;

import android.graphics.Color;

import cn.synelix.yuedong.oa.interfaze.PromptButtonListener;

/**
 * 选项框中的一个按钮
 */
public class PromptButton {
    /**
     * Returned by getId(), so whoever handles a click can tell which button it was.
     */
    private final int id;
    final String text;
    final PromptButtonListener listener;
    /**
     * Black unless setTextColor() is called before the sheet is shown, since the colour is read
     * only when the row is built.
     */
    int textColor = Color.BLACK;

    public PromptButton(int id, String text, PromptButtonListener listener) {
        this.id = id;
        this.text = text;
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
