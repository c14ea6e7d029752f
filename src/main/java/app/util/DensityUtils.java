package app.util;

import android.content.Context;

/**
 * Sizes in pixels and resource ids looked up by name.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The id of the resource of this type and name in the app's package, 0 when there is none.
     */
    public static int getResourceId(Context context, String name, String type) {
        // Looks only in the app's own package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
