/*
 * Shows the currency screen. It binds the layout and sends a WalletPayReport for page 5 on each
 * onCreate. The presenter comes from CurrencyPresenterFactory through the PresenterActivity
 * loader, and onPresenterLoaded keeps no reference to it.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import cmcm.cheetah.dappstore.report.WalletPayReport;
import cmcm.cheetah.dappbrowser.presenter.CurrencyPresenter;
import cmcm.cheetah.dappbrowser.presenter.StringIdRegistry;
import cmcm.cheetah.dappbrowser.presenter.factory.CurrencyPresenterFactory;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;

import com.blockchain.dapp.browser.databinding.CurrencyBinding;
import com.blockchain.dapp.browser.R;

public class CurrencyActivity extends PresenterActivity<CurrencyPresenter, CurrencyActivity> {
	private CurrencyBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBinding();
		// onCreate also runs when the activity is recreated, for example after rotation, so that
		// sends the page 5 report again.
		new WalletPayReport().setPage(5).report();
	}

	/**
	 * Returns null before initBinding has run in onCreate.
	 */
	public final CurrencyBinding getBinding() {
		return binding;
	}

	private void initBinding() {
		binding = DataBindingUtil.setContentView(this, R.layout.activity_currency);
	}

	@Override
	protected PresenterFactory<CurrencyPresenter> createPresenter() {
		return new CurrencyPresenterFactory();
	}

	@Override
	protected void onPresenterLoaded(CurrencyPresenter presenter) {

	}

	@Override
	protected int getLoaderId() {
		// The loader id comes from StringIdRegistry.idFor applied to the canonical class name.
		return StringIdRegistry
			.idFor(getClass().getCanonicalName());
	}
}
