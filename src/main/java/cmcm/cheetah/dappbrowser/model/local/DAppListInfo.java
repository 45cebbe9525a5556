/*
 * Both fields are filled only by the JSON reader. apps holds just the returned page, so its size
 * may be below totalCount.
 */
package cmcm.cheetah.dappbrowser.model.local;

import java.util.List;

/**
 * A page of dapps (dapps/all) or the search results (store/search); totalCount counts all matches.
 */
public class DAppListInfo {
    private List<AppsBean> apps;
    private int totalCount;

    public List<AppsBean> getApps() {
        return apps;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
