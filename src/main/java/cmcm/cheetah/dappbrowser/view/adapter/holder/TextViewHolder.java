/*
 * Holds a row whose whole item view is a TextView and sets its text; the cast in the constructor
 * fails for any other kind of view.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class TextViewHolder extends RecyclerView.ViewHolder {

	private TextView textView;

	public TextViewHolder(View itemView) {
		super(itemView);
		textView = (TextView) itemView;
	}

	public void bindText(String value) {
		textView.setText(value);
	}
}
