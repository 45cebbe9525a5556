/*
 * Wraps a single-choice ListView of countries and an alphabet side bar inflated from one layout.
 * setAdapter must run before setCurrentSection, because the section lookup casts the list's
 * adapter to SectionIndexer; a CountryAdapter is what makes that cast hold. The same call hands
 * the list to the side bar so the bar can move it.
 */
package cmcm.cheetah.dappbrowser.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;

import cmcm.cheetah.dappbrowser.view.adapter.CountryAdapter;

import com.blockchain.dapp.browser.R;

/**
 * 国家选择列表
 */

public class CountryListView extends RelativeLayout {

    private ListView mListView;

    private AlphabetBar alphabetBar;

    public CountryListView(Context context) {
        super(context);
        initView(context);
    }

    public CountryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_country_listview, this, true);
        mListView = v.findViewById(R.id.lv_country);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        alphabetBar = v.findViewById(R.id.sideBar);
        // Raises the bar above the list in the RelativeLayout, so it stays visible and gets
        // touches where the two overlap.
        alphabetBar.bringToFront();
    }

    public void setSideBarVisibility(int visibility) {
        alphabetBar.setVisibility(visibility);
    }

    public void setAdapter(CountryAdapter adapter) {
        mListView.setAdapter(adapter);
        alphabetBar.setListView(mListView);
    }

    /** Scrolls the list to the section's first row. */
    public void setCurrentSection(int section) {
        int position = ((SectionIndexer) mListView.getAdapter()).getPositionForSection(section);
        // Selects one row before the section's start, clamped at zero: a section starting at row 7
        // selects row 6, and one starting at row 0 selects row 0.
        mListView.setSelection(Math.max(0, position - 1));
    }

    public ListView getListView() {
        return mListView;
    }

    public AlphabetBar getAlphabetBar() {
        return alphabetBar;
    }
}
