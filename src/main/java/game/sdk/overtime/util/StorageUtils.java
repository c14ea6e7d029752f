package game.sdk.overtime.util;

import android.content.Context;

import java.io.File;

/**
 * The SDK's storage folder: the app's external files folder, or its internal one when there is none.
 */
public class StorageUtils {

    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable.
        return dir != null ? dir : context.getFilesDir();
    }
}
