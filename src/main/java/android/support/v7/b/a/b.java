package android.support.v7.b.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class b {
    // Per-thread reusable TypedValue
    private static final ThreadLocal a = new ThreadLocal();
    // Inflated color state lists per context
    private static final WeakHashMap b = new WeakHashMap(0);
    // Guards the cache
    private static final Object c = new Object();

    // Returns this thread's TypedValue, creating it on first use
    private static TypedValue a() {
        // One TypedValue per thread, so concurrent lookups never overwrite each other's result and
        // no object is allocated per call.
        TypedValue typedValue = (TypedValue) a.get();
        if (typedValue != null) {
            return typedValue;
        }
        typedValue = new TypedValue();
        a.set(typedValue);
        return typedValue;
    }

    public static ColorStateList a(Context context, int i) {
        // From API 23 the platform lookup is used directly and the cache below is bypassed.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(i);
        }
        ColorStateList fromCache = d(context, i);
        if (fromCache == null) {
            fromCache = c(context, i);
            if (fromCache != null) {
                a(context, i, fromCache);
            } else {
                // Either inflation failed or the id is a plain color, so the framework lookup is
                // used and nothing is cached.
                fromCache = ContextCompat.getColorStateList(context, i);
            }
        }
        return fromCache;
    }

    public static Drawable b(Context context, int i) {
        return AppCompatDrawableManager.get().getDrawable(context, i);
    }

    // Caches a color state list together with the context's current configuration
    private static void a(Context context, int i, ColorStateList colorStateList) {
        synchronized (c) {
            // The map holds contexts weakly, so the cache of a discarded context can be collected
            // without explicit cleanup.
            SparseArray sparseArray = (SparseArray) b.get(context);
            if (sparseArray == null) {
                sparseArray = new SparseArray();
                b.put(context, sparseArray);
            }
            // The configuration is stored with the list so a later lookup can tell whether it was
            // inflated under different settings, such as after a rotation or locale change.
            sparseArray.append(i, new c(colorStateList, context.getResources().getConfiguration()));
        }
    }

    // Returns the cached list if it was made for the current configuration, else drops it
    private static ColorStateList d(Context context, int i) {
        synchronized (c) {
            SparseArray sparseArray = (SparseArray) b.get(context);
            if (sparseArray == null || sparseArray.size() <= 0) {
            } else {
                c entry = (c) sparseArray.get(i);
                if (entry != null) {
                    if (entry.b.equals(context.getResources().getConfiguration())) {
                        ColorStateList colorStateList = entry.a;
                        return colorStateList;
                    }
                    // The entry is stale for the current configuration. Removing it makes the
                    // caller reinflate and cache a fresh copy.
                    sparseArray.remove(i);
                }
            }
            return null;
        }
    }

    // Whether the resource is a plain color value instead of an XML color state list
    private static boolean e(Context context, int i) {
        Resources resources = context.getResources();
        TypedValue typedValue = a();
        resources.getValue(i, typedValue, true);
        // 28 to 31 is the range of TypedValue color int types. Those are single colors, not XML to
        // parse.
        return typedValue.type >= 28 && typedValue.type <= 31;
    }

    // Inflates the color state list from its XML resource
    private static ColorStateList c(Context context, int i) {
        ColorStateList colorStateList = null;
        if (!e(context, i)) {
            Resources resources = context.getResources();
            XmlResourceParser xml = resources.getXml(i);
            try {
                // Any parse failure yields null, which sends the caller to the framework fallback.
                colorStateList = a_2.a(resources, xml, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }
        return colorStateList;
    }
}
