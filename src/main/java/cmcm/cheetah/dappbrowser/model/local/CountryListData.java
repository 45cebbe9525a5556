/*
 * Rows are built by the two factories. section() sets isSection and title and leaves data null;
 * country() sets data and leaves title null.
 */
package cmcm.cheetah.dappbrowser.model.local;

/** A row of the country list: a section header (title) or a country (data). */
public class CountryListData {
    public Country data;
    public boolean isSection;
    /**
     * Neither factory sets isRecommend, so it stays false unless a caller sets it.
     */
    public boolean isRecommend;
    public String title;

    public static CountryListData section(String title) {
        CountryListData row = new CountryListData();
        row.isSection = true;
        row.title = title;
        return row;
    }

    public static CountryListData country(Country country) {
        CountryListData row = new CountryListData();
        row.data = country;
        return row;
    }
}
