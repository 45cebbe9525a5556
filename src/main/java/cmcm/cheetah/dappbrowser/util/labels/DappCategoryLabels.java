/*
 * Maps category keys to string resource ids for category labels, using one static map that is
 * filled on the first lookup and then shared by all later calls.
 */
package cmcm.cheetah.dappbrowser.util.labels;

import com.blockchain.dapp.browser.R;

import java.util.HashMap;
import java.util.Map;

public class DappCategoryLabels {
    private static final Map<String, Integer> labelIds;

    static {
        labelIds = new HashMap<>();
    }

    /**
     * Returns null for any key not in the map, so callers must handle a missing label.
     */
    public static Integer getLabelId(String category) {
        // The map starts empty, so the first call fills it. Once it is filled, it is never
        // refilled.
        if (labelIds.isEmpty()) {
            populateLabels();
        }
        return labelIds.get(category);
    }

    private static void populateLabels() {
        // Keys are strings, so a numeric category must be passed as text, for example "3" rather
        // than 3. The two non-numeric keys sit beside "1" to "13".
        labelIds.put("0", R.string.dapp_browser_dapp_list);
        labelIds.put("link", R.string.dapp_browser_quick_link);
        labelIds.put("1", R.string.class_exchanges);
        labelIds.put("2", R.string.class_games);
        labelIds.put("3", R.string.class_play);
        labelIds.put("4", R.string.class_collectibles);
        labelIds.put("5", R.string.class_marketplaces);
        labelIds.put("6", R.string.class_social);
        labelIds.put("7", R.string.class_jobs);
        labelIds.put("8", R.string.class_crowdfunding);
        labelIds.put("9", R.string.class_education);
        labelIds.put("10", R.string.class_finance);
        labelIds.put("11", R.string.class_art);
        labelIds.put("12", R.string.class_tools);
        labelIds.put("13", R.string.class_other);
    }
}
