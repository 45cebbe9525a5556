/*
 * Lets the user pick a country from a sectioned, searchable list and returns the choice to the
 * caller. onCreate wires up the list, the alphabet bar and the search box, then starts
 * CountryLoadTask with the adapter and allCountries. The search watcher either restores the full
 * list or calls filterCountries, which rebuilds displayedCountries, the list the adapter was
 * created over. Tapping a country row saves its code to preferences, sets RESULT_OK with the
 * country's ISO code, dialing code and name, and finishes.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.model.local.Country;
import cmcm.cheetah.dappbrowser.model.local.CountryListData;
import cmcm.cheetah.dappbrowser.util.CountryLookup;
import cmcm.cheetah.dappbrowser.util.FlagUtil;
import cmcm.cheetah.dappbrowser.util.KeyboardUtils;
import cmcm.cheetah.dappbrowser.view.adapter.CountryAdapter;
import cmcm.cheetah.dappbrowser.view.custom.AlphabetBar;
import cmcm.cheetah.dappbrowser.view.custom.CountryListView;
import cmcm.cheetah.preference.UserPreferences;

import com.blockchain.dapp.browser.R;

import java.util.ArrayList;
import java.util.List;

public class CountrySelectionActivity extends BaseActivity{
    private TextView floatTextView;
    private Country selectedCountry;
    private CountryListView countryListView;

    /**
     * Rows the adapter shows; filterCountries replaces its contents and then notifies the adapter.
     */
    private List<CountryListData> displayedCountries = new ArrayList<>();
    /**
     * Full list of rows, handed to CountryLoadTask; the search code only reads it.
     */
    private List<CountryListData> allCountries = new ArrayList<>();

    private CountryAdapter countryAdapter;

    private ImageView clearSearchView;
    private EditText searchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_selection);
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getCurrentFocus());
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.choose_country));
        bindSearchViews();
        countryListView = findViewById(R.id.list_country);
        // Any touch on the list hides the keyboard. Returning false leaves the touch to the list,
        // so scrolling and taps still work.
        countryListView.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });

        countryAdapter = new CountryAdapter(this, 0, displayedCountries);
        countryAdapter.setItemLayout(R.layout.list_item__country);
        // Optional preselection: if the caller passed a code that CountryLookup resolves, the
        // adapter marks that country; otherwise nothing is marked.
        String defaultSelectId = getIntent().getStringExtra("extra_country_code");
        if (!TextUtils.isEmpty(defaultSelectId)) {
            selectedCountry = CountryLookup.findByCode(this, defaultSelectId);
        }
        if (selectedCountry != null) {
            countryAdapter.setSelectedCountry(selectedCountry);
        }
        countryListView.setAdapter(countryAdapter);

        countryListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryListData item = (CountryListData)parent.getAdapter().getItem(position);
                // Header rows, and any row without a Country, are ignored, so only real countries
                // can be chosen.
                if (item == null || item.data == null) {
                    return;
                }
                // The choice is saved to preferences before the result is set, so it is stored
                // even if the caller ignores the result.
                UserPreferences.saveCountryCode(item.data.code);
                selectedCountry = item.data;
                Intent intent = new Intent();
                intent.setClass(CountrySelectionActivity.this, RegistrationActivity.class);
                intent.putExtra("extra_country_iso", selectedCountry.countryIso);
                intent.putExtra("extra_country_code",selectedCountry.code);
                intent.putExtra("extra_country_name",selectedCountry.name);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        countryListView.setCurrentSection(0);

        floatTextView = findViewById(R.id.tv_float);
        countryListView.getAlphabetBar().setOnSectionChangedListener(new AlphabetBar.SectionListener() {
            @Override
            public void onTouchReleased() {
                floatTextView.setVisibility(View.GONE);
            }

            @Override
            public void onSectionSelected(int characterValue) {
                // The floating label shows the section letter while the bar is touched. It hides
                // on release, or when the adapter has no letter for that position.
                String sectionCharacter = countryAdapter.getSectionLetter(characterValue);
                if (TextUtils.isEmpty(sectionCharacter)) {
                    floatTextView.setVisibility(View.GONE);
                } else {
                    floatTextView.setVisibility(View.VISIBLE);
                    floatTextView.setText(sectionCharacter);
                }
            }
        });

        // The task receives the adapter and allCountries, the same list the search code reads as
        // the full set.
        FlagUtil.CountryLoadTask countryLoadTask = new FlagUtil.CountryLoadTask(this,countryAdapter,allCountries);
        countryLoadTask.execute();
    }


    public void hideKeyboard(){
        KeyboardUtils.hideKeyboard(searchEditText);
    }

    private void bindSearchViews() {

        searchEditText = findViewById(R.id.contact_search_et);
        searchEditText.addTextChangedListener(searchWatcher);

        clearSearchView = findViewById(R.id.clear_search_iv);
        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher with an empty string, which restores the
                // full list.
                searchEditText.setText("");
            }
        });
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Whitespace is trimmed, so a query made only of spaces counts as empty.
            String search = s.toString().trim();
            if (search == null || search.equalsIgnoreCase("")) {
                clearSearchView.setVisibility(View.GONE);
                // Empty query: the full list is put back through the adapter and the clear icon is
                // hidden.
                countryAdapter.clear();
                countryAdapter.addAll(allCountries);
                // getSectionCounts returns an array that is zeroed and refilled here in place.
                // Each row, header or country, adds one to the slot that getSectionIndex gives for
                // its title or name, so a header and two countries mapped to the same slot leave
                // that slot at 3.
                int[] numbers = countryAdapter.getSectionCounts();
                for (int i = 0; i < numbers.length; ++i) numbers[i] = 0;

                for (CountryListData row : allCountries) {
                    if (row.isSection) {
                        numbers[countryAdapter.getSectionIndex(row.title)]++;
                    } else {
                        Country country = row.data;
                        numbers[countryAdapter.getSectionIndex(country.name)]++;
                    }
                }
            } else {
                clearSearchView.setVisibility(View.VISIBLE);
                filterCountries(search);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @SuppressLint("DefaultLocale")
    private void filterCountries(String search) {
        // Empty queries are handled by the watcher, so this method does nothing for them.
        if(!TextUtils.isEmpty(search)){
            search = search.toUpperCase();
            ArrayList<Country> countries = new ArrayList<>();
            for (CountryListData data : allCountries) {
                // Only plain country rows are searched; header rows and recommended rows are
                // skipped.
                if (!data.isSection && !data.isRecommend) {
                    Country country = data.data;
                    // A lone "+" matches every country with a name. Otherwise plus signs are
                    // dropped and the rest is matched as a substring of the upper-cased name, then
                    // of the code, so "+86" matches any code containing 86. A query such as "++"
                    // shrinks to an empty string, which every non-null name contains, so it
                    // matches all named countries.
                    if (search.equals("+") && country.name != null) {
                        countries.add(country);
                    } else if (country.name !=null && country.name.toUpperCase().contains(search.replace("+", ""))) {
                        countries.add(country);
                    } else if (country.code != null && country.code.toUpperCase().contains(search.replace("+", ""))) {
                        countries.add(country);
                    }
                }
            }

            ArrayList<CountryListData> sortedResults = new ArrayList<>();
            // The matches go through the loader's sort and row-building helpers, which produce the
            // rows to show, possibly including header rows.
            FlagUtil.CountryLoadTask.fillListData(FlagUtil.CountryLoadTask.sortCountries(this, countries, false), sortedResults);
            // Section counts are rebuilt from the filtered rows in the same way as for the full
            // list.
            int[] numbers = countryAdapter.getSectionCounts();
            for (int i = 0; i < numbers.length; ++i) numbers[i] = 0;
            for (CountryListData row : sortedResults) {
                if (row.isSection) {
                    numbers[countryAdapter.getSectionIndex(row.title)]++;
                } else {
                    Country country = row.data;
                    numbers[countryAdapter.getSectionIndex(country.name)]++;
                }
            }

            // The adapter was created over displayedCountries, so refilling that list and
            // notifying refreshes what is shown.
            displayedCountries.clear();
            displayedCountries.addAll(sortedResults);
            countryAdapter.notifyDataSetChanged();
        }
    }

}
