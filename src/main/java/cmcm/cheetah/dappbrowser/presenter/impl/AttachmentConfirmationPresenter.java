/*
 * create returns this, so the factory and the presenter are one object. It holds the activity from
 * attach until destroy, and stop keeps it.
 */
package cmcm.cheetah.dappbrowser.presenter.impl;

import android.app.Activity;

import cmcm.cheetah.dappbrowser.presenter.AttachmentConfirmationView;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;
import cmcm.cheetah.dappbrowser.view.activity.AttachmentConfirmationActivity;

/** Back on the confirmation screen declines the attachment: the screen closes cancelled. */
public class AttachmentConfirmationPresenter
        implements AttachmentConfirmationView, PresenterFactory<AttachmentConfirmationView> {
    private AttachmentConfirmationActivity activity;

    @Override
    public AttachmentConfirmationView create() {
        return this;
    }

    @Override
    public void attach(AttachmentConfirmationActivity view) {
        activity = view;
    }

    @Override
    public void handleBackPressed() {
        // With no activity attached, a back press does nothing.
        if (activity != null) {
            // The result must be set before finish, or the caller does not receive it.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        activity = null;
    }
}
