/*
 * Both methods return a cold Single, so no decoding or network work happens until it is
 * subscribed.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.blockchain.dapp.browser.R;

import rx.Single;

/** Avatars of groups that come without a picture of their own, or with one at an address. */
public class AvatarUtil {
    /** The default group picture. */
    public static Single<Bitmap> generateAvatar(Context context) {
        return Single.fromCallable(() -> BitmapFactory.decodeResource(context.getResources(), R.drawable.dapp_default_group_avatar));
    }

    public static Single<Bitmap> loadAvatar(String url, Context context) {
        // Delegates to ImageLoader.load, which blocks on Glide at subscription, so subscribe it
        // off the main thread.
        return ImageLoader.load(url, context);
    }
}
