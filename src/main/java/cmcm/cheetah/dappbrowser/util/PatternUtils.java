/*
 * Small regex and emptiness checks over strings; the patterns are compiled again on every call.
 */
package cmcm.cheetah.dappbrowser.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 提供正则表达式相关工具。 */
public class PatternUtils {

    /** 判断字符串是否只包含数字（空字符串也返回 true）。 */
    public static boolean isDigitsOnly(String value) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(value).matches();
    }

    /** 在给定的字符串中查找匹配正则表达式的字串。 */
    public static String findMatch(String str, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(str);
        // Only the first match is returned, and "" is returned both when nothing matches and when
        // the match itself is empty.
        return matcher.find() ? matcher.group() : "";
    }

    /** 检查所有参数中是否有空的字符串值。 */
    public static boolean hasEmptyValue(String ... values) {
        // A null value counts as empty, and calling with no arguments returns false.
        boolean containEmpty = false;
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                containEmpty = true;
                break;
            }
        }

        return containEmpty;
    }
}
