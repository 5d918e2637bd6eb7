package android.support.v7.b.a;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

// A cached color state list with the configuration it was inflated under
final class ColorStateListCacheEntry {
    final ColorStateList value;
    final Configuration configuration;

    ColorStateListCacheEntry(ColorStateList colorStateList, Configuration configuration) {
        value = colorStateList;
        this.configuration = configuration;
    }
}
