/*
 * Stand-in for kankan.wheel.widget.OnWheelChangedListener (android-wheel, not served).
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

    /** The wheel's current item changed from oldValue to newValue. */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
