/*
 * Polls a condition for up to 20 seconds, draining the Robolectric main looper between checks, and
 * reads a view's text or visibility by id under a root view. The look-ups cast and dereference
 * without checks, so a missing id or a view that is not a TextView throws.
 */
package cmcm.cheetah.dappbrowser.social;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** Waits and view look-ups shared by the social tests. */
final class Social {
    static void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
