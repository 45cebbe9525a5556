/*
 * Builds but does not show the dialog. The int arguments are string resource ids, and the
 * cancelling button has no listener, so it just dismisses.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** A confirmation dialog: title, message, a confirming button that runs the listener and one that cancels. */
public class DialogHelper {
    public static AlertDialog createDialog(Context context, int title, int message, int positive, int negative,
                                           DialogInterface.OnClickListener onPositive) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, onPositive)
                .setNegativeButton(negative, null)
                .create();
    }
}
