/*
 * Stand-in for kankan.wheel.widget.adapters.WheelViewAdapter (android-wheel, not served): the
 * items a WheelView shows.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    /** The view of item index; convertView is an earlier view of this adapter to reuse, or null. */
    View getItem(int index, View convertView, ViewGroup parent);
}
