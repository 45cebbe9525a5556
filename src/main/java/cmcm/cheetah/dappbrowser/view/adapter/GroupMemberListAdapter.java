/*
 * Lists a group's members by replacing the inherited items with the given users; it adds nothing
 * else to UserAdapter.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import java.util.List;

import cmcm.cheetah.dappbrowser.model.local.User;

/** The full member list of a group. */
public class GroupMemberListAdapter extends UserAdapter<User> {
    public GroupMemberListAdapter() {
        super(null);
    }

    public void setUsers(List<User> users) {
        setItems(users);
    }
}
