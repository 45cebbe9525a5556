/*
 * Shows the privacy page, whose layout contains a WebView. The layout is bound directly in
 * onCreate rather than through a helper. The activity forwards its resume and pause to that
 * WebView. The presenter from DappPrivacyPresenterFactory arrives through the PresenterActivity
 * loader, and onPresenterLoaded ignores it.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import cmcm.cheetah.dappbrowser.presenter.DappPrivacyPresenter;
import cmcm.cheetah.dappbrowser.presenter.StringIdRegistry;
import cmcm.cheetah.dappbrowser.presenter.factory.DappPrivacyPresenterFactory;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;

import com.blockchain.dapp.browser.databinding.PrivacyBinding;
import com.blockchain.dapp.browser.R;

public class DappPrivacyActivity extends PresenterActivity<DappPrivacyPresenter, DappPrivacyActivity> {

	PrivacyBinding binding;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_privacy);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both references are checked before forwarding. WebView.onResume restarts the processing
		// that onPause suspended.
		if(binding != null && binding.webView != null){
			binding.webView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// WebView.onPause suspends the view's extra processing, such as animations, while the
		// activity is not in the foreground.
		if(binding != null && binding.webView != null){
			binding.webView.onPause();
		}
	}

	public PrivacyBinding getBinding() {
		return binding;
	}

	@Override
	protected PresenterFactory<DappPrivacyPresenter> createPresenter() {
		return new DappPrivacyPresenterFactory();
	}

	@Override
	protected void onPresenterLoaded(DappPrivacyPresenter presenter) {

	}

	@Override
	protected int getLoaderId() {
		// The loader id is derived by StringIdRegistry.idFor from the canonical class name.
		return StringIdRegistry.idFor(getClass().getCanonicalName());
	}
}
