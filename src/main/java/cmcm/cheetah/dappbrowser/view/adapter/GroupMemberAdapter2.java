package cmcm.cheetah.dappbrowser.view.adapter;

import java.util.List;

import cmcm.cheetah.dappbrowser.model.local.User;

/** The full member list of a group. */
public class GroupMemberAdapter2 extends UserAdapter<User> {
    public GroupMemberAdapter2() {
        super(null);
    }

    public void setUsers(List<User> users) {
        setItems(users);
    }
}
