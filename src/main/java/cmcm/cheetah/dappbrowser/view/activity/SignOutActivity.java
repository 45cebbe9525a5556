/*
 * Carries out the sign out chosen by the int extra "sign_out_extra" and then finishes at once, so
 * the screen never stays open. When the extra is missing, or holds any value other than 1 or 2, it
 * only finishes.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.os.Bundle;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.blockchain.dapp.browser.R;

/**
 * Signs out: with "sign_out_extra" 2 (the settings' wallet sign out) the wallet is wiped from the
 * device, with 1 (the profile's) the user's session ends; the screen below (the main screen) then
 * shows the signed-out wallet tab.
 */
public class SignOutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_out);
		if (getIntent().getIntExtra("sign_out_extra", 0) == 2) {
			BaseApplication.getInstance().getBrowserManagers().logout();
		} else if (getIntent().getIntExtra("sign_out_extra", 0) == 1) { // the profile's sign out
			BaseApplication.getInstance().getSessionManager().clear();
		}
		finish();
	}
}
