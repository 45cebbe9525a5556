/*
 * Lets a caller style one match of a text with several spans at once, passing an indexOf result
 * straight in.
 */
package cmcm.cheetah.dappbrowser.text;

import android.text.Spannable;

/** Applies several spans to one range of a text. */
public class SpanUtil {
    /** Sets each span over [start, start + length); a start of -1 (text not found) sets none. */
    public static void setSpan(Spannable text, int start, int length, int flags, Object... spans) {
        if (start < 0) {
            return;
        }
        for (Object span : spans) {
            text.setSpan(span, start, start + length, flags);
        }
    }
}
