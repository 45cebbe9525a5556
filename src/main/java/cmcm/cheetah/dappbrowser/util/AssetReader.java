/*
 * Reads asset files into text or JSON. Any failure gives null instead of an exception.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class AssetReader {

    /**
     * Opens fileName + "/" + subPath, so fileName names the folder; for example, ("raw", "a.json")
     * opens raw/a.json.
     */
    public static String readAssetText(Context context, String fileName, String subPath) {
        InputStream inputStream = null;
        ByteArrayOutputStream temp = null;
        String result = null;
        try {
            inputStream = context.getAssets().open(fileName + "/" + subPath);
            temp = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int len;
            // Reads in 2048-byte chunks until read returns -1, then decodes the whole buffer at
            // once, so a UTF-8 character split across chunks is still decoded correctly.
            while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                temp.write(buf, 0, len);
            }
            result = temp.toString("utf-8");
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (temp != null) {
                try {
                    temp.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the asset cannot be read or the JSONObject constructor throws.
     */
    public static JSONObject readRawJson(Context context, String name) {
        // Always reads from the raw asset folder.
        String text = AssetReader.readAssetText(context, "raw", name);
        JSONObject json = null;
        if (text != null) {
            try {
                json = new JSONObject(text);
            } catch (Exception e) {
            }
        }
        return json;
    }
}
