/*
 * Shows search results as rows of avatar, name and @username, and reports a tapped row's user to
 * the item click listener. setUsers and clear replace the whole list and redraw every row.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.util.ImageLoader;
import cmcm.cheetah.dappbrowser.view.adapter.listener.ItemClickListener;

import com.blockchain.dapp.browser.R;

/** A list of users (avatar, name, @username); a tap hands the user to the listener. */
public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.UserViewHolder> {
    /**
     * The adapter's own list; setUsers copies the given users in, so later changes to the caller's
     * list are not seen here.
     */
    private final List<User> users = new ArrayList<>();
    /**
     * May be null, in which case taps are ignored.
     */
    private ItemClickListener<User> listener;

    /**
     * Returns this so it can be chained after the constructor.
     */
    public SearchUserAdapter setOnItemClickListener(ItemClickListener<User> listener) {
        this.listener = listener;
        return this;
    }

    public void setUsers(List<User> users) {
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public void clear() {
        users.clear();
        notifyDataSetChanged();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        User user = users.get(position);
        holder.name.setText(user.getDisplayName());
        // An empty or null username gives empty text rather than a bare "@", and this also
        // overwrites what a recycled row showed before.
        holder.username.setText(TextUtils.isEmpty(user.getUsername()) ? "" : "@" + user.getUsername());
        // The placeholder is set explicitly so a recycled row never keeps the previous user's
        // picture.
        if (TextUtils.isEmpty(user.getAvatar())) {
            holder.avatar.setImageResource(R.drawable.placeholder);
        } else {
            ImageLoader.load(user.getAvatar(), holder.avatar);
        }
        // The listener is read when the tap happens, so one set after binding still hears it; the
        // user passed is the one bound to this row.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView username;

        UserViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            username = itemView.findViewById(R.id.username);
        }
    }
}
