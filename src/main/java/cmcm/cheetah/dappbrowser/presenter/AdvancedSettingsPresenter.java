/*
 * The close button finishes the screen, and tapping the network row opens a NetworkDialog whose
 * listener is switchNetwork. switchNetwork writes the choice to Networks, points WalletApiManager
 * at its URL and refreshes the label while a screen is attached. The activity is held from attach
 * until destroy; stop leaves it in place.
 */
package cmcm.cheetah.dappbrowser.presenter;

import cmcm.cheetah.dappbrowser.manager.network.WalletApiManager;
import cmcm.cheetah.dappbrowser.model.local.Network;
import cmcm.cheetah.dappbrowser.model.local.Networks;
import cmcm.cheetah.dappbrowser.view.activity.AdvancedSettingsActivity;
import cmcm.cheetah.dappbrowser.view.dialog.NetworkDialog;

/**
 * Advanced settings: shows the wallet network and switches it through NetworkDialog; a confirmed
 * choice is stored and becomes the wallet API's base URL.
 */
public class AdvancedSettingsPresenter implements Presenter<AdvancedSettingsActivity> {
    private AdvancedSettingsActivity activity;

    @Override
    public void attach(AdvancedSettingsActivity activity) {
        this.activity = activity;
        activity.getBinding().closeButton.setOnClickListener(v -> activity.finish());
        activity.getBinding().networkWrapper.setOnClickListener(v -> showNetworkDialog());
        // A network dialog that the system restored with the screen has no listener yet.
        NetworkDialog dialog = (NetworkDialog) activity.getSupportFragmentManager().findFragmentByTag(NetworkDialog.class.getSimpleName());
        if (dialog != null) {
            dialog.setListener(this::switchNetwork);
        }
        showCurrentNetwork();
    }

    private void showNetworkDialog() {
        new NetworkDialog()
                .setListener(this::switchNetwork)
                .show(activity.getSupportFragmentManager(), NetworkDialog.class.getSimpleName());
    }

    private void switchNetwork(Network network) {
        // Confirm without a tap passes null: the network stays as it is.
        if (network == null) {
            return;
        }
        // The network is stored first and the API client's base URL switched next, so both hold
        // the same network.
        Networks.getInstance().setCurrentNetwork(network);
        WalletApiManager.getInstance().setBaseUrl(network.getUrl());
        // Guarded because a dialog can deliver its choice after destroy has cleared the screen.
        if (activity != null) {
            showCurrentNetwork();
        }
    }

    private void showCurrentNetwork() {
        activity.getBinding().currentNetwork.setText(Networks.getInstance().getCurrentNetwork().getName());
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
        activity = null;
    }
}
