/*
 * Wraps a list of App results that is exposed only through a getter; nothing here sets it.
 */
package cmcm.cheetah.dappbrowser.model.network;

import java.util.List;

public class AppSearchResult {
    private List<App> results;

    public List<App> getResults() {
         return results;
    }
}
