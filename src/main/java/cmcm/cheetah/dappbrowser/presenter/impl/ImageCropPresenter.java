/*
 * Holds the crop activity from attach until destroy and adds no behaviour of its own; create
 * returns this instance, so every create call yields the same presenter.
 */
package cmcm.cheetah.dappbrowser.presenter.impl;

import cmcm.cheetah.dappbrowser.presenter.ImageCropView;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;
import cmcm.cheetah.dappbrowser.view.activity.ImageCropActivity;

/** Keeps the crop screen while it is shown; it is its own factory for the presenter loader. */
public class ImageCropPresenter implements ImageCropView, PresenterFactory<ImageCropView> {
    private ImageCropActivity activity;

    @Override
    public ImageCropView create() {
        return this;
    }

    @Override
    public void attach(ImageCropActivity view) {
        activity = view;
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        activity = null;
    }
}
