package cmcm.cheetah.dappbrowser.presenter;

import cmcm.cheetah.dappbrowser.view.activity.ImageCropActivity;

/** The presenter of ImageCropActivity. */
public interface ImageCropView extends Presenter<ImageCropActivity> {
}
