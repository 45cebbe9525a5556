/*
 * Starts ChatActivity for one thread id, passed under the extra key "remote_user_owner_address".
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.content.Intent;

import cmcm.cheetah.dappbrowser.view.activity.ChatActivity;

/** Opens conversations. */
public class ChatNavigator {
    /** Opens the conversation; showQrCode shows the group's invitation QR code over it (a group made to be shared so). */
    public static void openChat(Context context, String threadId, Boolean showQrCode) {
        context.startActivity(new Intent(context, ChatActivity.class)
                .putExtra("remote_user_owner_address", threadId)
                .putExtra(ChatActivity.EXTRA_SHOW_QR_CODE, Boolean.TRUE.equals(showQrCode)));
    }
}
