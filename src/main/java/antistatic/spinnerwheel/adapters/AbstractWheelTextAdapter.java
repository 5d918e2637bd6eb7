package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {
    // Layout resource of the empty item
    protected int emptyItemResourceId;
    // Layout resource of an item (-1 creates a plain TextView)
    protected int itemResourceId;
    // Resource id of the TextView inside an item layout
    protected int itemTextResourceId;
    private Typeface textTypeface;
    protected Context context;
    protected LayoutInflater inflater;
    // Text color
    private int textColor = -15724528;
    // Text size
    private int textSize = 24;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, -1);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Creates the view for the given layout resource
    private View getView(int i, ViewGroup viewGroup) {
        View inflate;
        // -1 builds a bare TextView, 0 means no view at all, and any other value is inflated
        // without attaching it to the parent.
        switch (i) {
            case -1:
                inflate = new TextView(this.context);
                break;
            case 0:
                return null;
            default:
                inflate = this.inflater.inflate(i, viewGroup, false);
                break;
        }
        return inflate;
    }

    // Finds the TextView of an item view
    private TextView getTextView(View view, int i) {
        try {
            // A text id of 0 means the item view itself must be the TextView. Otherwise null is
            // returned and the text is left unset.
            if (i == 0 && (view instanceof TextView)) {
                return (TextView) view;
            }
            if (i != 0) {
                return (TextView) view.findViewById(i);
            }
            return null;
        } catch (ClassCastException e) {
            throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
    }

    // Returns the view of the item at the given index
    @Override
    public View getItem(int i, View view, ViewGroup viewGroup) {
        // Out-of-range indexes yield null instead of throwing.
        if (i < 0 || i >= getItemsCount()) {
            return null;
        }
        // A recycled view is reused as is, and only its text and styling are refreshed.
        if (view == null) {
            view = getView(this.itemResourceId, viewGroup);
        }
        TextView textView = getTextView(view, this.itemTextResourceId);
        if (textView != null) {
            CharSequence item = getItem(i);
            // A null item is shown as empty text.
            if (item == null) {
                item = "";
            }
            textView.setText(item);
            configureTextView(textView);
        }
        return view;
    }

    // Returns the empty item view
    @Override
    public View getEmptyItem(View view, ViewGroup viewGroup) {
        if (view == null) {
            view = getView(this.emptyItemResourceId, viewGroup);
        }
        if (view instanceof TextView) {
            configureTextView((TextView) view);
        }
        return view;
    }

    // Sets the text color
    public void setTextColor(int i) {
        this.textColor = i;
    }

    // Applies color, size and typeface to an item's text
    protected void configureTextView(TextView textView) {
        // Size, centering, single line and the default color are applied only to TextViews this
        // adapter created itself, so inflated layouts keep their own.
        if (this.itemResourceId == -1) {
            textView.setTextColor(this.textColor);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(this.textSize);
            textView.setLines(1);
        }
        // Any color other than zero or the default overrides the color set in an inflated layout.
        if (!(this.textColor == 0 || this.textColor == -15724528)) {
            textView.setTextColor(this.textColor);
        }
        if (this.textTypeface != null) {
            textView.setTypeface(this.textTypeface);
        } else {
            // Without a custom typeface the sans-serif family is forced, replacing the layout's
            // own.
            textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
    }

    // Sets the item layout resource
    public void setItemResource(int i) {
        this.itemResourceId = i;
    }

    // Sets the item text resource
    public void setItemTextResource(int i) {
        this.itemTextResourceId = i;
    }

    // Returns the text of the item at the given index
    protected abstract CharSequence getItem(int i);
}
