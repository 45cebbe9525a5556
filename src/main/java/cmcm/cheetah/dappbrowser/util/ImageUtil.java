package cmcm.cheetah.dappbrowser.util;

import android.net.Uri;
import android.widget.ImageView;

/** Images shown from a uri. */
public class ImageUtil {
    public static void loadImage(Uri uri, ImageView imageView) {
        imageView.setImageURI(uri);
    }
}
