/*
 * Builds the ordered list of token table columns, as column key to header string resource id, for
 * a given sort key. Each call to columnsFor clears and refills one shared static LinkedHashMap and
 * returns that same instance. Insertion order therefore sets the column order: price always comes
 * first, then the sort column, then the rest. Because the map is shared, any earlier caller
 * holding the returned map sees its contents change on the next call.
 */
package cmcm.cheetah.dappbrowser.util.labels;

import com.blockchain.dapp.browser.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class TokenColumns {
    /**
     * This is the single instance that every columnsFor call returns. Its iteration order follows
     * insertion order.
     */
    public static final Map<String, Integer> columns = new LinkedHashMap<>();

    // Rebuilds the shared column map: price first, then the columns ordered for the given sort key.
    public static Map<String, Integer> columnsFor(String key) {
        // Clearing is needed because putting a key that is already in a LinkedHashMap keeps its
        // old position, so the new order would not take effect.
        columns.clear();
        columns.put("token_price", R.string.exchange_price);
        // A switch on a String throws NullPointerException for a null key. A key that matches no
        // case leaves the map with only the price column.
        switch (key) {
            // Example: "token_price_change_3h" gives price, 3h change, 24h change, volume,
            // listed-on time and removed-on time, in that order.
            case "token_price_change_3h":
                columns.put("token_price_change_3h", R.string.exchange_3h);
                columns.put("token_price_change_24h", R.string.exchange_24h);
                columns.put("token_volume", R.string.exchange_vol);
                columns.put("in_dex_time", R.string.exchange_latest_list_on);
                columns.put("out_dex_time", R.string.exchange_latest_remove_on);
                break;
            case "token_price_change_24h":
                columns.put("token_price_change_24h", R.string.exchange_24h);
                columns.put("token_price_change_3h", R.string.exchange_3h);
                columns.put("token_volume", R.string.exchange_vol);
                columns.put("in_dex_time", R.string.exchange_latest_list_on);
                columns.put("out_dex_time", R.string.exchange_latest_remove_on);
                break;
            case "in_dex_time":
                columns.put("in_dex_time", R.string.exchange_latest_list_on);
                columns.put("token_price_change_3h", R.string.exchange_3h);
                columns.put("token_price_change_24h", R.string.exchange_24h);
                columns.put("token_volume", R.string.exchange_vol);
                columns.put("out_dex_time", R.string.exchange_latest_remove_on);
                break;
            case "out_dex_time":
                columns.put("out_dex_time", R.string.exchange_latest_remove_on);
                columns.put("token_price_change_3h", R.string.exchange_3h);
                columns.put("token_price_change_24h", R.string.exchange_24h);
                columns.put("token_volume", R.string.exchange_vol);
                columns.put("in_dex_time", R.string.exchange_latest_list_on);
                break;
            case "token_volume":
                columns.put("token_volume", R.string.exchange_vol);
                columns.put("token_price_change_24h", R.string.exchange_24h);
                columns.put("token_price_change_3h", R.string.exchange_3h);
                columns.put("in_dex_time", R.string.exchange_latest_list_on);
                columns.put("out_dex_time", R.string.exchange_latest_remove_on);
                break;
            // This key has no column of its own, so after price it falls back to the plain order
            // of 3h, 24h, volume, listed time and removed time.
            case "token_coin_contract_count":
                columns.put("token_price_change_3h", R.string.exchange_3h);
                columns.put("token_price_change_24h", R.string.exchange_24h);
                columns.put("token_volume", R.string.exchange_vol);
                columns.put("in_dex_time", R.string.exchange_latest_list_on);
                columns.put("out_dex_time", R.string.exchange_latest_remove_on);
                break;
        }
        return columns;
    }
}
