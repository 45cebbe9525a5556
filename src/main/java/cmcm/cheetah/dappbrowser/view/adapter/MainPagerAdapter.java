/*
 * Supplies the main screen's tab fragments to a ViewPager and keeps a position-indexed record of
 * the fragments currently attached, so the activity can reach a live page through getFragment. The
 * rating flag is read once at construction and fixes both the page count and which fragment
 * position 2 gets.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import cmcm.cheetah.dappbrowser.view.activity.MainActivity;
import cmcm.cheetah.dappbrowser.view.dapp.BaseFragment;
import cmcm.cheetah.dappbrowser.view.dapp.DappBrowserFragment;
import cmcm.cheetah.dappbrowser.view.dapp.RatingTokenFragment;
import cmcm.cheetah.dappbrowser.view.dapp.SettingFragment;
import cmcm.cheetah.dappbrowser.view.dapp.WalletFragment;
import cmcm.cube.config.CubeConfig;

/**
 * The main screen's pages: 0 Browser, 1 Wallet, 2 Rating (only when the cloud config shows it),
 * then Settings.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Read once, so getCount and getItem keep agreeing for this adapter's lifetime even if the
     * config later changes.
     */
    private final boolean hasRatingTab;
    /**
     * Filled by instantiateItem and emptied by destroyItem, so it holds only the pages the pager
     * currently has.
     */
    private final SparseArray<BaseFragment> pages = new SparseArray<>();

    public MainPagerAdapter(MainActivity activity) {
        super(activity.getSupportFragmentManager());
        hasRatingTab = CubeConfig.isRatingTokenTabShown();
    }

    @Override
    public int getCount() {
        // Example: with the rating tab the positions are 0 to 3 and Settings is at 3; without it
        // the positions are 0 to 2 and Settings moves to 2.
        return hasRatingTab ? 4 : 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return new DappBrowserFragment();
            case 1: return new WalletFragment();
            case 2: return hasRatingTab ? new RatingTokenFragment() : new SettingFragment();
            default: return new SettingFragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter hands back the fragment already in the FragmentManager when there
        // is one and calls getItem only otherwise, so the map records the instance actually shown;
        // the cast expects every page to be a BaseFragment.
        BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page at this position once the pager has created it, else null. */
    public BaseFragment getFragment(int position) {
        return pages.get(position);
    }
}
