/*
 * Binds a currency row as its name with the code in parentheses, toggles a status icon and routes
 * row taps to a ValueCallback; each setter returns the holder so calls can be chained.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.model.network.Currency;
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback;

import com.blockchain.dapp.browser.R;

public class CurrencyViewHolder extends RecyclerView.ViewHolder {

	private TextView nameText;
	private ImageView statusIcon;

	public CurrencyViewHolder(View itemView) {
		super(itemView);
		nameText = itemView.findViewById(R.id.currency);
		statusIcon = itemView.findViewById(R.id.status);
	}

	public CurrencyViewHolder bindCurrency(Currency currency) {
		// For example, name Euro and code EUR give "Euro (EUR)".
		String text = String.format("%s (%s)", currency.getName(), currency.getCode());
		nameText.setText(text);
		return this;
	}

	public CurrencyViewHolder setStatus(int visibility) {
		statusIcon.setVisibility(visibility);
		return this;
	}

	public CurrencyViewHolder setOnCurrencyClick(ValueCallback<Currency> callback, Currency currency) {
		// The currency is captured when this is called, so it has to be called again on each bind
		// for the tap to report the row's current currency.
		itemView.setOnClickListener(v -> callback.onValue(currency));
		return this;
	}

}
