/*
 * Encodes a text as a 500 by 500 pixel QR code bitmap, lazily: the encoding runs on the thread
 * that subscribes, and an encoder failure reaches the subscriber as an error.
 */
package cmcm.cheetah.dappbrowser.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import rx.Single;

/**
 * Makes QR code images.
 */
public class QrCodeGenerator {
	private static final int SIZE = 500;

	public static Single<Bitmap> generate(String contents) {
		return Single.fromCallable(() -> new BarcodeEncoder().encodeBitmap(contents, BarcodeFormat.QR_CODE, SIZE, SIZE));
	}
}
