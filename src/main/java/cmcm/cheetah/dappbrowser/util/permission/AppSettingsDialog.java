/*
 * Shows a dialog that explains why a permission is needed and, on its positive button, opens the
 * system app-details settings screen for this package, with the result returned to the host. When
 * no listener is set, show() packs the dialog into an intent for AppSettingsDialogHolderActivity,
 * and that activity shows it. Only the texts and the request code cross the Parcel. Host, context
 * and listener are restored by the holder activity through the package-private setters before
 * showDialog runs. The Builder fills in default texts and the request code before constructing the
 * dialog.
 */
package cmcm.cheetah.dappbrowser.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.blockchain.dapp.browser.R;

public class AppSettingsDialog implements DialogInterface.OnClickListener, Parcelable {
    /**
     * Lets the dialog be rebuilt from an intent extra through the Parcel constructor.
     */
    public static final Parcelable.Creator<AppSettingsDialog> CREATOR = new Parcelable.Creator<AppSettingsDialog>() {
        @Override
        public AppSettingsDialog createFromParcel(Parcel in) {
            return new AppSettingsDialog(in);
        }

        @Override
        public AppSettingsDialog[] newArray(int size) {
            return new AppSettingsDialog[size];
        }
    };
    /**
     * The host is an Activity, a support Fragment or a platform Fragment. It decides which
     * startActivityForResult is called, so that the settings result comes back to that host.
     */
    private Object host;
    private Context context;
    private final String message;
    /**
     * The Builder has no setter for this field, so every dialog it builds starts with a null
     * listener and show() takes the holder-activity path.
     */
    private DialogInterface.OnClickListener listener;
    private final String title;
    private final String positiveText;
    private final String negativeText;
    private final int requestCode;

    private AppSettingsDialog(Object host, Context context, String message, String title, String positiveText, String negativeText,
                              DialogInterface.OnClickListener listener, int requestCode) {
        this.host = host;
        this.context = context;
        this.message = message;
        this.title = title;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Host, context and listener
     * stay null here until the holder activity sets them.
     */
    private AppSettingsDialog(Parcel in) {
        this.message = in.readString();
        this.title = in.readString();
        this.positiveText = in.readString();
        this.negativeText = in.readString();
        this.requestCode = in.readInt();
    }

    /**
     * This setter and the two below are package-private, so AppSettingsDialogHolderActivity can
     * reattach itself after unparcelling.
     */
    void setHost(Object host) {
        this.host = host;
    }

    void setContext(Context context) {
        this.context = context;
    }

    void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the intent for a result with requestCode through whichever host type matches. A host
     * of any other type, or a null host, starts nothing.
     */
    private void startSettingsActivity(Intent intent) {
        if (this.host instanceof Activity) {
            ((Activity) this.host).startActivityForResult(intent, this.requestCode);
        } else if (this.host instanceof Fragment) {
            ((Fragment) this.host).startActivityForResult(intent, this.requestCode);
        } else if (this.host instanceof android.app.Fragment) {
            ((android.app.Fragment) this.host).startActivityForResult(intent, this.requestCode);
        }

    }

    public void show() {
        if (this.listener == null) {
            this.startSettingsActivity(AppSettingsDialogHolderActivity.createIntent(this.context, this));
        } else {
            this.showDialog();
        }

    }

    /**
     * The title is bold at 17 dip, or absent when it is empty. The dialog cannot be cancelled and
     * has only a positive button. That button is wired to this object's onClick, not to the
     * listener field, so tapping it always opens settings.
     */
    void showDialog() {
        SpannableStringBuilder ssb = null;
        if (!TextUtils.isEmpty(this.title)) {
            ssb = new SpannableStringBuilder(this.title);
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(17, true);
            ssb.setSpan(bss, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(absoluteSizeSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        (new AlertDialog.Builder(this.context, android.R.style.Theme_Material_Light_Dialog_Alert)).setCancelable(false).setTitle(ssb).setMessage(this.message).setPositiveButton(this.positiveText, this).create().show();
    }

    /**
     * Opens the app-details settings screen for this package, using a "package" URI such as
     * package:com.example. The context must be set first, or getPackageName fails.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.context.getPackageName(), null);
        intent.setData(uri);
        this.startSettingsActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor. Any field added here must be read there
     * at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeString(this.title);
        dest.writeString(this.positiveText);
        dest.writeString(this.negativeText);
        dest.writeInt(this.requestCode);
    }

    /**
     * Collects the dialog options. The given activity serves as both host and context.
     */
    public static class Builder {
        private Object host;
        private Context context;
        private String rationale;
        private String title;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener listener;
        /**
         * Both -1 and 0 count as unset: build() replaces any value of 0 or below with 16061.
         */
        private int requestCode = -1;

        public Builder(Activity activity) {
            this.host = activity;
            this.context = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public AppSettingsDialog build() {
            // An empty or null text falls back to a default string: the ask-again rationale, the
            // settings title, and the system OK and Cancel labels.
            this.rationale = TextUtils.isEmpty(this.rationale) ? this.context.getString(R.string.rationale_ask_again) : this.rationale;
            this.title = TextUtils.isEmpty(this.title) ? this.context.getString(R.string.title_settings_dialog) : this.title;
            this.positiveText = TextUtils.isEmpty(this.positiveText) ? this.context.getString(android.R.string.ok) : this.positiveText;
            this.negativeText = TextUtils.isEmpty(this.negativeText) ? this.context.getString(android.R.string.cancel) : this.negativeText;
            this.requestCode = this.requestCode > 0 ? this.requestCode : 16061;
            return new AppSettingsDialog(this.host, this.context, this.rationale, this.title, this.positiveText, this.negativeText,
                    this.listener, this.requestCode);
        }
    }
}
