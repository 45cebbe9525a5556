package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import rx.Single;

/**
 * Image loading through Glide.
 */
public class ImageLoader {

	/** Drops the images held in memory (on sign out); Glide wants the main thread for it. */
	public static void clear() {
		new Handler(Looper.getMainLooper()).post(() -> Glide.get(BaseApplication.getAppContext()).clearMemory());
	}

	/** The image at the url, loaded when subscribed (off the main thread: Glide blocks for it). */
	public static Single<Bitmap> load(String url, Context context) {
		return Single.fromCallable(() -> Glide.with(context.getApplicationContext()).load(url).asBitmap()
				.into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
	}
}
