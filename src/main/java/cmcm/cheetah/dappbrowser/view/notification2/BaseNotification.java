/*
 * Holds a notification's key and optional icon, and derives the rest from getContent and
 * getTxHash, which subclasses supply or override. Icons fall back step by step: getImage uses
 * getLargeIcon, which uses the set icon or else the default icon decoded from resources.
 */
package cmcm.cheetah.dappbrowser.view.notification2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cmcm.cheetah.dappbrowser.model.sofa.SofaMessage;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.blockchain.dapp.browser.R;

import java.util.Collections;
import java.util.List;

/**
 * What NotificationBuilder shows: title, text, icons, the key it is posted under and the channel
 * category (3, Payments, for notifications about a transaction; 0, Messages, otherwise).
 */
public abstract class BaseNotification {
    private final String id;
    protected Bitmap icon;
    private SofaMessage sofaMessage;

    public BaseNotification(String id) {
        this.id = id;
    }

    public abstract String getTitle();

    abstract String getContent();

    public String getDisplayText() {
        return getContent();
    }

    public Bitmap getImage() {
        return getLargeIcon();
    }

    public Bitmap getLargeIcon() {
        return icon != null ? icon : getDefaultLargeIcon();
    }

    public Bitmap getDefaultIcon() {
        // Decodes the resource anew on every call.
        return BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.notification_smallicon);
    }

    public Bitmap getDefaultLargeIcon() {
        return getDefaultIcon();
    }

    public String getKey() {
        return id;
    }

    public String getTxHash() {
        return null;
    }

    public int getCategory() {
        // The default getTxHash returns null, so the category stays 0 unless a subclass returns a
        // hash.
        return getTxHash() == null ? 0 : 3;
    }

    public List<String> getMessages() {
        // One entry, the display text, so getMessageCount is 1 unless a subclass overrides
        // getMessages.
        return Collections.singletonList(getDisplayText());
    }

    public int getMessageCount() {
        return getMessages().size();
    }

    public void setSofaMessage(SofaMessage sofaMessage) {
        this.sofaMessage = sofaMessage;
    }
}
