/*
 * Runs the QR scanner screen around a presenter. The presenter comes from the factory in
 * createPresenter and reaches the screen through onPresenterLoaded, and onPresenterReset detaches
 * it. When the presenter arrives, an image FileChooserHelper is built around it. Gallery results
 * from onActivityResult and permission results from onRequestPermissionsResult then both end up in
 * the presenter. The presenter reaches the layout and the picker through getBinding and
 * getImagePicker.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import cmcm.cheetah.dappbrowser.model.local.PermissionResultHolder;
import cmcm.cheetah.dappbrowser.presenter.ScannerPresenter;
import cmcm.cheetah.dappbrowser.presenter.StringIdRegistry;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;

import com.blockchain.dapp.browser.R;
import com.blockchain.dapp.browser.databinding.ScannerBinding;

/**
 * Scans a QR code with the camera, or decodes one from a picked image; ScannerPresenter hands the
 * text on to QrResultHandler.
 */
public class ScannerActivity extends PresenterActivity<ScannerPresenter, ScannerActivity> {

	private ScannerBinding binding;
	private ScannerPresenter presenter;
	/**
	 * Exists from construction, but pick relies on fileChooser, which is set only in
	 * onPresenterLoaded.
	 */
	private final ImagePicker imagePicker = new ImagePicker();
	private FileChooserHelper fileChooser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_scanner);
	}

	public ScannerBinding getBinding() {
		return binding;
	}

	public ImagePicker getImagePicker() {
		return imagePicker;
	}

	@Override
	protected PresenterFactory<ScannerPresenter> createPresenter() {
		return ScannerPresenter::new;
	}

	@Override
	protected void onPresenterLoaded(ScannerPresenter presenter) {
		this.presenter = presenter;
		fileChooser = new FileChooserHelper(this, "image/*", presenter);
	}

	@Override
	protected void onPresenterReset() {
		// With the reference cleared, onRequestPermissionsResult drops results until a presenter
		// is loaded again.
		presenter = null;
	}

	@Override
	protected int getLoaderId() {
		// The id is derived from the canonical class name, so every instance of this screen asks
		// for the same id.
		return StringIdRegistry.idFor(getClass().getCanonicalName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that arrive before any presenter has loaded find no helper yet and are dropped.
		if (fileChooser != null) {
			fileChooser.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (presenter != null) {
			presenter.onPermissionResult(new PermissionResultHolder(requestCode, permissions, grantResults));
		}
	}

	/** Opens the gallery; FileChooserHelper hands the picked image to the presenter, which decodes it. */
	public class ImagePicker {
		public void pick() {
			fileChooser.launchGallery();
		}
	}
}
