/*
 * Shows short plain-text toasts through the application context, so callers need no Activity of
 * their own.
 */
package cmcm.cheetah.dappbrowser.view.toast;

import android.widget.Toast;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

/** Short toasts of plain text from anywhere in the app. */
public class ToastUtil {
    public static void show(String text) {
        Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }
}
