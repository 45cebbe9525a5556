/*
 * Configures the field as multi-line text without suggestions, and normalises what was typed when
 * it is read.
 */
package cmcm.cheetah.dappbrowser.view.custom;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Where the user types the backup words, separated by spaces or new lines.
 */
public class PassphraseInputView extends AppCompatEditText {

	public PassphraseInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}

	/** The typed words in lower case, one space between each. */
	public String getPassphrase() {
		// Example: "  Apple\n\tbanana  " becomes "apple banana"; an empty field gives an empty
		// string.
		return getText().toString().trim().toLowerCase().replaceAll("\\s+", " ");
	}
}
