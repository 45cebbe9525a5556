/*
 * Token-change notification whose JSON body Gson parses into a TokenChangeMessage at construction.
 * getType maps the content's change type string to ChangeType, and that value's name also becomes
 * the notification key. Title and content come from the parsed content and are empty when parsing
 * gave null. Both pending intents carry the raw body and the TOKEN_CHANGE ordinal.
 */
package cmcm.cheetah.dappbrowser.view.notification2;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;

import cmcm.cheetah.dappbrowser.model.local.TokenChangeMessage;
import cmcm.cheetah.dappbrowser.receiver.NotificationBroadcastReceiver;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.google.gson.Gson;

import java.util.UUID;

public class TokenChangeNotification extends BaseNotification {

    public enum ChangeType {
        CHANGE_DEFAULT,
        CHANGE_BOARDED,
        CHANGE_REMOVED,
        CHANGE_3H_RISE,
        CHANGE_3H_FALL,
    }

    private TokenChangeMessage changeMessage = null;
    private String messageBody;

    public TokenChangeNotification(String messageBody) {
        super(UUID.randomUUID().toString());
        this.messageBody = messageBody;
        Logger.debug(TokenChangeNotification.class.getSimpleName(), "TokenChangeNotification messageBody: " + messageBody);
        parseMessage();
    }

    private void parseMessage() {
        // Gson returns null for a null or empty body, and the getters below treat that as an
        // unknown message.
        changeMessage = new Gson().fromJson(messageBody, TokenChangeMessage.class);
    }

    /**
     * For example, a change type of "raise" gives CHANGE_3H_RISE. A string outside the four cases
     * gives CHANGE_DEFAULT, and so does a null message.
     */
    public ChangeType getType() {
        if (changeMessage == null) return ChangeType.CHANGE_DEFAULT;
        String content_change_type = changeMessage.getContent().getChangetype();
        switch (content_change_type) {
            case "uptoken":
                return ChangeType.CHANGE_BOARDED;
            case "downtoken":
                return ChangeType.CHANGE_REMOVED;
            case "raise":
                return ChangeType.CHANGE_3H_RISE;
            case "fall":
                return ChangeType.CHANGE_3H_FALL;
            default:
                return ChangeType.CHANGE_DEFAULT;
        }
    }

    @Override
    public Bitmap getImage() {
        return getDefaultIcon();
    }

    @Override
    public String getTitle() {
        return changeMessage == null ? "" : changeMessage.getContent().getTitle();
    }

    @Override
    String getContent() {
        return changeMessage == null ? "" : changeMessage.getContent().getContent();
    }

    public PendingIntent createDismissIntent() {
        BaseApplication application = BaseApplication.getInstance();
        Intent dismissIntent = new Intent(application, NotificationBroadcastReceiver.class);
        dismissIntent.setAction("Notification_Cancelled");
        dismissIntent.putExtra("NotificationBroadcastType", messageBody);
        dismissIntent.putExtra("MessageType", NotificationBroadcastReceiver.NotificationType.TOKEN_CHANGE.ordinal());
        // The request code is the body's hashCode, so identical bodies resolve to the same pending
        // intent. The action keeps dismiss and click apart.
        return PendingIntent.getBroadcast(application, messageBody.hashCode(), dismissIntent, PendingIntent.FLAG_ONE_SHOT);
    }

    public PendingIntent createClickIntent() {
        BaseApplication application = BaseApplication.getInstance();
        Intent intent = new Intent(application, NotificationBroadcastReceiver.class);
        intent.setAction("Notification_Clicked");
        intent.putExtra("NotificationBroadcastType", messageBody);
        intent.putExtra("MessageType", NotificationBroadcastReceiver.NotificationType.TOKEN_CHANGE.ordinal());
        return PendingIntent.getBroadcast(application, messageBody.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * This key is the notification tag, so a new change of the same type replaces the one shown:
     * two "fall" messages leave one CHANGE_3H_FALL notification. An unparsed body uses "unknown".
     */
    @Override
    public String getKey() {
        return changeMessage == null ? "unknown" : getType().toString();
    }

}
