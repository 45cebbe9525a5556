/*
 * Binds a notification-settings row whose checkbox starts in the state read from CubePreferences
 * for the item's type. A tap on the row flips the checkbox, and the resulting check change goes to
 * CheckedCallback and is then reported through NotificationReporter. The holder only reads the
 * preference on bind; it does not write it.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.util.PatternUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.adapter.NotificationSettingsAdapter;
import cmcm.cheetah.stats.report.NotificationReporter;
import cmcm.cheetah.preference.CubePreferences;

import com.blockchain.dapp.browser.R;

public class NotiSwitchViewHolder extends NotiBaseViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	protected TextView titleText;
	protected TextView subtitleText;
	private CheckBox checkBox;

	private NotificationSettingsAdapter.NotificationType notiType;
	private CheckedCallback checkedListener;

	public NotiSwitchViewHolder(View itemView) {
		super(itemView);
		titleText = itemView.findViewById(R.id.noti_checkbox_title);
		subtitleText = itemView.findViewById(R.id.noti_checkbox_subtitle);
		checkBox = itemView.findViewById(R.id.noti_checkbox_cb);
	}

	@Override
	public void onClick(View v) {
		toggle();
	}

	/**
	 * The flip fires onCheckedChanged once bindItem has attached this holder as the checkbox's
	 * listener.
	 */
	public void toggle() {
		if (checkBox != null) {
			checkBox.setChecked(!checkBox.isChecked());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Without a callback the change is neither forwarded nor reported.
		if (checkedListener != null) {
			checkedListener.onChecked(notiType, isChecked, null);

			NotificationReporter.reportChange(notiType, isChecked);

		}
	}

	public void setCheckedListener(CheckedCallback checkedListener) {
		this.checkedListener = checkedListener;
	}

	/**
	 * Types not listed here fall through to false. Notifications are stored as a disabled flag, so
	 * that value is negated to get the switch state.
	 */
	private boolean readSwitchState(NotificationSettingsAdapter.NotificationType type) {
		boolean result = false;
		switch (type) {
			case POSITION_ENABLE_NOTIFICATION:
				result = !CubePreferences.getInstance().isNotificationDisabled();
				break;
			case POSITION_DO_NOT_DISTURB:
				result = CubePreferences.getInstance().isDoNotDisturb();
				break;
			case POSITION_TOKENS_EXCHANGE_NOTI:
				result = CubePreferences.getInstance().isTokensExchangeNoti();
				break;
			case POSITION_NEWLY_TOKENS_NOTI:
				result = CubePreferences.getInstance().isNewlyTokensNoti();
				break;
			case POSITION_TRANSACTION_NOTI:
				result = CubePreferences.getInstance().isTransactionNoti();
				break;
			case POSITION_SYSTEM_NOTI:
				result = CubePreferences.getInstance().isSystemNoti();
				break;
		}

		return result;
	}

	@Override
	public void bindItem(NotificationSettingsAdapter.NotificationItem item) {
		super.bindItem(item);
		titleText.setText(item.title);
		notiType = item.type;
		// notiType must be assigned before this line: on a recycled row this holder is already the
		// checkbox's listener, and any change fired here is tagged with notiType.
		checkBox.setChecked(readSwitchState(notiType));
		checkBox.setOnCheckedChangeListener(this);
		if (!PatternUtils.hasEmptyValue(item.content)) {
			subtitleText.setText(item.content);
			subtitleText.setVisibility(View.VISIBLE);
		} else {
			subtitleText.setVisibility(View.GONE);
		}
		// The subtitle is tinted notificationPrimary for the do-not-disturb row, and
		// noti_disable_noti for the enable row only while its subtitle is showing.
		if (notiType == NotificationSettingsAdapter.NotificationType.POSITION_DO_NOT_DISTURB) {
			// set subtitle color
			subtitleText.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.notificationPrimary));
		}
		if (notiType == NotificationSettingsAdapter.NotificationType.POSITION_ENABLE_NOTIFICATION) {
			if (subtitleText.getVisibility() != View.GONE) {
				subtitleText.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.noti_disable_noti));
			}
		}
	}

	public interface CheckedCallback {
		/**
		 * value carries the new checked state as a Boolean; extras is null from this holder.
		 */
		void onChecked(NotificationSettingsAdapter.NotificationType notiType, Object value, boolean[] extras);
	}
}
