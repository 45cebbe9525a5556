package cmcm.cheetah.dappbrowser.view.adapter.holder;

import android.view.View;

import cmcm.cheetah.dappbrowser.view.adapter.SettingsAdapter;
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback;

/**
 * Holder for settings rows that carry no action; bindAction does nothing.
 */
public class PlaceholderViewHolder extends BaseItemViewHolder {
    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }

    public void bindAction(SettingsAdapter.SettingItem item, ValueCallback<Integer> actionCallback) {

    }

}
