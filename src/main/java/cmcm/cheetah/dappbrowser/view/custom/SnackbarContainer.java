/*
 * The one method returns the view that the snackbar is attached to.
 */
package cmcm.cheetah.dappbrowser.view.custom;

import android.view.View;

/** A screen that gives the view an offline snackbar is shown in. */
public interface SnackbarContainer {
    View getContainerView();
}
