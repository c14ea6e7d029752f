package lib.common.base.util.app;

import android.content.Context;

/**
 * The application context, set where the game SDK starts.
 */
public class AppContext {

    private static Context context;

    public static void setContext(Context context) {
        // Keeps only the application context, so an Activity passed in is not held. A null context
        // throws.
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
