/*
 * A read-only holder for a dapp's transaction request, parsed from JSON. All seven values stay
 * exactly as the strings given, with no conversion, and any that are not set keep the default
 * null.
 */
package cmcm.cheetah.dappbrowser.model.local;

/** A transaction a dapp asks the wallet to sign (web3 sendTransaction parameters, hex text). */
public class UnsignedW3Transaction {
	private String value;
	private String from;
	private String to;
	private String data;
	private String gas;
	private String gasPrice;
	private String nonce;

	public String getValue() {
		return value;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getData() {
		return data;
	}

	public String getGas() {
		return gas;
	}

	public String getGasPrice() {
		return gasPrice;
	}

	public String getNonce() {
		return nonce;
	}
}
