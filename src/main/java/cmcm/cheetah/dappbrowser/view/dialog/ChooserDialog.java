/*
 * Dialog fragment offering two choices and reporting the result through ChooserListener. Clicking
 * either button calls the matching listener method and then dismisses. Closing by back or by a
 * touch outside reaches onCancel, which reports onCancelled. The dialog also dismisses itself
 * whenever it pauses.
 */
package cmcm.cheetah.dappbrowser.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.blockchain.dapp.browser.R;
import com.blockchain.dapp.browser.databinding.ChooserBinding;

public class ChooserDialog extends DialogFragment {
	private ChooserBinding binding;
	/**
	 * Held only in memory, so a dialog the system recreates from its saved state starts without a
	 * listener.
	 */
	private ChooserListener listener;

	public static ChooserDialog newInstance() {
		return new ChooserDialog();
	}

	public interface ChooserListener {
		void onPrimarySelected();

		void onSecondarySelected();

		/** The dialog was closed without a pick (back or a touch outside). */
		void onCancelled();
	}

	public void setListener(ChooserListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (dialog.getWindow() != null) {
			// requestFeature must come before any content is set, so it runs here, before
			// onCreateView's view is attached.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		// A touch outside cancels the dialog, which routes through onCancel to onCancelled.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_chooser,
				container, false);
		bindListeners();
		return binding.getRoot();
	}

	private void bindListeners() {
		binding.primaryButton.setOnClickListener(this::onPrimaryClick);
		binding.secondaryButton.setOnClickListener(this::onSecondaryClick);
	}

	private void onPrimaryClick(View view) {
		// With no listener set, a click does nothing and the dialog stays.
		if (listener != null) {
			listener.onPrimarySelected();
			// dismiss does not trigger onCancel, so a pick produces exactly one listener call.
			dismiss();
		}
	}

	private void onSecondaryClick(View view) {
		if (listener != null) {
			listener.onSecondarySelected();
			dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (listener != null) {
			// Without a listener, the cancel still closes the dialog but nothing is reported.
			listener.onCancelled();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing on pause calls no listener method, so a dialog dismissed here reports neither a
		// pick nor a cancel. Allowing state loss lets the dismissal go through even if the host's
		// state has already been saved.
		dismissAllowingStateLoss();
	}
}
