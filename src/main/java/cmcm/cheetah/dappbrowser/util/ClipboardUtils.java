/*
 * Puts the text on the system clipboard as a plain-text clip with no label, then shows a short
 * toast confirming the copy.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.blockchain.dapp.browser.R;

/**
 * Copies text to the clipboard and says so.
 */
public class ClipboardUtils {

	public static void copy(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces whatever the clipboard held before.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
	}
}
