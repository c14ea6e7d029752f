/*
 * Lazily builds one shared PathManager whose rootDir is a PayUtils folder under the storage
 * directory from StorageUtils, with cacheDir a Cache folder inside it; both are only path strings.
 */
package h.t.overtime.config;

import android.app.Application;
import android.content.Context;

import game.sdk.overtime.util.StorageUtils;

import java.io.File;

public class PathManager {

    public static PathManager instance;

    /**
     * Once an instance exists, later calls return it and ignore the application passed in.
     */
    public static PathManager getInstance(Application application) {
        if (instance == null) {
            synchronized (PathManager.class) {
                if (instance == null) {
                    instance = new PathManager(application);
                }
            }
        }
        return instance;
    }

    public final String rootDir;
    public final String cacheDir;

    public PathManager(Application application) {
        application.getSharedPreferences("Kalle", Context.MODE_PRIVATE);
        rootDir = StorageUtils.getStorageDir(application).getAbsolutePath() + File.separator + "PayUtils";
        cacheDir = rootDir + File.separator + "Cache";
    }

}
