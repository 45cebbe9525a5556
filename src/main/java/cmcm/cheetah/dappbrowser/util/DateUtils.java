/*
 * Converts between text and Date values. parseIsoDate reads UTC timestamps that carry
 * milliseconds, formatIsoDateTime and formatUnixTime print a readable UTC form, and
 * currentIsoTimestamp writes the same millisecond pattern that parseIsoDate reads. formatDate
 * prints in the device's current zone. Each method builds its own SimpleDateFormat per call, so no
 * formatter object is shared between calls or threads.
 */
package cmcm.cheetah.dappbrowser.util;

import com.blockchain.dapp.browser.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    private static int[] WEEKDAY_RES_IDS = new int[]{
        R.string.week_days_sunday, R.string.week_days_monday, R.string.week_days_tuesday,
        R.string.week_days_wednesday, R.string.week_days_thursday, R.string.week_days_friday,
        R.string.week_days_saturday
    };

    /**
     * Parses a decimal count of seconds and scales it to milliseconds, e.g. "1600" gives 1600000;
     * text that is not a whole number throws NumberFormatException.
     */
    public static Long secondsToMillis(String seconds) {
        return Long.valueOf(seconds) * 1000;
    }

    public static String formatDate(Date date, String format, Locale locale) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);
        // The zone comes from a fresh Calendar, so the output is in the device's default zone at
        // call time.
        simpleDateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
        return simpleDateFormat.format(date);
    }

    /**
     * The text is read as UTC and must include milliseconds, e.g. "2020-01-02T03:04:05.678"; any
     * text that fails to parse prints a stack trace and returns null, so callers must handle null.
     */
    public static Date parseIsoDate(String utc) {
        TimeZone tzUTC = TimeZone.getTimeZone("UTC");
        SimpleDateFormat fastiso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", LocaleFormats.getLocale());
        fastiso.setTimeZone(tzUTC);

        Date date = null;
        try {
            date = fastiso.parse(utc);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatIsoDateTime(String utc) {
        TimeZone tzUTC = TimeZone.getTimeZone("UTC");
        SimpleDateFormat fastiso = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", LocaleFormats.getLocale());
        fastiso.setTimeZone(tzUTC);

        // A text that does not parse, such as one without milliseconds, is shown as it is.
        Date date = parseIsoDate(utc);
        return date == null ? utc : fastiso.format(date);
    }

    public static String formatUnixTime(String unix) {
        String seconds = EthUtils.hexToBigInteger(unix).toString();
        // The hex text becomes a count of seconds, then milliseconds; if EthUtils reads it as
        // 1000, the result prints as 1970-01-01 00:16:40 in UTC.
        Date timestamp = new Date(Long.parseLong(seconds) * 1000);

        TimeZone tzUTC = TimeZone.getTimeZone("UTC");
        SimpleDateFormat fastiso = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", LocaleFormats.getLocale());
        fastiso.setTimeZone(tzUTC);

        return fastiso.format(timestamp);
    }

    /**
     * Uses the same pattern and zone as parseIsoDate, so the text reads back to the same instant,
     * to the millisecond.
     */
    public static String currentIsoTimestamp() {
        Date date = new Date(System.currentTimeMillis());

        TimeZone tzUTC = TimeZone.getTimeZone("UTC");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", LocaleFormats.getLocale());
        format.setTimeZone(tzUTC);

        return format.format(date);
    }
}
