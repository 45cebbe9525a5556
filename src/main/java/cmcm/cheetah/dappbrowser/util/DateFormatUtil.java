/*
 * Builds a new SimpleDateFormat per call, so threads never share one; SimpleDateFormat is not
 * thread-safe.
 */
package cmcm.cheetah.dappbrowser.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
    /** date in pattern, with locale's names, in the default time zone. */
    public static String format(Date date, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(date);
    }
}
