/*
 * Renders QR codes to bitmaps with ZXing, centres one bitmap on a copy of another, and writes a
 * view's current drawing to a cached PNG shared through the FileProvider.
 */
package cmcm.cheetah.dappbrowser.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/** QR codes and images of views. */
public class ImageUtil {

    /** A size×size QR code of text, with a quiet zone of margin modules. */
    public static Bitmap createQrCode(String text, int margin, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size,
                    Collections.singletonMap(EncodeHintType.MARGIN, margin));
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major: pixel (x, y) sits at y*size + x, so with size 300 the pixel (2,
                    // 1) is index 302.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // A text too long to encode surfaces as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    /** A copy of background with overlay drawn in its centre. */
    public static Bitmap mergeBitmaps(Bitmap overlay, Bitmap background) {
        // Copied as mutable, because a Canvas can draw only into a mutable bitmap.
        Bitmap merged = background.copy(Bitmap.Config.ARGB_8888, true);
        // The offsets centre the overlay: a 400 px background and a 100 px overlay put it at 150.
        // A larger overlay gets a negative offset and is cropped.
        new Canvas(merged).drawBitmap(overlay, (merged.getWidth() - overlay.getWidth()) / 2f,
                (merged.getHeight() - overlay.getHeight()) / 2f, null);
        return merged;
    }

    /** The view as it is drawn now, saved as a PNG in the cache and offered through the file provider; null when it cannot be. */
    public static Uri createImageUri(View view) {
        // A view not yet laid out has zero size, which createBitmap would reject.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Context context = view.getContext();
        // The millisecond timestamp gives each share its own file in the cache.
        File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        // The authority must match a provider declared in the manifest whose paths cover the cache
        // dir, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.blockchain.dapp.browser.fileProvider", file);
    }

    /** Shows the picture at the uri in the view. */
    public static void loadImage(Uri uri, ImageView imageView) {
        imageView.setImageURI(uri);
    }
}
