/*
 * Forwards to the user manager and the message manager, which it looks up through BaseApplication
 * on every call; it keeps no state of its own.
 */
package cmcm.cheetah.dappbrowser.manager;

import java.util.List;

import cmcm.cheetah.dappbrowser.model.local.Group;
import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import rx.Completable;
import rx.Single;

/** The users and groups that conversations are with. */
public class RecipientManager {

    /** The users one can start a conversation with: the signed-in user's contacts. */
    public Single<List<User>> recipients() {
        return BaseApplication.get().getUserManager().getContacts();
    }

    public Completable createConversation(Group group) {
        // The Conversation that is created is dropped, so subscribers learn only whether the call
        // succeeded or failed.
        return BaseApplication.get().getSofaMessageManager().createConversation(group).toCompletable();
    }

    public Completable updateConversation(Group group) {
        // Goes through the same save-and-open path as createConversation.
        return BaseApplication.get().getSofaMessageManager().updateGroup(group);
    }
}
