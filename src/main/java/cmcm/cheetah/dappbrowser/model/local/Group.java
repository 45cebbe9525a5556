/*
 * A group's id never changes after construction, while title, avatar and members are edited in
 * place on the same object. Members stay in the order they were added, with no two sharing a user
 * id.
 */
package cmcm.cheetah.dappbrowser.model.local;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

import rx.Single;

/**
 * A group chat: id, title, avatar and members, kept on the device by SofaMessageManager (fromId
 * reads it there) and on the server through the group API. The changing members return the group
 * so that calls chain.
 */
public class Group {
    private final String id;
    private String title;
    private Avatar avatar;
    private final List<User> members = new ArrayList<>();

    /** A new group with a fresh id and the given members. */
    public Group(List<User> members) {
        // A random UUID string becomes the id and the title starts empty. The members are then
        // added one at a time, so a list naming the same user twice yields one member.
        this(UUID.randomUUID().toString(), "");
        addMembers(members);
    }

    public Group(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /** The group saved on the device under the id; null when none is. */
    public static Single<Group> fromId(String id) {
        // The load runs when the Single is subscribed to, not when this method is called, and the
        // subscriber's scheduler decides which thread reads storage.
        return Single.fromCallable(() -> BaseApplication.get().getSofaMessageManager().loadGroup(id));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Group setTitle(String title) {
        this.title = title;
        return this;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public Group setAvatar(Avatar avatar) {
        this.avatar = avatar;
        return this;
    }

    public Group setAvatar(Bitmap bitmap) {
        this.avatar = new Avatar(bitmap);
        return this;
    }

    /**
     * Returns the live list, not a copy, so adding through it bypasses the duplicate check in
     * addMember.
     */
    public List<User> getMembers() {
        return members;
    }

    /** Adds the users not yet members (users are equal by id). */
    public Group addMembers(List<User> users) {
        for (User user : users) {
            addMember(user);
        }
        return this;
    }

    public Group addMember(User user) {
        if (!members.contains(user)) {
            members.add(user);
        }
        return this;
    }

    public Group removeMembers(List<User> users) {
        // removeAll also relies on User.equals. A different User object with the same id therefore
        // still removes the member.
        members.removeAll(users);
        return this;
    }
}
