package cmcm.cheetah.dappbrowser.util.labels;

import com.blockchain.dapp.browser.R;

import java.util.HashMap;
import java.util.Map;

public class DappCategoryLabels {
    private static final Map<String, Integer> labelIds;

    static {
        labelIds = new HashMap<>();
    }

    public static Integer getLabelId(String string) {
        if (labelIds.isEmpty()) {
            populateLabels();
        }
        return labelIds.get(string);
    }

    private static void populateLabels() {
        labelIds.put("0", Integer.valueOf(R.string.dapp_browser_dapp_list));
        labelIds.put("link", Integer.valueOf(R.string.dapp_browser_quick_link));
        labelIds.put("1", Integer.valueOf(R.string.class_exchanges));
        labelIds.put("2", Integer.valueOf(R.string.class_games));
        labelIds.put("3", Integer.valueOf(R.string.class_play));
        labelIds.put("4", Integer.valueOf(R.string.class_collectibles));
        labelIds.put("5", Integer.valueOf(R.string.class_marketplaces));
        labelIds.put("6", Integer.valueOf(R.string.class_social));
        labelIds.put("7", Integer.valueOf(R.string.class_jobs));
        labelIds.put("8", Integer.valueOf(R.string.class_crowdfunding));
        labelIds.put("9", Integer.valueOf(R.string.class_education));
        labelIds.put("10", Integer.valueOf(R.string.class_finance));
        labelIds.put("11", Integer.valueOf(R.string.class_art));
        labelIds.put("12", Integer.valueOf(R.string.class_tools));
        labelIds.put("13", Integer.valueOf(R.string.class_other));
    }
}
