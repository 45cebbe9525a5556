/*
 * Bundles the three values of an activity-result callback into one immutable object so they can be
 * handed on together. The final fields are set once in the constructor and then only read.
 */
package cmcm.cheetah.dappbrowser.model.local;

import android.content.Intent;

/** The result of a started activity, held until the one waiting for it can take it. */
public class ActivityResultHolder {
	private final int requestCode;
	private final int resultCode;
	private final Intent intent;

	public ActivityResultHolder(int requestCode, int resultCode, Intent intent) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.intent = intent;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Intent getIntent() {
		return intent;
	}
}
