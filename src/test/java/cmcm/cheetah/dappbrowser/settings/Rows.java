/*
 * Locates a RecyclerView row by its visible text so tests can tap it: row forces a layout, and
 * shows searches each attached child's view tree.
 */
package cmcm.cheetah.dappbrowser.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds a list row by the text it shows, as a user would. */
final class Rows {
    static View row(RecyclerView list, String text) {
        // The list has no children until it is measured and laid out; with the fixed 1080 by 4000
        // size, only rows that fit in that height can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean shows(View v, String text) {
        // contentEquals compares against any CharSequence, so styled text still matches; the
        // search is depth-first and stops at the first match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
