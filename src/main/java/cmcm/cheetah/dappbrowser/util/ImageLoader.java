package cmcm.cheetah.dappbrowser.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.blockchain.dapp.browser.R;
import com.bumptech.glide.Glide;

/**
 * Image loading through Glide.
 */
public class ImageLoader {

	/** Drops the images held in memory (on sign out); Glide wants the main thread for it. */
	public static void clear() {
		new Handler(Looper.getMainLooper()).post(() -> Glide.get(BaseApplication.getAppContext()).clearMemory());
	}

	/** Loads the image at url into the view, showing the placeholder until it arrives. */
	public static void load(String url, ImageView imageView) {
		Glide.with(imageView.getContext()).load(url).placeholder(R.drawable.placeholder).into(imageView);
	}

	public static void loadImageInto(String url, ImageView imageView) {
		load(url, imageView);
	}

	public static void loadImage(ImageView imageView, String url) {
		load(url, imageView);
	}
}
