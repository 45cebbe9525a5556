/*
 * Adds handleBackPressed to Presenter; AttachmentConfirmationPresenter answers it by closing the
 * screen with a cancelled result.
 */
package cmcm.cheetah.dappbrowser.presenter;

import cmcm.cheetah.dappbrowser.view.activity.AttachmentConfirmationActivity;

/** The presenter of AttachmentConfirmationActivity; it decides what back does while attached. */
public interface AttachmentConfirmationView extends Presenter<AttachmentConfirmationActivity> {
    void handleBackPressed();
}
