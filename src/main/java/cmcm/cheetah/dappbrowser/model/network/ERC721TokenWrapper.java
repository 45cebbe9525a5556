/*
 * Matches the JSON nesting: the token sits under a "collectible" key, and getCollectible unwraps
 * it.
 */
package cmcm.cheetah.dappbrowser.model.network;

import cmcm.cheetah.dappbrowser.model.network.token.ERCToken;

/**
 * One collectible contract of a wallet.
 */
public class ERC721TokenWrapper {
    private ERCToken collectible;

    public ERCToken getCollectible() {
        return collectible;
    }
}
