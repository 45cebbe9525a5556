/*
 * A lazily created singleton that parses the network list from resources once. It stores only the
 * chosen network's id in the "networks" PreferenceStore, so the selection survives restarts and is
 * matched back by id.
 */
package cmcm.cheetah.dappbrowser.model.local;

import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.preference.store.PreferenceStore;

import com.blockchain.dapp.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet API networks the user can switch between (R.array.networks, "url|name|id" each; the
 * first is the default) and the one chosen, kept by id.
 */
public class Networks {
    private static final String CURRENT = "current_network";
    private static Networks instance;
    private final PreferenceStore store = new PreferenceStore("networks");
    private final List<Network> networks = new ArrayList<>();

    private Networks() {
        // Each array entry is handed to the Network constructor to parse. The list keeps the
        // resource order, so the first entry sits at index 0.
        for (String spec : BaseApplication.getContext().getResources().getStringArray(R.array.networks)) {
            networks.add(new Network(spec));
        }
    }

    public static synchronized Networks getInstance() {
        if (instance == null) {
            instance = new Networks();
        }
        return instance;
    }

    public List<Network> getNetworks() {
        return networks;
    }

    public Network getDefaultNetwork() {
        return networks.get(0);
    }

    public Network getCurrentNetwork() {
        // When nothing is saved, id is null and equals(null) is false for every entry. The same
        // happens when the saved id matches no entry any more, and in both cases the loop ends and
        // the default is returned.
        String id = store.getString(CURRENT, null);
        for (Network network : networks) {
            if (network.getId().equals(id)) {
                return network;
            }
        }
        return getDefaultNetwork();
    }

    public void setCurrentNetwork(Network network) {
        store.putString(CURRENT, network.getId());
    }
}
