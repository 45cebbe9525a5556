/*
 * Payment plus a contract address. Call setContractAddress before the inherited setters in a
 * chain, since those return Payment.
 */
package cmcm.cheetah.dappbrowser.model.sofa.payment;

/** A payment of an ERC20 token: the value is in the token's units, the contract names the token. */
public class ERC20TokenPayment extends Payment {
	private String contractAddress;

	public String getContractAddress() {
		return contractAddress;
	}

	public ERC20TokenPayment setContractAddress(String contractAddress) {
		this.contractAddress = contractAddress;
		return this;
	}
}
