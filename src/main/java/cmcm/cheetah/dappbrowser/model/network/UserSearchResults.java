/*
 * Wraps a list of User results that is exposed only through a getter; no method here sets it.
 */
package cmcm.cheetah.dappbrowser.model.network;

import cmcm.cheetah.dappbrowser.model.local.User;

import java.util.List;

public class UserSearchResults {
    private List<User> results;

    public List<User> getResults() {
         return results;
    }
}
