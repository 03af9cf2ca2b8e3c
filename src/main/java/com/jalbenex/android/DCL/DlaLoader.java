package com.jalbenex.android.DCL;

import com.jalbenex.android.Helpers.JalbeNexLogger;
import com.jalbenex.android.application.App;

/**
 * This is an interface to the plugin library
 * <p>
 * Responsible for:
 * Loading the native library to memory and passing to it the config path.
 * Later ask it to score apps for malware.
 */
public class DlaLoader {

    private static final String TAG = "DlaLoader";

    static {
        // Runs once, when the class is first initialised, so the native methods are bound before
        // any instance exists.
        System.loadLibrary("plugin");
    }

    /**
     * Sentinel returned by getScoreForFile when getScore throws, in place of a real score.
     */
    private final float PLUGIN_ERROR = -2;

    /**
     * Every new instance calls setup on the native library again.
     */
    public DlaLoader() {
        loadPlugin();
    }

    private void loadPlugin() {
        String dbPath = App.getInstance().getFilePathByName("D");
        // The debug flag goes to native code as 1 or 0. The path is the file registered under "D".
        setup(App.isDebug() ? 1 : 0, dbPath);

        JalbeNexLogger.addLog(TAG, "Plugin is loaded and ready");
    }

    /**
     * @param filePath full file path of the apk that should be detected
     * @return a float value of the score, or PLUGIN_ERROR on failure.
     */
    public float getScoreForFile(String filePath) {
        try {
            // Only exceptions raised through the JNI call are caught here.
            return getScore(filePath);
        } catch (Exception e) {
            JalbeNexLogger.addException(e);
            return PLUGIN_ERROR;
        }
    }

    /**
     * Call to unload the pre loaded native library from memory space
     */
    public void finalizePlugin() {
        unload();
    }

    /**
     * @param filePath of a apk that should be detected
     * @return Detection score
     */
    public native float getScore(String filePath);

    /**
     * Sets up the native plugin library.
     *
     * @param debug      should send a '1' or '0' to the native function
     * @param configPath path to config file.
     */
    public native void setup(int debug, String configPath);

    /**
     * Unloads the preloaded native library
     */
    public native void unload();
}
