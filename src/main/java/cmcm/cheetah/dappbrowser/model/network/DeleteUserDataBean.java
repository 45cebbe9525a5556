/*
 * Payload that holds only a list of friend_uuids, set through a chaining setter that returns this.
 */
package cmcm.cheetah.dappbrowser.model.network;

import java.util.List;

public class DeleteUserDataBean {


    private List<String> friend_uuids;

    public List<String> getFriend_uuids() {
        return friend_uuids;
    }

    public DeleteUserDataBean setFriend_uuids(List<String> friend_uuids) {
        this.friend_uuids = friend_uuids;
        return this;
    }


}
