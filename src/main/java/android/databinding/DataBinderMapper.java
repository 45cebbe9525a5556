/*
 * Turns the root view of a bound layout into its binding object by reflection, driven only by the
 * root's tag string. The static table is filled once when the class loads and is only read
 * afterwards. getDataBinder looks up the tag and puts PACKAGE before the simple class name. It
 * then builds the binding through the static inflate method or, when that is missing, a
 * constructor. getLayoutId goes the other way, from a tag to an R.layout field, and no instance
 * state is kept, so calls need no order.
 */
package android.databinding;

import android.view.View;

import com.blockchain.dapp.browser.R;

import java.util.HashMap;
import java.util.Map;

/**
 * What the data-binding build generates: maps each layout that has a binding class to that class.
 * A bound layout's root carries the tag "layout/&lt;name&gt;_0"; the binding is picked by that tag
 * and built through its static inflate(View, DataBindingComponent). Classes are named, not
 * linked, so a binding that is not in the build yet leaves the others working.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 19;
    private static final String PACKAGE = "com.blockchain.dapp.browser.databinding.";
    private static final Map<String, String> BINDINGS = new HashMap<>();

    static {
        BINDINGS.put("layout/activity_attachment_confirmation_0", "AttachmentConfirmationBinding");
        BINDINGS.put("layout/activity_backup_phrase_0", "BackupPhraseBinding");
        BINDINGS.put("layout/activity_backup_phrase_info_0", "BackupPhraseInfoBinding");
        BINDINGS.put("layout/activity_backup_phrase_verify_0", "BackupPhraseVerifyBinding");
        BINDINGS.put("layout/activity_currency_0", "CurrencyBinding");
        BINDINGS.put("layout/activity_dapp_welcome_0", "DappWelcomeBinding");
        BINDINGS.put("layout/activity_image_crop_0", "ImageCropBinding");
        BINDINGS.put("layout/activity_privacy_0", "PrivacyBinding");
        BINDINGS.put("layout/activity_qr_code_0", "QrCodeBinding");
        BINDINGS.put("layout/activity_red_envlope_0", "WebViewBinding");
        BINDINGS.put("layout/activity_registration_0", "RegistrationBinding");
        BINDINGS.put("layout/activity_scanner_0", "ScannerBinding");
        BINDINGS.put("layout/activity_settings_advanced_0", "AdvancedSettingsBinding");
        BINDINGS.put("layout/activity_sign_in_0", "SignInBinding");
        BINDINGS.put("layout/activity_sign_in_info_0", "SignInInfoBinding");
        BINDINGS.put("layout/activity_web_view_0", "ActivityWebViewBinding");
        BINDINGS.put("layout/fragment_chooser_0", "ChooserBinding");
        BINDINGS.put("layout/fragment_network_switcher_0", "NetworkSwitcherBinding");
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // A missing tag, a tag that is not a String, or one not in the table returns null before
        // any reflection runs.
        String binding = tag instanceof String ? BINDINGS.get(tag) : null;
        if (binding == null) {
            return null;
        }
        try {
            Class<?> type = Class.forName(PACKAGE + binding);
            try {
                // inflate is static, so it is invoked with a null receiver.
                return (ViewDataBinding) type.getMethod("inflate", View.class, DataBindingComponent.class)
                        .invoke(null, view, component);
            } catch (NoSuchMethodException e) {
                // Reached only when no such inflate exists; the constructor takes the same two
                // arguments in the opposite order.
                return (ViewDataBinding) type.getConstructor(DataBindingComponent.class, View.class)
                        .newInstance(component, view);
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Whatever inflate or the constructor threw is rethrown as the cause of a
            // RuntimeException, no longer wrapped.
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            // Any other reflective failure, such as a class that cannot be found, becomes
            // IllegalStateException naming the tag.
            throw new IllegalStateException("binding class missing for " + tag, e);
        }
    }

    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null for any array of views.
        return null;
    }

    /** "layout/activity_privacy_0" gives R.layout.activity_privacy. */
    int getLayoutId(String tag) {
        // 7 is the length of "layout/", so the last '_' must come after the prefix; "layout/x",
        // with no '_' at all, returns 0.
        if (tag == null || !tag.startsWith("layout/") || tag.lastIndexOf('_') < 7) {
            return 0;
        }
        try {
            return R.layout.class.getField(tag.substring(7, tag.lastIndexOf('_'))).getInt(null);
        } catch (ReflectiveOperationException e) {
            // A name with no matching R.layout field also gives 0.
            return 0;
        }
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
