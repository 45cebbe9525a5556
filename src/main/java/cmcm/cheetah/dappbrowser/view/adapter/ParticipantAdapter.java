/*
 * Shows a group's members with UserAdapter's add and remove cells, and drops those cells when
 * built as a preview.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import java.util.List;

import cmcm.cheetah.dappbrowser.model.local.User;

/** The members of a group previewed from its link or QR code. */
public class ParticipantAdapter extends UserAdapter<User> {
    private final boolean preview;

    public ParticipantAdapter(boolean preview, String groupId) {
        super(groupId);
        this.preview = preview;
    }

    /** A preview offers no adding or removing. */
    @Override
    protected boolean showOperations() {
        // Both must hold: a preview always hides the cells, otherwise the parent's rule about the
        // group id decides.
        return !preview && super.showOperations();
    }

    /**
     * Returns this so the adapter can be built and filled in one expression.
     */
    public ParticipantAdapter setData(List<User> users) {
        setItems(users);
        return this;
    }
}
