package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.content.Intent;

import cmcm.cheetah.dappbrowser.view.activity.QRCodeDisplayActivity;

/** Screens opened from a conversation's or a profile's menus. */
public class ConversationNavigator {

    /** The QR card screen for the id (a user's or, with isGroup, a group's). */
    public static void openQrCode(Context context, String id, boolean isGroup) {
        context.startActivity(new Intent(context, QRCodeDisplayActivity.class)
                .putExtra("qr_code_id", id)
                .putExtra("qr_code_is_group", isGroup));
    }

    // social
    /** The scanner with its gallery button: a scanned user or group link opens what it names. */
    public static void openQrScanner(Context context) {
        context.startActivity(new Intent(context, cmcm.cheetah.dappbrowser.view.activity.ScannerActivity.class)
                .putExtra("scanner_enter_type", 1));
    }
}
