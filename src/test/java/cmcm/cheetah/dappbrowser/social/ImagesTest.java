/*
 * Tests image picking from the scanner and the two image screens, with native graphics so that
 * bitmaps are really encoded and decoded. installGallery registers a handler for the image pick
 * intent, and the scanner test answers the resulting chooser itself. The viewer test writes a real
 * PNG for FullscreenImageActivity to load.
 */
package cmcm.cheetah.dappbrowser.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.blockchain.dapp.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cmcm.cheetah.dappbrowser.view.activity.AttachmentConfirmationActivity;
import cmcm.cheetah.dappbrowser.view.activity.FullscreenImageActivity;
import cmcm.cheetah.dappbrowser.view.activity.ScannerActivity;

/** Picking an image (FileChooserHelper) and the image screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {

    /** Lets the gallery intent resolve, as on a phone with a gallery app. */
    public static void installGallery() {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery.example";
        gallery.activityInfo.name = "Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
    }

    /** A picked image is decoded (PaymentsTest); a cancelled pick starts no decoding. */
    @Test
    public void theGalleryOpensTheChooserAndACancelledPickDecodesNothing() {
        installGallery();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, new Intent()
                .putExtra("scanner_enter_type", 1).putExtra("scanner_result_type", 1)).setup().get();
        scanner.getBinding().galleryButton.performClick();
        // This chooser is the intent answered below, so its result is routed back to the scanner.
        Intent chooser = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The result carries a data URI but is cancelled, so only the result code can keep
        // decoding from starting.
        shadowOf(scanner).receiveResult(chooser, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("content://gallery.example/1")));
        assertEquals(View.GONE, scanner.getBinding().loadingView.getVisibility());   // decoding shows it at once
    }

    @Test
    public void imageScreensCloseOnTapAndOnBack() throws Exception {
        File file = File.createTempFile("image", ".png");
        // A 120 by 80 solid red PNG is written to a temp file, which the viewer loads from its
        // path extra.
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FullscreenImageActivity viewer = Robolectric.buildActivity(FullscreenImageActivity.class,
                new Intent().putExtra("filePath", file.getPath())).setup().get();
        ImageView image = viewer.findViewById(R.id.image);
        // The image loads asynchronously, so the tap waits until a drawable is set.
        Social.until(() -> image.getDrawable() != null);
        image.performClick();
        assertTrue(viewer.isFinishing());

        AttachmentConfirmationActivity confirm = Robolectric.buildActivity(AttachmentConfirmationActivity.class).setup().get();
        // Backing out of the confirmation screen must finish it with RESULT_CANCELED.
        confirm.onBackPressed();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
    }
}
