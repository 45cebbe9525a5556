/*
 * Fills the inherited user list from contacts by handing them to setUsers; it adds no other
 * behavior.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import java.util.List;

import cmcm.cheetah.dappbrowser.model.local.User;

/** The contact list: the user list, filled with the contacts. */
public class ContactListAdapter extends SearchUserAdapter {
    public void setContacts(List<User> contacts) {
        setUsers(contacts);
    }
}
