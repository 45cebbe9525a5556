/*
 * Wraps an optional Bitmap for a group. The no-argument constructor gives an avatar whose bitmap
 * is null, and downLoadAvatar fetches a picture asynchronously as an rx Single.
 */
package cmcm.cheetah.dappbrowser.model.local;

import android.graphics.Bitmap;

import cmcm.cheetah.dappbrowser.util.ImageLoader;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import rx.Single;

/**
 * A group's avatar: the picture the group was made with, kept on the device (the messaging
 * attachment store is not rebuilt), or none (the default group picture shows).
 */
public class Avatar {
    private final Bitmap bitmap;

    /**
     * getBitmap returns null for an avatar made this way.
     */
    public Avatar() {
        this(null);
    }

    public Avatar(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A group avatar stored as an attachment at url; the attachment key and digest belong to the
     * messaging engine, which is not rebuilt, so the picture is fetched as it is served.
     */
    public static Single<Bitmap> downLoadAvatar(String url, String groupId, String attachmentKey, String attachmentDigest) {
        // Loads through ImageLoader with the application context rather than an activity's.
        return ImageLoader.load(url, BaseApplication.getAppContext());
    }
}
