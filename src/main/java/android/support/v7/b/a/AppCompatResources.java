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

public final class AppCompatResources {
    // Per-thread reusable TypedValue
    private static final ThreadLocal typedValues = new ThreadLocal();
    // Inflated color state lists per context
    private static final WeakHashMap colorStateCaches = new WeakHashMap(0);
    // Guards the cache
    private static final Object colorStateCacheLock = new Object();

    // Returns this thread's TypedValue, creating it on first use
    private static TypedValue getTypedValue() {
        // One TypedValue per thread, so concurrent lookups never overwrite each other's result and
        // no object is allocated per call.
        TypedValue typedValue = (TypedValue) typedValues.get();
        if (typedValue != null) {
            return typedValue;
        }
        typedValue = new TypedValue();
        typedValues.set(typedValue);
        return typedValue;
    }

    public static ColorStateList getColorStateList(Context context, int i) {
        // From API 23 the platform lookup is used directly and the cache below is bypassed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(i);
        }
        ColorStateList fromCache = getCachedColorStateList(context, i);
        if (fromCache == null) {
            fromCache = inflateColorStateList(context, i);
            if (fromCache != null) {
                addColorStateListToCache(context, i, fromCache);
            } else {
                // Either inflation failed or the id is a plain color, so the framework lookup is
                // used and nothing is cached.
                fromCache = ContextCompat.getColorStateList(context, i);
            }
        }
        return fromCache;
    }

    public static Drawable getDrawable(Context context, int i) {
        return AppCompatDrawableManager.get().getDrawable(context, i);
    }

    // Caches a color state list together with the context's current configuration
    private static void addColorStateListToCache(Context context, int i, ColorStateList colorStateList) {
        synchronized (colorStateCacheLock) {
            // The map holds contexts weakly, so the cache of a discarded context can be collected
            // without explicit cleanup.
            SparseArray sparseArray = (SparseArray) colorStateCaches.get(context);
            if (sparseArray == null) {
                sparseArray = new SparseArray();
                colorStateCaches.put(context, sparseArray);
            }
            // The configuration is stored with the list so a later lookup can tell whether it was
            // inflated under different settings, such as after a rotation or locale change.
            sparseArray.append(i, new ColorStateListCacheEntry(colorStateList, context.getResources().getConfiguration()));
        }
    }

    // Returns the cached list if it was made for the current configuration, else drops it
    private static ColorStateList getCachedColorStateList(Context context, int i) {
        synchronized (colorStateCacheLock) {
            SparseArray sparseArray = (SparseArray) colorStateCaches.get(context);
            if (sparseArray == null || sparseArray.size() <= 0) {
            } else {
                ColorStateListCacheEntry entry = (ColorStateListCacheEntry) sparseArray.get(i);
                if (entry != null) {
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.value;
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
    private static boolean isColorInt(Context context, int i) {
        Resources resources = context.getResources();
        TypedValue typedValue = getTypedValue();
        resources.getValue(i, typedValue, true);
        // The TypedValue color int types are single colors, not XML to parse.
        return typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    // Inflates the color state list from its XML resource
    private static ColorStateList inflateColorStateList(Context context, int i) {
        ColorStateList colorStateList = null;
        if (!isColorInt(context, i)) {
            Resources resources = context.getResources();
            XmlResourceParser xml = resources.getXml(i);
            try {
                // Any parse failure yields null, which sends the caller to the framework fallback.
                colorStateList = AppCompatColorStateListInflater.createFromXml(resources, xml, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }
        return colorStateList;
    }
}
