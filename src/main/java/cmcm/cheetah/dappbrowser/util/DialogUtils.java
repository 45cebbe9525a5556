/*
 * Builds a dialog from the dapp_style_dialog layout with a title, optional subtitle, up to two
 * text buttons and an optional close icon. The two shorter overloads end in the String version:
 * the int version turns each resource id into text, and the shortest passes no listeners and
 * dismissal on. The dialog is only created and returned, never shown, so the caller must call
 * show().
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

public class DialogUtils {

    /**
     * With no listeners the close icon is hidden, and both buttons only dismiss the dialog.
     */
    public static AlertDialog createDialog(Context context,
                                               int title, int subTitle,
                                               int positiveButtonResid,
                                               int negativeButtonResid) {
        return createDialog(context, title, subTitle, positiveButtonResid, negativeButtonResid,
                null, null, null, true);
    }

    public static AlertDialog createDialog(Context context,
                                               int title, int subTitle,
                                               int positiveButtonResid, int negativeButtonResid,
                                               View.OnClickListener closeListener,
                                               View.OnClickListener positiveListener,
                                               View.OnClickListener negativeListener,
                                               boolean dismiss) {
        // Every id is turned into text, so each must name a string resource; to hide a button or
        // the subtitle, pass empty text to the String version.
        return createDialog(context, context.getString(title), context.getString(subTitle),
                context.getString(positiveButtonResid), context.getString(negativeButtonResid),
                closeListener, positiveListener, negativeListener, dismiss);
    }

    public static AlertDialog createDialog(Context context,
                                               String title, String subTitle,
                                               String positiveButtonResid, String negativeButtonResid,
                                               View.OnClickListener closeListener,
                                               View.OnClickListener positiveListener,
                                               View.OnClickListener negativeListener,
                                               boolean dismiss) {
        // The dialog is built before the views so the click handlers below can capture it and
        // dismiss it.
        final AlertDialog alert = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dapp_style_dialog, null);

        TextView titleView = dialogView.findViewById(R.id.title);
        TextView subTitleView = dialogView.findViewById(R.id.subTitle);
        TextView positiveButton = dialogView.findViewById(R.id.positiveButton);
        TextView negativeButton = dialogView.findViewById(R.id.negativeButton);
        ImageView closeButton = dialogView.findViewById(R.id.closeButton);

        // When dismiss is true the dialog is closed before the listener runs; when it is false the
        // dialog stays open and the listener must close it itself.
        closeButton.setOnClickListener(view -> {
            if (dismiss) {
                alert.dismiss();
            }

            if (closeListener != null) {
                closeListener.onClick(view);
            }
        });

        positiveButton.setOnClickListener(view -> {
            if (dismiss) {
                alert.dismiss();
            }

            if (positiveListener != null) {
                positiveListener.onClick(view);
            }
        });

        negativeButton.setOnClickListener(view -> {
            if (dismiss) {
                alert.dismiss();
            }

            if (negativeListener != null) {
                negativeListener.onClick(view);
            }
        });

        // The title is always set, even when empty; only the subtitle and the buttons are hidden
        // on empty text.
        titleView.setText(title);

        // A null or empty label hides the button, so its listener can never fire.
        if (TextUtils.isEmpty(positiveButtonResid)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveButtonResid);
        }

        if (TextUtils.isEmpty(negativeButtonResid)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeButtonResid);
        }

        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setText(subTitle);
        }

        // The close icon appears only when a close listener is given, whatever the value of
        // dismiss.
        if (closeListener == null) {
            closeButton.setVisibility(View.GONE);
        }

        // The custom view replaces the builder's own title and buttons, so all text and actions
        // come from the layout above.
        alert.setView(dialogView);
        return alert;
    }
}
