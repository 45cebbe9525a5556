/*
 * Pairs a recipient with a per-conversation notifications flag. The thread id is not stored; it is
 * read from the recipient on every call.
 */
package cmcm.cheetah.dappbrowser.model.local;

/**
 * A conversation on the device. Its thread id is the recipient's address (the group id or the
 * user id), which ChatActivity gets as "remote_user_owner_address".
 */
public class Conversation {
    private final Recipient recipient;
    /**
     * Notifications start on for every new Conversation and stay on until
     * setNotificationsEnabled(false) is called.
     */
    private boolean notificationsEnabled = true;

    public Conversation(Recipient recipient) {
        this.recipient = recipient;
    }

    public String getThreadId() {
        return recipient.getAddress();
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean enabled) {
        notificationsEnabled = enabled;
    }
}
