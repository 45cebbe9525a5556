/*
 * Builds what a conversation's menus open: a dialog showing the group-invite link as a QR code,
 * and the QR scanner, started with entry type 1.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import cmcm.cheetah.dappbrowser.model.qrcode.UrlManagerKt;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Screens opened from a conversation's menus. */
public class ConversationNavigator {

    /** The QR code of the link that invites to the group. */
    public static void openQrCode(Context context, String id) {
        String url = UrlManagerKt.assembleToAddGroupUrl(id);
        ImageView image = new ImageView(context);
        image.setContentDescription(url);
        // The dialog opens at once with an empty image. The bitmap is generated on an io thread
        // and set on the main thread when ready; a failure is only logged, which leaves the image
        // blank.
        new AlertDialog.Builder(context).setView(image).setPositiveButton(android.R.string.ok, null).show();
        QrCodeGenerator.generate(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(image::setImageBitmap, e -> Logger.exception(ConversationNavigator.class, e));
    }

    /** The scanner with its gallery button: a scanned user or group link opens what it names. */
    public static void openQrScanner(Context context) {
        context.startActivity(new Intent(context, cmcm.cheetah.dappbrowser.view.activity.ScannerActivity.class)
                .putExtra("scanner_enter_type", 1));
    }
}
