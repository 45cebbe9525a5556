/*
 * Dialog listing the networks from Networks.getInstance in a RecyclerView. Tapping a row records
 * it as the selection through the adapter's listener. Confirm passes the recorded network to the
 * ValueCallback and closes the dialog. Close, or a touch outside, dismisses without calling back.
 * The fragment is retained, so the selection and listener survive a configuration change while the
 * views are rebuilt.
 */
package cmcm.cheetah.dappbrowser.view.dialog;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cmcm.cheetah.dappbrowser.model.local.Network;
import cmcm.cheetah.dappbrowser.model.local.Networks;
import cmcm.cheetah.dappbrowser.view.adapter.NetworkAdapter;
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback;

import com.blockchain.dapp.browser.R;
import com.blockchain.dapp.browser.databinding.NetworkSwitcherBinding;

public class NetworkDialog extends DialogFragment {
	/**
	 * Null until the adapter reports a pick, so confirming without a pick passes null to the
	 * listener.
	 */
	private Network selectedNetwork;
	private NetworkSwitcherBinding binding;
	private ValueCallback<Network> listener;

	/**
	 * setRetainInstance(true) runs at construction, before any lifecycle callback.
	 */
	public NetworkDialog() {
		setRetainInstance(true);
	}

	/**
	 * Returns this so construction and setListener can be chained.
	 */
	public NetworkDialog setListener(ValueCallback<Network> listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (dialog.getWindow() != null) {
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a retained instance this runs again after a configuration change, rebinding the
		// views while the fields keep their values.
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_network_switcher, container, false);
		setupViews();
		return binding.getRoot();
	}

	private void setupViews() {
		bindListeners();
		setupRecycler();
	}

	private void bindListeners() {
		// Closing here calls dismiss only; the listener is not called and the recorded selection
		// is ignored.
		binding.closeButton.setOnClickListener(view -> dismiss());
		binding.confirmButton.setOnClickListener(view -> onConfirm());
	}

	private void onConfirm() {
		// Receives whichever network was reported last, or null when nothing was picked.
		listener.onValue(selectedNetwork);
		dismiss();
	}

	private void setupRecycler() {
		RecyclerView recyclerView = binding.networkList;
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// A new adapter is built on each view creation from the current network list.
		// setListener's result is what setAdapter receives.
		recyclerView.setAdapter(new NetworkAdapter(Networks.getInstance().getNetworks())
			.setListener(this::setSelectedNetwork));
	}

	private void setSelectedNetwork(Network network) {
		// Each tap overwrites the previous choice; only the last one reaches onConfirm.
		selectedNetwork = network;
	}
}
