/*
 * Produces the country picker's data. getFlag paints a generated colour block. CountryLoadTask
 * collects every libphonenumber region as a Country, sorts them by localized name and interleaves
 * letter header rows. It then, on the main thread, swaps the rows into the caller's list and
 * adapter and recounts the adapter's sections. sortCountries and fillListData are the public
 * sorting and grouping steps and can be used alone.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import cmcm.cheetah.dappbrowser.model.local.Country;
import cmcm.cheetah.dappbrowser.model.local.CountryListData;
import cmcm.cheetah.dappbrowser.view.adapter.CountryAdapter;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Country flags and the country list (all regions with a calling code, by name, in letter sections). */
public class FlagUtil {

    /** A placeholder flag: a solid 3:2 block in a colour of its own per country. */
    public static Bitmap getFlag(String iso) {
        Bitmap flag = Bitmap.createBitmap(36, 24, Bitmap.Config.ARGB_8888);
        // Masking off the sign bit keeps the modulo non-negative: "US" hashes to 2718, giving hue
        // 198. A null iso gets hue 0, a red.
        float hue = (iso == null ? 0 : (iso.hashCode() & 0x7fffffff) % 360);
        flag.eraseColor(Color.HSVToColor(new float[]{hue, 0.6f, 0.85f}));
        return flag;
    }

    /** Loads every country off the main thread, then fills the list and the adapter (with its section counts). */
    public static class CountryLoadTask extends AsyncTask<Void, Void, List<CountryListData>> {
        private final Context context;
        private final CountryAdapter adapter;
        private final List<CountryListData> list;

        public CountryLoadTask(Context context, CountryAdapter adapter, List<CountryListData> list) {
            // Only the application context is kept, so the task does not hold the screen that
            // started it.
            this.context = context.getApplicationContext();
            this.adapter = adapter;
            this.list = list;
        }

        @Override
        protected List<CountryListData> doInBackground(Void... voids) {
            List<Country> countries = new ArrayList<>();
            for (String iso : PhoneNumberUtil.getInstance().getSupportedRegions()) {
                countries.add(CountryLookup.of(context, iso));
            }
            List<CountryListData> rows = new ArrayList<>();
            fillListData(sortCountries(context, countries, true), rows);
            return rows;
        }

        @Override
        protected void onPostExecute(List<CountryListData> rows) {
            // onPostExecute runs on the main thread, so the caller's list and the adapter change
            // there, not while the rows are being built.
            list.clear();
            list.addAll(rows);
            int[] counts = adapter.getSectionCounts();
            // Counts are rebuilt from zero on each load; the array must be long enough for every
            // index getSectionIndex returns.
            java.util.Arrays.fill(counts, 0);
            for (CountryListData row : rows) {
                // A header row counts under its own letter and a country row under its name's
                // section.
                counts[adapter.getSectionIndex(row.isSection ? row.title : row.data.name)]++;
            }
            adapter.clear();
            adapter.addAll(rows);
        }

        /** Sorted by name: with the app language's collation when localeAware, else by plain case-blind order. */
        public static List<Country> sortCountries(Context context, List<Country> countries, boolean localeAware) {
            // Sorts a copy, leaving the caller's list in its original order.
            List<Country> sorted = new ArrayList<>(countries);
            Collator collator = Collator.getInstance(context.getResources().getConfiguration().locale);
            Collections.sort(sorted, (a, b) -> localeAware ? collator.compare(a.name, b.name) : a.name.compareToIgnoreCase(b.name));
            return sorted;
        }

        /** Adds the countries to out, each run of one section letter under a header row of that letter. */
        public static void fillListData(List<Country> sorted, List<CountryListData> out) {
            String current = null;
            for (Country country : sorted) {
                String letter = CountryAdapter.sectionLetterOf(country.name);
                // Relies on sorted input: a letter whose countries are not adjacent gets a second
                // header. "Albania, Algeria, Belgium" becomes A, Albania, Algeria, B, Belgium.
                if (!letter.equals(current)) {
                    out.add(CountryListData.section(letter));
                    current = letter;
                }
                out.add(CountryListData.country(country));
            }
        }
    }
}
