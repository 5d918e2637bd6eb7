package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter base of the wheel: the item count and the views the wheel draws.
 */
public abstract class AbstractWheelAdapter {
    // Returns the number of items
    public abstract int getItemsCount();

    // Returns the view of the item at the given index, reusing convertView when it is not null
    public abstract View getItem(int index, View convertView, ViewGroup parent);

    // Returns the view shown where there is no item, reusing convertView when it is not null
    public abstract View getEmptyItem(View convertView, ViewGroup parent);
}
