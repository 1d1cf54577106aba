/*
 * Feeds a list of strings to a wheel: the item count is the list size, and each index shows its
 * entry unchanged.
 */
package cn.synelix.yuedong.oa.adapter;

import android.content.Context;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter of the birthday picker: shows each list entry ("1990年", "5月", "12日") as it is.
 */
public class DatePickerAdapter extends AbstractWheelTextAdapter {

    private final List<String> list;

    /**
     * The list reference is kept rather than copied, so later changes to that list reach the
     * wheel.
     */
    public DatePickerAdapter(Context context, List<String> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index);
    }
}
