/*
 * The constructor that is called decides which one of group and user is set.
 */
package cmcm.cheetah.dappbrowser.model.local;

/** Whom a conversation is with: a group, or a single user. */
public class Recipient {
    private final Group group;
    private final User user;

    public Recipient(Group group) {
        this.group = group;
        this.user = null;
    }

    public Recipient(User user) {
        this.group = null;
        this.user = user;
    }

    public Group getGroup() {
        return group;
    }

    public User getUser() {
        return user;
    }

    public String getAddress() {
        // When group is null, user is dereferenced, so a user Recipient must have been built with
        // a non-null User.
        return group != null ? group.getId() : user.getUserId();
    }

    public String getDisplayName() {
        return group != null ? group.getTitle() : user.getDisplayName();
    }
}
