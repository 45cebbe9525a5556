package android.databinding;

import android.view.View;

import com.blockchain.dapp.browser.R;
import com.blockchain.dapp.browser.databinding.DappWelcomeBinding;
import com.blockchain.dapp.browser.databinding.PrivacyBinding;

/**
 * What the data-binding build generates: maps each layout that has a binding class to that class.
 * A bound layout's root carries the tag "layout/&lt;name&gt;_0"; the binding is picked by that tag.
 * One case per binding class in the build.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 19;

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (!(tag instanceof String)) {
            return null;
        }
        switch ((String) tag) {
            case "layout/activity_dapp_welcome_0": return DappWelcomeBinding.inflate(view, component);
            case "layout/activity_privacy_0": return PrivacyBinding.inflate(view, component);
            default: return null;
        }
    }

    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /** "layout/activity_privacy_0" gives R.layout.activity_privacy. */
    int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/") || tag.lastIndexOf('_') < 7) {
            return 0;
        }
        try {
            return R.layout.class.getField(tag.substring(7, tag.lastIndexOf('_'))).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
