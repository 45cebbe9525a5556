/*
 * Binds a network row to the network's name and a radio button whose checked state the adapter
 * sets directly; each setter returns the holder so calls can be chained.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.model.local.Network;
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback;

import com.blockchain.dapp.browser.R;

public class NetworkViewHolder extends RecyclerView.ViewHolder {

	private TextView networkName;
	private RadioButton radioButton;

	public NetworkViewHolder(View itemView) {
		super(itemView);
		radioButton = itemView.findViewById(R.id.radio_button);
		networkName = itemView.findViewById(R.id.network);
		// The radio button does not take taps itself, so its state changes only through setChecked
		// and the touch falls through to the row's click listener.
		radioButton.setClickable(false);
	}

	public NetworkViewHolder bindNetwork(Network network) {
		networkName.setText(network.getName());
		return this;
	}

	public NetworkViewHolder setChecked(boolean checked) {
		radioButton.setChecked(checked);
		return this;
	}

	public NetworkViewHolder setOnNetworkClick(ValueCallback<String> callback) {
		itemView.setOnClickListener(v -> callback.onValue(null));
		return this;
	}

}
