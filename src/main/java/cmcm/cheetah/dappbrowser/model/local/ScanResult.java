/*
 * Wraps the barcode scanner's result and exposes only its decoded text, which is read again on
 * every call.
 */
package cmcm.cheetah.dappbrowser.model.local;

import com.journeyapps.barcodescanner.BarcodeResult;

/** What the camera decoded. */
public class ScanResult {
	private final BarcodeResult result;

	public ScanResult(BarcodeResult result) {
		this.result = result;
	}

	public String getText() {
		return result.getText();
	}
}
