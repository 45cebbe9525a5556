/*
 * Binds a section-title row in the notification settings list, showing only the item's title; it
 * declares View.OnClickListener but relies on the onClick inherited from BaseItemViewHolder.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder;

import android.view.View;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.view.adapter.NotificationSettingsAdapter;

import com.blockchain.dapp.browser.R;

public class NotiTitleViewHolder extends NotiBaseViewHolder implements View.OnClickListener {

	protected TextView titleText;

	public NotiTitleViewHolder(View itemView) {
		super(itemView);
		titleText = itemView.findViewById(R.id.tv_title);
	}

	@Override
	public void bindItem(NotificationSettingsAdapter.NotificationItem item) {
		super.bindItem(item);
		titleText.setText(item.title);
	}
}
