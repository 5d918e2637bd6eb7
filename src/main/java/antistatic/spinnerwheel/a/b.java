package antistatic.spinnerwheel.a;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class b extends a_2 {
    // Layout resource of the empty item
    protected int e;
    // Layout resource of an item (-1 creates a plain TextView)
    protected int c;
    // Resource id of the TextView inside an item layout
    protected int d;
    private Typeface f;
    protected Context a;
    protected LayoutInflater b;
    // Text color
    private int g = -15724528;
    // Text size
    private int h_2 = 24;

    protected b(Context context) {
        this(context, -1);
    }

    protected b(Context context, int itemResource) {
        this(context, itemResource, 0);
    }

    protected b(Context context, int itemResource, int itemTextResource) {
        this.a = context;
        this.c = itemResource;
        this.d = itemTextResource;
        this.b = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    // Creates the view for the given layout resource
    private View a(int i, ViewGroup viewGroup) {
        View inflate;
        // -1 builds a bare TextView, 0 means no view at all, and any other value is inflated
        // without attaching it to the parent.
        switch (i) {
            case -1:
                inflate = new TextView(this.a);
                break;
            case 0:
                return null;
            default:
                inflate = this.b.inflate(i, viewGroup, false);
                break;
        }
        return inflate;
    }

    // Finds the TextView of an item view
    private TextView a(View view, int i) {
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
    public View a(int i, View view, ViewGroup viewGroup) {
        // Out-of-range indexes yield null instead of throwing.
        if (i < 0 || i >= getItemsCount()) {
            return null;
        }
        // A recycled view is reused as is, and only its text and styling are refreshed.
        if (view == null) {
            view = a(this.c, viewGroup);
        }
        TextView textView = a(view, this.d);
        if (textView != null) {
            CharSequence item = getItem(i);
            // A null item is shown as empty text.
            if (item == null) {
                item = "";
            }
            textView.setText(item);
            a(textView);
        }
        return view;
    }

    // Returns the empty item view
    @Override
    public View a(View view, ViewGroup viewGroup) {
        if (view == null) {
            view = a(this.e, viewGroup);
        }
        if (view instanceof TextView) {
            a((TextView) view);
        }
        return view;
    }

    // Sets the text color
    public void a(int i) {
        this.g = i;
    }

    // Applies color, size and typeface to an item's text
    protected void a(TextView textView) {
        // Size, centering, single line and the default color are applied only to TextViews this
        // adapter created itself, so inflated layouts keep their own.
        if (this.c == -1) {
            textView.setTextColor(this.g);
            textView.setGravity(17);
            textView.setTextSize((float) this.h_2);
            textView.setLines(1);
        }
        // Any color other than zero or the default overrides the color set in an inflated layout.
        if (!(this.g == 0 || this.g == -15724528)) {
            textView.setTextColor(this.g);
        }
        if (this.f != null) {
            textView.setTypeface(this.f);
        } else {
            // Without a custom typeface the sans-serif family is forced, replacing the layout's
            // own.
            textView.setTypeface(Typeface.SANS_SERIF, 1);
        }
    }

    // Sets the item layout resource
    public void setItemResource(int i) {
        this.c = i;
    }

    // Sets the item text resource
    public void setItemTextResource(int i) {
        this.d = i;
    }

    // Returns the text of the item at the given index
    protected abstract CharSequence getItem(int i);
}
