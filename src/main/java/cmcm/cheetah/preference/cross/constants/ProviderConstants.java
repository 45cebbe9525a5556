/*
 * Column names shared by the preference provider and its client, plus the content URI that both
 * use to reach the provider.
 */
package cmcm.cheetah.preference.cross.constants;

import android.net.Uri;

public class ProviderConstants {

    public static String typeColumn = "type";
    public static String keyColumn = "key";
    public static String valueColumn = "value";
    public static String spNameColumn = "sp_name";

    public static final Uri contentUri = Uri.parse("content://com.blockchain.dapp.browser.multiProcessProvider");
}
