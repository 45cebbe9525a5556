/*
 * Generic wrapper around a list of T results, exposed read-only through getResults.
 */
package cmcm.cheetah.dappbrowser.model.network;

import java.util.List;

public class SearchResult<T> {
    private List<T> results;

    public List<T> getResults() {
         return results;
    }
}
