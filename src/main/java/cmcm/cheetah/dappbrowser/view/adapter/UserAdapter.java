/*
 * Lists group members and, when operations are shown, adds two trailing cells that open the
 * add-member and remove-member screens for the group. getItemCount reserves the extra positions,
 * and onBindViewHolder sends any position past the members to bindOperation. Both cell kinds share
 * one layout and holder. Subclasses decide which users look checked through isChecked and whether
 * the cells appear through showOperations.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

import java.util.ArrayList;
import java.util.List;

import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.util.ImageLoader;
import cmcm.cheetah.dappbrowser.view.activity.ContactSelectActivity;
import cmcm.cheetah.dappbrowser.view.activity.DeleteGroupMemberActivity;
import cmcm.cheetah.dappbrowser.view.adapter.listener.ItemClickListener;

/**
 * Members of a group, one cell each (avatar and name); a tap goes to the item click listener. With
 * a group id, two cells follow the members: add members and remove members.
 */
public class UserAdapter<T extends User> extends RecyclerView.Adapter<UserAdapter.Holder> {
    /**
     * Protected so subclasses can read the members; setItems replaces its contents.
     */
    protected final List<T> users = new ArrayList<>();
    /**
     * May be null, and null turns the operation cells off in the default showOperations.
     */
    protected final String groupId;
    private ItemClickListener<User> listener;

    public UserAdapter(String groupId) {
        this.groupId = groupId;
    }

    public UserAdapter<T> setItems(List<T> items) {
        users.clear();
        users.addAll(items);
        notifyDataSetChanged();
        return this;
    }

    public void setOnItemClickListener(ItemClickListener<User> listener) {
        this.listener = listener;
    }

    /** Whether the user shows as picked (a check beside the name). */
    protected boolean isChecked(T user) {
        return false;
    }

    /**
     * Subclasses override this to hide the cells; getItemCount relies on its answer, and without
     * the cells no position reaches bindOperation.
     */
    protected boolean showOperations() {
        return groupId != null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item__group_member, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (position >= users.size()) {
            // The first position after the members is the add cell and the next one is the remove
            // cell. Example: with 3 members and a group id the count is 5, position 3 adds and
            // position 4 removes.
            bindOperation(holder, position == users.size());
            return;
        }
        T user = users.get(position);
        holder.name.setText(user.getDisplayName());
        ImageLoader.loadAvatar(user.getAvatar(), holder.avatar);
        // Set on every bind because holders are recycled between member rows and operation cells.
        holder.check.setVisibility(isChecked(user) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size() + (showOperations() ? 2 : 0);
    }

    /**
     * Resets the name, icon, check and click handler because the holder may have shown a member
     * before.
     */
    private void bindOperation(Holder holder, boolean add) {
        Context context = holder.itemView.getContext();
        holder.name.setText(add ? R.string.add_group_member : R.string.delete_group_member);
        holder.avatar.setImageResource(add ? R.drawable.ic_group_member_add : R.drawable.ic_group_member_delete);
        holder.check.setVisibility(View.GONE);
        // Both screens receive the group id; the add screen is also told it was started to add
        // group members.
        holder.itemView.setOnClickListener(v -> context.startActivity(add
                ? new Intent(context, ContactSelectActivity.class)
                        .putExtra(ContactSelectActivity.EXTRA_START_FROM, ContactSelectActivity.START_FROM_ADD_GROUP_MEMBER)
                        .putExtra(ContactSelectActivity.EXTRA_GROUP_ID, groupId)
                : new Intent(context, DeleteGroupMemberActivity.class).putExtra(DeleteGroupMemberActivity.PARAM_GROUP_ID, groupId)));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final View check;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            check = itemView.findViewById(R.id.check);
        }
    }
}
