/*
 * Maps calling codes and ISO region codes to Country values, taking codes from libphonenumber and
 * display names from java.util.Locale.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;

import cmcm.cheetah.dappbrowser.model.local.Country;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/** Countries by calling code, from libphonenumber's metadata. */
public class CountryLookup {

    /** The main country of a calling code ("1" gives the US), or null for an unknown code. */
    public static Country findByCode(Context context, String code) {
        try {
            // parseInt rejects null and non-digits alike with NumberFormatException, which ends as
            // null; "44" gives "GB".
            String iso = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(code));
            // "ZZ" is libphonenumber's unknown region, and the non-geographic entity marks codes
            // such as 800 that belong to no country; both give null.
            return PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY.equals(iso) || "ZZ".equals(iso) ? null : of(context, iso);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The country of an ISO region code, named in the app's language. */
    public static Country of(Context context, String iso) {
        Locale locale = context.getResources().getConfiguration().locale;
        return new Country(String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso)),
                new Locale("", iso).getDisplayCountry(locale), iso);
    }
}
