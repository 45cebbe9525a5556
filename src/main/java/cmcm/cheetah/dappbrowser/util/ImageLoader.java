/*
 * Wraps Glide and ZXing for the app's images. View loads go through Glide asynchronously with a
 * placeholder. The Single-returning loaders do blocking work inside fromCallable, so nothing runs
 * until subscription and the subscriber picks the thread. Avatars fall back to bundled default
 * pictures when there is no bitmap or url, and QR codes are read from content uris or rendered
 * through QrCodeGenerator.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.blockchain.dapp.browser.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import rx.Single;

/**
 * Image loading through Glide.
 */
public class ImageLoader {

	/** Drops the images held in memory (on sign out); Glide wants the main thread for it. */
	public static void clear() {
		// Posting to the main looper lets any thread call clear; the memory is dropped shortly
		// afterwards, not before clear returns.
		new Handler(Looper.getMainLooper()).post(() -> Glide.get(BaseApplication.getAppContext()).clearMemory());
	}

	/** The image at the url, loaded when subscribed (off the main thread: Glide blocks for it). */
	public static Single<Bitmap> load(String url, Context context) {
		// The application context keeps the request from being tied to a screen's lifecycle.
		// SIZE_ORIGINAL asks for the image without downscaling, and get() blocks until it arrives
		// or throws, which ends the Single in error.
		return Single.fromCallable(() -> Glide.with(context.getApplicationContext()).load(url).asBitmap()
				.into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
	}

	/** Loads the image at url into the view, showing the placeholder until it arrives. */
	public static void load(String url, ImageView imageView) {
		Glide.with(imageView.getContext()).load(url).placeholder(R.drawable.placeholder).into(imageView);
	}

	/** The text of the QR code in the image at uri (read when subscribed); errors when the image holds none. */
	public static Single<String> decodeQrCode(Context context, android.net.Uri uri) {
		return Single.fromCallable(() -> {
			Bitmap bitmap;
			// The stream is closed before the pixels are read. decodeStream returns null for data
			// that is not an image, and the Single then ends in an error.
			try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
				bitmap = android.graphics.BitmapFactory.decodeStream(in);
			}
			// ZXing takes ARGB ints row by row, width times height of them, which
			// RGBLuminanceSource turns into grey levels.
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			com.google.zxing.LuminanceSource source =
					new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
			com.google.zxing.BinaryBitmap image =
					new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
			com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
			try {
				return reader.decode(image).getText();
			} catch (com.google.zxing.ReaderException e) {
				// The finder search misses or misreads about one clean code in a hundred (a saved
				// card, a screenshot); such an image is read whole.
				return reader.decode(image, java.util.Collections.singletonMap(
						com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
			}
		});
	}

	/** Loads the image file into the view. */
	public static void load(java.io.File file, ImageView imageView) {
		Glide.with(imageView.getContext()).load(file).into(imageView);
	}

	/** A group's avatar: its picture, or the default group picture. */
	public static void loadAvatar(cmcm.cheetah.dappbrowser.model.local.Avatar avatar, ImageView imageView) {
		if (avatar != null && avatar.getBitmap() != null) {
			imageView.setImageBitmap(avatar.getBitmap());
		} else {
			imageView.setImageResource(R.drawable.dapp_default_group_avatar);
		}
	}

	/** A user's avatar from its address, or the default avatar when there is none. */
	public static void loadAvatar(String url, ImageView imageView) {
		loadImage(url, imageView, R.drawable.dapp_default_avatar);
	}

	public static void loadImage(String url, ImageView imageView, int placeholder) {
		// A null or empty url shows the placeholder directly, without starting a Glide request.
		if (url == null || url.isEmpty()) {
			imageView.setImageResource(placeholder);
		} else {
			Glide.with(imageView.getContext()).load(url).placeholder(placeholder).into(imageView);
		}
	}

	/** The picture at the uri (read when subscribed); null when it holds no image. */
	public static Single<Bitmap> loadAvatar(android.net.Uri uri, Context context) {
		return Single.fromCallable(() -> {
			try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
				return android.graphics.BitmapFactory.decodeStream(in);
			}
		});
	}

	/** The default group picture as a uri. */
	public static android.net.Uri defaultAvatarUri(Context context) {
		// An android.resource uri built from the package name and the resource id, which ImageView
		// and content resolvers can open.
		return android.net.Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.dapp_default_group_avatar);
	}

	/** Loads the image at url into the view; null (nothing loaded) for an empty url. */
	public static Target<?> loadInto(String url, ImageView imageView) {
		if (url == null || url.isEmpty()) {
			// Null means no Glide request was started and the view was left as it was.
			return null;
		}
		return Glide.with(imageView.getContext()).load(url).placeholder(R.drawable.placeholder).into(imageView);
	}

	/** The view as it is drawn now, at its laid-out size. */
	public static Bitmap createBitmapFromView(android.view.View view) {
		// At least 1×1, because createBitmap rejects a zero size, which a view has before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	/** A QR code of the text (blocking: call it off the main thread). */
	public static Bitmap createQrBitmap(String text) {
		// toBlocking().value() waits for the generator and rethrows its error to the caller.
		return QrCodeGenerator.generate(text).toBlocking().value();
	}
}
