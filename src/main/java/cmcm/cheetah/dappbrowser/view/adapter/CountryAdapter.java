/*
 * Backs a ListView of header rows and country rows that has a fast-scroll index. getView shows
 * either the header part or the country part of one inflated layout, and bolds the country whose
 * ISO code matches the selection. The index maps rows to sections through sectionLetterOf, and
 * sections to positions through the counts that callers write via getSectionCounts.
 * getPositionForSection returns -1 for empty sections, and headers are disabled, so only countries
 * can be tapped.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.model.local.Country;
import cmcm.cheetah.dappbrowser.model.local.CountryListData;
import cmcm.cheetah.dappbrowser.util.FlagUtil;

import com.blockchain.dapp.browser.R;

import java.text.Normalizer;
import java.util.List;

/**
 * The country list: letter headers and countries, indexed by the sections A-Z and '#'. The section
 * counts (rows per section, header included) are filled by whoever fills the list; a section's
 * position is one past the rows before it, so the index bar lands on its header.
 */
public class CountryAdapter extends ArrayAdapter<CountryListData> implements SectionIndexer {
    private static final String[] SECTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("");
    /**
     * One count per section, all zero until a caller writes them through the array that
     * getSectionCounts hands out uncopied.
     */
    private final int[] sectionCounts = new int[SECTIONS.length];
    private int itemLayout = R.layout.list_item__country;
    private Country selectedCountry;

    public CountryAdapter(Context context, int resource, List<CountryListData> objects) {
        super(context, resource, objects);
    }

    /** The section letter of a name: its first letter without accents, or "#". */
    public static String sectionLetterOf(String name) {
        // NFD splits an accented letter into its base letter and a combining mark, so the first
        // char is the base letter. For example, "Åland" gives "A" and a lowercase "ä" becomes "A".
        String first = name == null || name.isEmpty() ? "#"
                : Normalizer.normalize(name.substring(0, 1), Normalizer.Form.NFD).substring(0, 1).toUpperCase();
        // Anything outside A-Z after that, such as a digit or a Cyrillic letter, goes to "#"; for
        // example, "1" gives "#".
        return first.length() == 1 && first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "#";
    }

    public void setItemLayout(int layout) {
        this.itemLayout = layout;
    }

    public void setSelectedCountry(Country country) {
        this.selectedCountry = country;
        notifyDataSetChanged();
    }

    public int[] getSectionCounts() {
        return sectionCounts;
    }

    public int getSectionIndex(String titleOrName) {
        String letter = sectionLetterOf(titleOrName);
        // A letter maps to its offset from 'A', so "C" gives 2; "#" maps to the last section.
        return letter.equals("#") ? SECTIONS.length - 1 : letter.charAt(0) - 'A';
    }

    /** The section's letter, or "" when no row is in it. */
    public String getSectionLetter(int section) {
        // Empty or out-of-range sections give the empty string, so the caller can leave them
        // blank.
        return section >= 0 && section < SECTIONS.length && sectionCounts[section] > 0 ? SECTIONS[section] : "";
    }

    @Override
    public Object[] getSections() {
        return SECTIONS;
    }

    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= SECTIONS.length || sectionCounts[section] == 0) {
            return -1;
        }
        // The position starts at 1 and adds the counts of all earlier sections. For example,
        // counts A=3 and B=2 place section C at 1+3+2 = 6.
        int position = 1;
        for (int i = 0; i < section; i++) {
            position += sectionCounts[i];
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        CountryListData row = getItem(position);
        // A header row is placed by its title and a country row by its name, both through
        // sectionLetterOf; a null row maps to section 0.
        return row == null ? 0 : getSectionIndex(row.isSection ? row.title : row.data.name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view can be reused whichever kind of row it showed last, because every bind
        // sets the visibility of both parts.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
        CountryListData row = getItem(position);
        TextView header = view.findViewById(R.id.section_title);
        View countryRow = view.findViewById(R.id.country_row);
        header.setVisibility(row.isSection ? View.VISIBLE : View.GONE);
        countryRow.setVisibility(row.isSection ? View.GONE : View.VISIBLE);
        if (row.isSection) {
            header.setText(row.title);
        } else {
            ((ImageView) view.findViewById(R.id.country_flag)).setImageBitmap(FlagUtil.getFlag(row.data.countryIso));
            TextView name = view.findViewById(R.id.country_name);
            name.setText(row.data.name);
            // The selection matches countries by ISO code, not by object identity.
            boolean selected = selectedCountry != null && selectedCountry.countryIso.equals(row.data.countryIso);
            name.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            ((TextView) view.findViewById(R.id.country_code)).setText("+" + row.data.code);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be selected or clicked in the list.
        return !getItem(position).isSection;
    }
}
