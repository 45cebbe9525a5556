/*
 * Runs the welcome flow. onCreate binds the welcome layout and sends a WalletStatsReporter report.
 * A child activity started for the open mode ends the flow: a successful result opens the main
 * activity, finishes this one and marks the welcome as complete. The loaded presenter is kept so
 * it can be reset in onDestroy. Once the welcome flag is set, back presses are ignored.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import cmcm.cheetah.analytics.WalletStatsReporter;
import cmcm.cheetah.dappbrowser.presenter.DAppLaunchPresenter;
import cmcm.cheetah.dappbrowser.presenter.StringIdRegistry;
import cmcm.cheetah.dappbrowser.presenter.factory.DAppLaunchPresenterFactory;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;
import cmcm.cheetah.dappbrowser.util.Navigator;
import cmcm.cheetah.preference.NetworkStatus;

import com.blockchain.dapp.browser.databinding.DappWelcomeBinding;
import com.blockchain.dapp.browser.R;

public class DAppLaunchActivity extends PresenterActivity<DAppLaunchPresenter, DAppLaunchActivity> {

	private DAppLaunchPresenter launchPresenter;
	DappWelcomeBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBinding();
		WalletStatsReporter.report();
	}

	private void initBinding() {
		binding = DataBindingUtil.setContentView(this, R.layout.activity_dapp_welcome);
	}

	public DappWelcomeBinding getBinding() {
		return binding;
	}


	@Override
	protected PresenterFactory<DAppLaunchPresenter> createPresenter() {
		return new DAppLaunchPresenterFactory();
	}

	@Override
	protected void onPresenterLoaded(DAppLaunchPresenter presenter) {
		// Stored so onDestroy can call reset on the same presenter instance.
		this.launchPresenter = presenter;
	}

	@Override
	protected int getLoaderId() {
		return StringIdRegistry.idFor(getClass().getCanonicalName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code DAppLaunchPresenter.openMode and RESULT_OK are required. Any other
		// result leaves the welcome screen in place.
		if (requestCode == DAppLaunchPresenter.openMode && resultCode == RESULT_OK)
		{
			Navigator.openMainActivity(this);
			finish();
			// finish() only schedules the teardown, so this runs within the same callback after
			// the main activity has been requested.
			NetworkStatus.setWelcomeComplete();
		}
	}

	@Override
	public void onBackPressed() {
		// While the welcome is incomplete, back behaves normally. Once the flag is set, the press
		// is swallowed.
		if(!NetworkStatus.isWelcomeComplete())
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		launchPresenter.reset();
	}
}
