/*
 * Shows the wallet QR code screen. onCreate binds the layout and sends a WalletPayReport for page
 * 6. The presenter is a WalletQrPresenter built by QrCodePresenterFactory and delivered through
 * the PresenterActivity loader. onPresenterLoaded keeps no reference to it.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import cmcm.cheetah.dappstore.report.WalletPayReport;
import cmcm.cheetah.dappbrowser.presenter.StringIdRegistry;
import cmcm.cheetah.dappbrowser.presenter.WalletQrPresenter;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;
import cmcm.cheetah.dappbrowser.presenter.factory.QrCodePresenterFactory;

import com.blockchain.dapp.browser.databinding.QrCodeBinding;
import com.blockchain.dapp.browser.R;

public class QrCodeActivity extends PresenterActivity<WalletQrPresenter, QrCodeActivity> {
	private QrCodeBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBinding();
		// Sent on every onCreate, recreations included, with page number 6.
		new WalletPayReport().setPage(6).report();
	}

	private void initBinding() {
		binding = DataBindingUtil.setContentView(this, R.layout.activity_qr_code);
	}

	/**
	 * Returns null before initBinding has run in onCreate.
	 */
	public final QrCodeBinding getBinding() {
		return binding;
	}

	@Override
	protected PresenterFactory<WalletQrPresenter> createPresenter() {
		return new QrCodePresenterFactory();
	}

	@Override
	protected void onPresenterLoaded(WalletQrPresenter presenter) {
	}

	@Override
	protected int getLoaderId() {
		// The loader id comes from StringIdRegistry.idFor for the canonical class name.
		return StringIdRegistry.idFor(getClass().getCanonicalName());
	}
}
