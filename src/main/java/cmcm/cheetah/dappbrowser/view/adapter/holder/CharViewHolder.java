/*
 * Shows one character in a RecyclerView row and hands that character to a
 * CharAdapter.CharClickCallback when the row is tapped; the row's divider can be hidden.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.view.adapter.CharAdapter;

import com.blockchain.dapp.browser.R;

public class CharViewHolder extends RecyclerView.ViewHolder {

	private TextView valueText;
	private View divider;
	/**
	 * Read when the click fires, so the callback gets the character bound most recently even if
	 * the listener was set earlier.
	 */
	private char character;

	public CharViewHolder(View itemView) {
		super(itemView);
		valueText = itemView.findViewById(R.id.value);
		divider = itemView.findViewById(R.id.divider);
	}

	public void bindChar(char value) {
		character = value;
		valueText.setText(String.valueOf(value));
	}

	public void setItemClickListener(CharAdapter.CharClickCallback clickListener) {
		// A null callback leaves any earlier click listener on the row in place.
		if(clickListener != null) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onCharClick(character);
				}
			});
		}
	}

	public void hideDivider() {
		divider.setVisibility(View.GONE);
	}

}
