/*
 * Common base for notification-settings rows; bindItem does nothing here, and the subclasses call
 * it before binding their own views.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder;

import android.view.View;

import cmcm.cheetah.dappbrowser.view.adapter.NotificationSettingsAdapter;

public class NotiBaseViewHolder extends BaseItemViewHolder {

	public NotiBaseViewHolder(View itemView) {
		super(itemView);
	}

	public void bindItem(NotificationSettingsAdapter.NotificationItem item) {

    }

}
