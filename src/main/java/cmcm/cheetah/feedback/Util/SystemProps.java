/*
 * Returns the property's value, or def when the class, the method or the call fails for any
 * reason. Callers therefore get def instead of an exception.
 */
package cmcm.cheetah.feedback.Util;

import java.lang.reflect.Method;

/**
 * Reads a system property (android.os.SystemProperties, hidden from apps, reached by reflection).
 */
public class SystemProps {
    public static String get(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
