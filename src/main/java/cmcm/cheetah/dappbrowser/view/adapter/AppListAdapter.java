/*
 * Holds the dapps in its own list. replaceApps starts a new list and redraws everything, while
 * appendApps adds a page and announces only the inserted range. Each row is bound through
 * AppViewHolder, whose click listener passes the tapped dapp to the item callback when one is set.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cmcm.cheetah.dappbrowser.model.local.AppsBean;
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback;
import cmcm.cheetah.dappbrowser.view.adapter.holder.AppViewHolder;

import com.blockchain.dapp.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dapps of one category, page after page; a tap hands the dapp to the item callback.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {
    private final LayoutInflater inflater;
    private final List<AppsBean> apps = new ArrayList<>();
    private ValueCallback<AppsBean> itemCallback;

    public AppListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItemCallback(ValueCallback<AppsBean> itemCallback) {
        this.itemCallback = itemCallback;
    }

    public void replaceApps(List<AppsBean> newApps) {
        apps.clear();
        // The elements are copied into this adapter's list, so later changes to the caller's list
        // do not show here.
        apps.addAll(newApps);
        notifyDataSetChanged();
    }

    public void appendApps(List<AppsBean> moreApps) {
        // The size taken before adding is the first new position. For example, 20 rows plus 10 new
        // ones announces positions 20 to 29.
        int start = apps.size();
        apps.addAll(moreApps);
        notifyItemRangeInserted(start, moreApps.size());
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(inflater.inflate(R.layout.list_item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppsBean app = apps.get(position);
        holder.bind(app).setClickListener(app, clicked -> {
            if (itemCallback != null) {
                itemCallback.onValue(clicked);
            }
            // The click listener is a Kotlin function type returning Unit, so the Java lambda has
            // to return Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
