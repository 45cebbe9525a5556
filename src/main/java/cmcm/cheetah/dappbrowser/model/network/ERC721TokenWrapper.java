package cmcm.cheetah.dappbrowser.model.network;

import cmcm.cheetah.dappbrowser.model.network.token.ERCToken;

import java.util.List;

/** One collectible contract of a wallet (GET /v1/collectibles/{a}/{contract}): the contract and the items held. */
public class ERC721TokenWrapper {
	private String name;
	private String contract_address;
	private String value;
	private List<ERCToken> tokens;

	public String getName() {
		return name;
	}

	public String getContractAddress() {
		return contract_address;
	}

	public String getValue() {
		return value;
	}

	public List<ERCToken> getTokens() {
		return tokens;
	}
}
