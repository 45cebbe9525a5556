/*
 * Closes streams without throwing and reads the first line of an asset file.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommonUtil {

    /**
     * Null is ignored. Catching Throwable means even an Error from close is printed, not
     * propagated.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 从 Assets 下读取文件的第一行，去掉首尾空白后返回
     */
    public static String readAssetFirstLine(Context context, String assetsFilePath) {
        String lineString = null;
        // A null context returns null before any asset access.
        if(context == null){
            return lineString;
        }
        InputStream is = null;
        InputStreamReader isReader = null;
        BufferedReader bufferedReader = null;
        try {

            AssetManager am = context.getAssets();
            is = am.open(assetsFilePath);
            if (is != null) {
                isReader = new InputStreamReader(is);
                bufferedReader = new BufferedReader(isReader);
                // An empty asset makes readLine return null, so null comes back. A first line of
                // only spaces trims to "".
                lineString = bufferedReader.readLine();
                if (lineString != null) {
                    lineString = lineString.trim();
                }
            }
        } catch (IOException e) {
            // Only IOException is caught here; other exceptions propagate after the finally block
            // closes the streams.
            Logger.error("CommonUtil", "Commons.readAssetsFileLineString :" + assetsFilePath + "error");
            e.printStackTrace();
        } finally {
            // The outermost reader is closed first. The later calls still close is or isReader
            // when construction failed before bufferedReader existed.
            CommonUtil.closeQuietly(bufferedReader);
            CommonUtil.closeQuietly(isReader);
            CommonUtil.closeQuietly(is);
        }
        return lineString;
    }
}
