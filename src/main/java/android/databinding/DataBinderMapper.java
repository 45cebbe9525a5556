package android.databinding;

import android.view.View;

import com.blockchain.dapp.browser.R;
import com.blockchain.dapp.browser.databinding.AdvancedSettingsBinding;
import com.blockchain.dapp.browser.databinding.BackupPhraseBinding;
import com.blockchain.dapp.browser.databinding.BackupPhraseInfoBinding;
import com.blockchain.dapp.browser.databinding.BackupPhraseVerifyBinding;
import com.blockchain.dapp.browser.databinding.CurrencyBinding;
import com.blockchain.dapp.browser.databinding.DappWelcomeBinding;
import com.blockchain.dapp.browser.databinding.PrivacyBinding;
import com.blockchain.dapp.browser.databinding.QrCodeBinding;
import com.blockchain.dapp.browser.databinding.NetworkSwitcherBinding;
import com.blockchain.dapp.browser.databinding.ScannerBinding;
import com.blockchain.dapp.browser.databinding.SignInBinding;
import com.blockchain.dapp.browser.databinding.SignInInfoBinding;

/**
 * What the data-binding build generates: maps each layout that has a binding class to that class.
 * A bound layout's root carries the tag "layout/&lt;name&gt;_0"; the binding is picked by that tag.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 19;

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (!(tag instanceof String)) {
            return null;
        }
        switch ((String) tag) {
            case "layout/activity_backup_phrase_0": return BackupPhraseBinding.inflate(view, component);
            case "layout/activity_backup_phrase_info_0": return BackupPhraseInfoBinding.inflate(view, component);
            case "layout/activity_backup_phrase_verify_0": return BackupPhraseVerifyBinding.inflate(view, component);
            case "layout/activity_currency_0": return CurrencyBinding.inflate(view, component);
            case "layout/activity_dapp_welcome_0": return DappWelcomeBinding.inflate(view, component);
            case "layout/activity_privacy_0": return PrivacyBinding.inflate(view, component);
            case "layout/activity_qr_code_0": return QrCodeBinding.inflate(view, component);
            case "layout/activity_scanner_0": return ScannerBinding.inflate(view, component);
            case "layout/activity_sign_in_0": return SignInBinding.inflate(view, component);
            case "layout/activity_sign_in_info_0": return SignInInfoBinding.inflate(view, component);
            // settings
            case "layout/activity_settings_advanced_0": return new AdvancedSettingsBinding(component, view);
            case "layout/fragment_network_switcher_0": return new NetworkSwitcherBinding(component, view);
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
