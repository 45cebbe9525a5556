/*
 * Keeps the owning activity for subclasses and offers setupDialog, which subclasses call to
 * stretch the window across the screen width.
 */
package cmcm.cheetah.dappbrowser.view.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

/** A dialog owned by an activity, sized to the screen width by setupDialog(). */
public class BaseDialog extends Dialog {
    protected final Activity activity;

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    protected void setupDialog() {
        Window window = getWindow();
        // getWindow can return null, and then the size is left as it is.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
