package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import cmcm.cheetah.dappbrowser.model.qrcode.UrlManagerKt;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Screens that belong to a conversation. */
public class ConversationNavigator {
    /** Shows the QR code of the link that invites to the group (isGroup) or adds the user with the id. */
    public static void openQrCode(Context context, String id, boolean isGroup) {
        String url = isGroup ? UrlManagerKt.assembleToAddGroupUrl(id) : UrlManagerKt.assembleToAddUserUrl(id);
        ImageView image = new ImageView(context);
        image.setContentDescription(url);
        new AlertDialog.Builder(context).setView(image).setPositiveButton(android.R.string.ok, null).show();
        QrCodeGenerator.generate(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(image::setImageBitmap, e -> Logger.exception(ConversationNavigator.class, e));
    }
}
