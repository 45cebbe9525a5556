/*
 * Holds the settings for one permission rationale dialog together with the permissions and request
 * code to ask for. It can be stored as a Bundle and rebuilt from one: toBundle and the Bundle
 * constructor use the same string keys, so both must change together. createDialog turns the
 * stored values into a non-cancelable AlertDialog with one positive button and a bold title.
 */
package cmcm.cheetah.dappbrowser.util.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

class PermissionRequestParams {
    /**
     * The button labels are string resource ids, since they are passed to the int overload of
     * setPositiveButton.
     */
    int positiveButton;
    int negativeButton;
    String rationaleMsg;
    String title;
    /**
     * -1 means no icon. createDialog only sets an icon when the value differs from -1.
     */
    int icon = -1;
    int requestCode;
    String[] permissions;

    PermissionRequestParams(int posBtn, int negBtn, int icon, String title, String rationale, int requestCode, String[] perms) {
        this.positiveButton = posBtn;
        this.negativeButton = negBtn;
        this.icon = icon;
        this.title = title;
        this.rationaleMsg = rationale;
        this.requestCode = requestCode;
        this.permissions = perms;
    }

    /**
     * A Bundle missing a key yields 0 for the ints and null for the strings and the array. A
     * bundle without "icon" therefore gives 0, not -1, and the icon is still set.
     */
    PermissionRequestParams(Bundle bundle) {
        this.positiveButton = bundle.getInt("positiveButton");
        this.negativeButton = bundle.getInt("negativeButton");
        this.icon = bundle.getInt("icon");
        this.title = bundle.getString("title");
        this.rationaleMsg = bundle.getString("rationaleMsg");
        this.requestCode = bundle.getInt("requestCode");
        this.permissions = bundle.getStringArray("permissions");
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("positiveButton", this.positiveButton);
        bundle.putInt("negativeButton", this.negativeButton);
        bundle.putString("rationaleMsg", this.rationaleMsg);
        bundle.putString("title", this.title);
        bundle.putInt("icon", this.icon);
        bundle.putInt("requestCode", this.requestCode);
        bundle.putStringArray("permissions", this.permissions);
        return bundle;
    }

    /**
     * The given listener receives the positive button's clicks. The dialog cannot be dismissed by
     * back or by touching outside, so a button press is the only way out.
     */
    AlertDialog createDialog(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setCancelable(false).setPositiveButton(this.positiveButton, listener).setMessage(this.rationaleMsg);
        if (this.icon != -1) {
            builder.setIcon(this.icon);
        }
        // The title is set only when non-empty. It is styled bold at 17 dip across its whole
        // length.
        if (!TextUtils.isEmpty(this.title)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(this.title);
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(17, true);
            ssb.setSpan(bss, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.setSpan(absoluteSizeSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setTitle(ssb);
        }
        return builder.create();
    }
}
