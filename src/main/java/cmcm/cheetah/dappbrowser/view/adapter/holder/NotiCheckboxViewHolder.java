/*
 * Binds a notification-settings row with a title and an optional subtitle. It keeps the item's
 * type so that a tap, after the base class's onClick runs, reports that type through
 * ClickCallback.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder;

import android.view.View;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.util.PatternUtils;
import cmcm.cheetah.dappbrowser.view.adapter.NotificationSettingsAdapter;

import com.blockchain.dapp.browser.R;

public class NotiCheckboxViewHolder extends NotiBaseViewHolder implements View.OnClickListener {

	protected TextView titleText;
	protected TextView subtitleText;

	private NotificationSettingsAdapter.NotificationType notiType;
	private ClickCallback clickListener;

	public NotiCheckboxViewHolder(View itemView) {
		super(itemView);
		titleText = itemView.findViewById(R.id.noti_checkbox_title);
		subtitleText = itemView.findViewById(R.id.noti_checkbox_subtitle);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// notiType comes from the latest bindItem, so the callback names the item the row
		// currently shows.
		clickListener.onItemClick(v, notiType);
	}

	public void setClickListener(ClickCallback clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void bindItem(NotificationSettingsAdapter.NotificationItem item) {
		super.bindItem(item);
		notiType = item.type;
		titleText.setText(item.title);
		// A subtitle that the pattern check counts as empty is hidden entirely rather than shown
		// blank.
		if (!PatternUtils.hasEmptyValue(item.content)) {
			subtitleText.setText(item.content);
			// A recycled row may have hidden it for an earlier item.
			subtitleText.setVisibility(View.VISIBLE);
		} else {
			subtitleText.setVisibility(View.GONE);
		}
	}

	public interface ClickCallback {
		void onItemClick(View view, NotificationSettingsAdapter.NotificationType type);
	}
}
