/*
 * Maps font resource names to a size multiplier and loads the matching typeface from the app's
 * font resources. getFontSize falls back to 1.0 for names absent from the table. getClockTypeface
 * returns the platform bold default for an empty name and otherwise resolves the name to a font
 * resource id in the context's package.
 */
package org.nortavo.livewallpapertulips.common.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontHelper {
    public static final Map<String, Float> SIZES = new HashMap<>();

    static {
        SIZES.put("abhayalibre_extrabold", 1.13f);
        SIZES.put("abril_fatface", 1.0f);
        SIZES.put("arizonia", 1.15f);
        SIZES.put("baloo_regular", 1.0f);
        SIZES.put("blackopsone", 1.0f);
        SIZES.put("fascinate_inline", 1.0f);
        SIZES.put("josefinsans_bold", 1.11f);
        SIZES.put("limelight", 1.0f);
        SIZES.put("lobster", 1.11f);
        SIZES.put("major_snafu", 1.0f);
        SIZES.put("monoton", 1.0f);
        SIZES.put("niconne", 1.45f);
        SIZES.put("nyam02", 1.12f);
        SIZES.put("oswald_bold", 1.05f);
        SIZES.put("pacifico", 1.35f);
        SIZES.put("virgo", 1.0f);
        SIZES.put("yukarimobil", 1.22f);
        SIZES.put("newrocker_regular", 1.25f);
        SIZES.put("sevillana_regular", 1.3f);
        SIZES.put("carbon", 1.1f);
    }

    /**
     * HashMap.get returns null for a name that was never put, including a null name, so those
     * yield 1.0; for example "pacifico" gives 1.35 and "unknown" gives 1.0.
     */
    public static float getFontSize(String name) {
        Float size = SIZES.get(name);
        return size != null ? size : 1.0f;
    }

    public static Typeface getClockTypeface(String name, Context context) {
        // An empty name selects the default bold typeface without touching resources; a null name
        // throws here because equals is called on it.
        if (name.equals("")) {
            return Typeface.DEFAULT_BOLD;
        }
        Resources resources = context.getResources();
        // The name must match a file under the font resource type; getIdentifier yields 0 for an
        // unknown name, which getFont rejects by throwing Resources.NotFoundException.
        return resources.getFont(resources.getIdentifier(name, "font", context.getPackageName()));
    }
}
