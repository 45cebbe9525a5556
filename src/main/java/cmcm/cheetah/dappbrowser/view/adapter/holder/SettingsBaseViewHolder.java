/*
 * Gives every settings row one bindAction signature, taking the row's item and an Integer
 * callback; rows that need no action can keep the empty body, and taps still reach onClick.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder;

import android.view.View;

import cmcm.cheetah.dappbrowser.view.adapter.SettingsAdapter;
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback;

/**
 * Base holder of the settings rows; bindAction does nothing here, the row holders bind their own views.
 */
public class SettingsBaseViewHolder extends BaseItemViewHolder {
    public SettingsBaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bindAction(SettingsAdapter.SettingItem item, ValueCallback<Integer> actionCallback) {

    }

}
