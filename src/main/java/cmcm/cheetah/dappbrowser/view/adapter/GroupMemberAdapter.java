/*
 * Toggles members in the strip. The inherited users list holds the current picks, and every change
 * redraws the whole strip.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import cmcm.cheetah.dappbrowser.model.local.User;

/** The strip of users picked for a group. */
public class GroupMemberAdapter extends UserAdapter<User> {
    public GroupMemberAdapter() {
        super(null);
    }

    /** Adds a newly picked user; a user already in the strip was unpicked and leaves it. */
    public void addMember(User user) {
        if (!users.remove(user)) {
            users.add(user);
        }
        notifyDataSetChanged();
    }
}
