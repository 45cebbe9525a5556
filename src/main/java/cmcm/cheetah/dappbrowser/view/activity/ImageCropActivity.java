/*
 * Screen for cropping an image, built on the MVP base activity. It inflates a data-bound layout,
 * exposed through getBinding, and supplies an ImageCropPresenter factory; the presenter id is
 * taken from the class's canonical name.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import cmcm.cheetah.dappbrowser.presenter.ImageCropView;
import cmcm.cheetah.dappbrowser.presenter.StringIdRegistry;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;
import cmcm.cheetah.dappbrowser.presenter.impl.ImageCropPresenter;

import com.blockchain.dapp.browser.databinding.ImageCropBinding;
import com.blockchain.dapp.browser.R;

public class ImageCropActivity extends BaseMvpActivity<ImageCropView, ImageCropActivity> {

    private ImageCropBinding binding;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBinding() returns null until this call has run.
        initBinding();
    }

    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_image_crop);
    }

    public ImageCropBinding getBinding() {
        return binding;
    }




    @Override
    protected PresenterFactory<ImageCropView> createPresenter() {
        return new ImageCropPresenter();
    }

    /**
     * The attached view is not stored, so this activity keeps no handle to it.
     */
    @Override
    protected void attachView(ImageCropView iView) {

    }

    @Override
    protected int getPresenterId() {
        return StringIdRegistry.idFor(getClass().getCanonicalName());
    }
}
