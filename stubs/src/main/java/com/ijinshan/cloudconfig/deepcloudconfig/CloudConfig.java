// Stands in for the cloud-config SDK's com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig: reads the values
// that CloudConfigLoader last loaded, by function id, section and key; missing values give the default.
package com.ijinshan.cloudconfig.deepcloudconfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CloudConfig {
    static volatile JsonObject values = new JsonObject();

    public static String getStringValue(int func, String section, String key, String defValue) {
        JsonElement value = find(func, section, key);
        return value == null ? defValue : value.getAsString();
    }

    public static boolean getBooleanValue(int func, String section, String key, boolean defValue) {
        JsonElement value = find(func, section, key);
        return value == null ? defValue : value.getAsBoolean();
    }

    private static JsonElement find(int func, String section, String key) {
        JsonElement f = values.get(String.valueOf(func));
        JsonElement s = f != null && f.isJsonObject() ? f.getAsJsonObject().get(section) : null;
        JsonElement v = s != null && s.isJsonObject() ? s.getAsJsonObject().get(key) : null;
        return v == null || v.isJsonNull() ? null : v;
    }
}
