/*
 * Keeps groups and conversations in two insertion-ordered maps, both guarded by the instance lock.
 * Group conversations are keyed by group id and one-to-one conversations by user id, so both kinds
 * share one key space. createConversation is the central step: updateGroup, removeGroupMembers and
 * setNotificationsEnabled all go through it, so each of them also saves the group.
 */
package cmcm.cheetah.dappbrowser.manager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cmcm.cheetah.dappbrowser.model.local.Conversation;
import cmcm.cheetah.dappbrowser.model.local.Group;
import cmcm.cheetah.dappbrowser.model.local.Recipient;
import cmcm.cheetah.dappbrowser.model.local.User;

import rx.Completable;
import rx.Single;

/**
 * The device's side of the conversations: the groups and conversations it knows, kept in memory.
 * The messaging engine behind it (sending, receiving, encrypted attachments) is not rebuilt, so a
 * conversation holds no messages.
 */
public class SofaMessageManager {
    /**
     * Keyed by group id, so saving a group whose id is already known replaces the earlier object.
     */
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();

    /** The saved group with the id, or null. */
    public synchronized Group loadGroup(String id) {
        return groups.get(id);
    }

    public synchronized void saveGroup(Group group) {
        groups.put(group.getId(), group);
    }

    /** A member of a group on the device with the id, or null. */
    public synchronized User findUser(String userId) {
        // Scans groups in the order they were saved and returns the first member with a matching
        // id, so a user in several groups comes from the earliest one. userId must not be null,
        // because equals is called on it.
        for (Group group : groups.values()) {
            for (User user : group.getMembers()) {
                if (userId.equals(user.getUserId())) {
                    return user;
                }
            }
        }
        return null;
    }

    /** The conversation with the thread id (a group id or a user id), or null. */
    public synchronized Conversation getConversation(String threadId) {
        return conversations.get(threadId);
    }

    /** Saves the group and opens its conversation (the one there is, if any, now with this group). */
    public Single<Conversation> createConversation(Group group) {
        return Single.fromCallable(() -> {
            // This is the same monitor that the synchronized methods use, so the call to saveGroup
            // re-enters it.
            synchronized (this) {
                saveGroup(group);
                Conversation old = conversations.get(group.getId());
                // The comparison is by reference: the old conversation is kept only when it
                // already wraps this exact Group object, and an equal copy gets a new
                // conversation.
                if (old != null && old.getRecipient().getGroup() == group) {
                    return old;
                }
                Conversation conversation = new Conversation(new Recipient(group));
                // A replacement inherits the old notification setting, and a first conversation
                // starts with notifications on; for example, a muted old conversation plus a new
                // Group object gives a new conversation that is still muted.
                conversation.setNotificationsEnabled(old == null || old.isNotificationsEnabled());
                conversations.put(group.getId(), conversation);
                return conversation;
            }
        });
    }

    /** The conversation with a single user, opened when there is none. */
    public synchronized Conversation conversationWith(User user) {
        // Looks up the same map as group conversations, so the user id is matched in the shared
        // key space.
        Conversation conversation = conversations.get(user.getUserId());
        if (conversation == null) {
            conversation = new Conversation(new Recipient(user));
            conversations.put(user.getUserId(), conversation);
        }
        return conversation;
    }

    public Completable updateGroup(Group group) {
        return createConversation(group).toCompletable();
    }

    /** Saves the group whose members were removed. */
    public Completable removeGroupMembers(Group group, List<User> removed) {
        // The removal reaches the device only through saving the changed group via updateGroup.
        return updateGroup(group);
    }

    /** The group and its conversation leave the device. */
    public Completable deleteGroup(Group group) {
        return Completable.fromAction(() -> {
            synchronized (this) {
                // Removes both entries under one lock, so no reader ever sees the conversation
                // without its group or the other way round.
                groups.remove(group.getId());
                conversations.remove(group.getId());
            }
        });
    }

    public Completable setNotificationsEnabled(Group group, boolean enabled) {
        // The flag is set on the conversation that createConversation returned, which is a new one
        // when the Group object is new.
        return createConversation(group).doOnSuccess(c -> c.setNotificationsEnabled(enabled)).toCompletable();
    }
}
