/*
 * Captures the three arguments of a permission-result callback in one immutable object. The two
 * arrays are stored as given, not copied. In Android's callback, grantResults[i] is the answer for
 * permissions[i].
 */
package cmcm.cheetah.dappbrowser.model.local;

/** The answer to a permission request, handed on from the activity to its presenter. */
public class PermissionResultHolder {
	private final int requestCode;
	private final String[] permissions;
	private final int[] grantResults;

	public PermissionResultHolder(int requestCode, String[] permissions, int[] grantResults) {
		this.requestCode = requestCode;
		this.permissions = permissions;
		this.grantResults = grantResults;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public String[] getPermissions() {
		return permissions;
	}

	public int[] getGrantResults() {
		return grantResults;
	}
}
