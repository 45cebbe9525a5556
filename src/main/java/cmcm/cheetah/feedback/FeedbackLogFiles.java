/*
 * Resolves the directory for log files, preferring the app's external files directory and
 * otherwise a folder on shared external storage, and creates the directory if it is absent.
 */
package cmcm.cheetah.feedback;

import android.content.Context;
import android.os.Environment;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

import java.io.File;

public class FeedbackLogFiles {
    public static String getLogZipPath() {
        // getLogDir also creates the directory as a side effect, so asking for the zip path
        // prepares its folder.
        return getLogDir() + "/log.zip";
    }

    public static String getLogDir() {
        File externalFile = getExternalDir(BaseApplication.getContext());
        String logPath = null;
        if (externalFile != null) {
            logPath = externalFile.getAbsolutePath();
        }
        try {
            // Fallback used when getExternalFilesDir returns null or throws, for example when
            // external storage is not mounted.
            if (logPath == null) {
                logPath = new File(Environment.getExternalStorageDirectory(), "cmlauncher").getAbsolutePath();
            }
            File cache = new File(logPath + "/");
            // The mkdirs result is not checked, so the returned path is not guaranteed to exist.
            if (!cache.exists()) {
                cache.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logPath;
    }

    /**
     * Wraps getExternalFilesDir so any exception becomes a null result instead of propagating.
     */
    public static File getExternalDir(Context context) {
        File dir = null;
        try {
            dir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dir;
    }
}
