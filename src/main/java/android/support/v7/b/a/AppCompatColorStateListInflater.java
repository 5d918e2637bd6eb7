package android.support.v7.b.a;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class AppCompatColorStateListInflater {
    // Inflates a color state list from XML; the theme resolves attributes from API 23 on
    public static ColorStateList createFromXml(Resources resources, XmlPullParser parser, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ColorStateList.createFromXml(resources, parser, theme);
        }
        return ColorStateList.createFromXml(resources, parser);
    }
}
