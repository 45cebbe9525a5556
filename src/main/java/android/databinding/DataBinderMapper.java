package android.databinding;

import android.view.View;

import com.blockchain.dapp.browser.R;

/**
 * What the data-binding build generates: maps each layout that has a binding class to that class.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 19;

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // settings
        if (layoutId == R.layout.activity_settings_advanced) return new com.blockchain.dapp.browser.databinding.AdvancedSettingsBinding(component, view);
        if (layoutId == R.layout.fragment_network_switcher) return new com.blockchain.dapp.browser.databinding.NetworkSwitcherBinding(component, view);
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
