/*
 * Payload that pairs an add_time string with a map from friend_uuids to string values, set through
 * chaining setters that return this.
 */
package cmcm.cheetah.dappbrowser.model.network;

import java.util.Map;

public class AddUserDataBean {

    private String                  add_time;
    private Map<String, String> friend_uuids;

    public String getAdd_time() {
        return add_time;
    }

    public AddUserDataBean setAdd_time(String add_time) {
        this.add_time = add_time;
        return this;
    }

    public Map<String, String> getFriend_uuids() {
        return friend_uuids;
    }

    /**
     * Keeps the caller's map instance rather than copying it.
     */
    public AddUserDataBean setFriend_uuids(Map<String, String> friend_uuids) {
        this.friend_uuids = friend_uuids;
        return this;
    }


}
