/*
 * Lists networks and marks exactly one as checked, comparing ids against a current network. That
 * network is read once from the Networks singleton at construction. A click on a row makes that
 * row's network current, rebinds every row so the check mark moves, and then passes the network to
 * the listener.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cmcm.cheetah.dappbrowser.model.local.Network;
import cmcm.cheetah.dappbrowser.model.local.Networks;
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback;
import cmcm.cheetah.dappbrowser.view.adapter.holder.NetworkViewHolder;

import com.blockchain.dapp.browser.R;

import java.util.List;

public class NetworkAdapter extends RecyclerView.Adapter{
    private List<Network> networks;
    private Network currentNetwork;
    private ValueCallback<Network> listener;

    public NetworkAdapter(List<Network> networks) {
        // A snapshot taken once: later changes to the global current network are not seen by this
        // adapter.
        this.currentNetwork = Networks.getInstance().getCurrentNetwork();
        this.networks = networks;
    }

    public NetworkAdapter setListener(ValueCallback<Network> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NetworkViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return networks.size();
    }


    public NetworkViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item__network_item, parent, false);
        return new NetworkViewHolder(view);
    }

    public void bindHolder(NetworkViewHolder holder, int position) {
        Network network = networks.get(position);
        // Ids are compared with equals, so each network in the list needs a non-null id.
        boolean checked = network.getId().equals(currentNetwork.getId());
        holder.bindNetwork(network)
                .setChecked(checked)
                .setOnNetworkClick(v -> selectNetwork(network));
    }

    private void selectNetwork(Network network) {
        this.currentNetwork = network;
        // Rebinds every row so the previously checked row is unchecked and the clicked one is
        // checked.
        notifyDataSetChanged();
        // Called without a null check, so setListener must run before any row can be clicked.
        listener.onValue(network);
    }
}
