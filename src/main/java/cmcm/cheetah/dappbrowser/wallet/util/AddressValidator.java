/*
 * Checks the shape only: null is rejected, the 0x prefix must be lowercase, and no checksum is
 * verified.
 */
package cmcm.cheetah.dappbrowser.wallet.util;

import java.util.regex.Pattern;

/** An Ethereum address: "0x" and 40 hex digits. */
public class AddressValidator {

	private static final Pattern ADDRESS = Pattern.compile("^0x[0-9a-fA-F]{40}$");

	public static boolean isValid(String address) {
		return address != null && ADDRESS.matcher(address).matches();
	}
}
