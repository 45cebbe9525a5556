/*
 * Gives the Wallet tab's pager one page per title, each a fresh TokensFragment with no arguments,
 * and uses the titles as the tab labels.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cmcm.cheetah.dappbrowser.view.wallet.TokensFragment;

import java.util.List;

/**
 * The Wallet tab's pages under the balance, one per title; each page is the token list.
 */
public class WalletAdapter extends FragmentPagerAdapter {
	/**
	 * Kept as given, not copied, so the page count follows the caller's list.
	 */
	private final List<String> titles;

	public WalletAdapter(List<String> titles, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return new TokensFragment();
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
