/*
 * Wraps a bare address as an App entry whose address and view type are fixed when it is built.
 */
package cmcm.cheetah.dappbrowser.model.local;

import cmcm.cheetah.dappbrowser.model.network.App;

public class DappLink extends App {

    private final String address;

    public DappLink(String address) {
        this.address = address;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public int getViewType() {
        // A constant, so every DappLink reports the same view type whatever address it holds.
        return 3;
    }
}
