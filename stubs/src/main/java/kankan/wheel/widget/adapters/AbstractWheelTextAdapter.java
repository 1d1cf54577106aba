/*
 * Stand-in for kankan.wheel.widget.adapters.AbstractWheelTextAdapter (android-wheel, not served):
 * a wheel adapter whose items are texts, shown centred in TextViews.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** The text of item index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Unlike the android-wheel adapter, which returns null for an out-of-range index, nothing
        // is checked.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        view.setTextColor(0xFF333333);
        view.setText(getItemText(index));
        return view;
    }
}
