/*
 * Shows users through UserAdapter and keeps the picks in a separate list, which isChecked consults
 * while binding. Every change to the picks redraws the whole list. setContacts and setUsers both
 * replace the shown items without touching the picks.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import java.util.ArrayList;
import java.util.List;

import cmcm.cheetah.dappbrowser.model.local.User;

/** Contacts or group members to pick from; a picked user shows a check. */
public class ContactSelectAdapter extends UserAdapter<User> {
    private final List<User> selected = new ArrayList<>();

    public ContactSelectAdapter() {
        super(null);
    }

    public void setItemClickListener(cmcm.cheetah.dappbrowser.view.adapter.listener.ItemClickListener<User> listener) {
        setOnItemClickListener(listener);
    }

    public void setContacts(List<User> contacts) {
        setItems(contacts);
    }

    public void setUsers(List<User> users) {
        setItems(users);
    }

    public void setSelectedUsers(List<User> users) {
        selected.clear();
        selected.addAll(users);
        notifyDataSetChanged();
    }

    /** Picks the user, or unpicks a picked one. */
    public void toggleSelection(User user) {
        // remove reports whether the user was there, so one call decides between unpicking and
        // picking; matching uses User.equals.
        if (!selected.remove(user)) {
            selected.add(user);
        }
        notifyDataSetChanged();
    }

    public void selectUser(User user) {
        toggleSelection(user);
    }

    public List<User> getSelectedUsers() {
        // This returns the live list, so later toggles change what the caller holds.
        return selected;
    }

    @Override
    protected boolean isChecked(User user) {
        return selected.contains(user);
    }
}
