package cmcm.cheetah.dappbrowser.util;

import android.os.Handler;
import android.os.Looper;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.bumptech.glide.Glide;

/**
 * Image loading through Glide.
 */
public class ImageLoader {

	/** Drops the images held in memory (on sign out); Glide wants the main thread for it. */
	public static void clear() {
		new Handler(Looper.getMainLooper()).post(() -> Glide.get(BaseApplication.getAppContext()).clearMemory());
	}
}
