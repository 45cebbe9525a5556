package cmcm.cheetah.dappbrowser.social;

import static cmcm.cheetah.dappbrowser.social.Social.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.blockchain.dapp.browser.R;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cmcm.cheetah.dappbrowser.util.ImageUtil;
import cmcm.cheetah.dappbrowser.view.activity.AttachmentConfirmationActivity;
import cmcm.cheetah.dappbrowser.view.activity.FullscreenImageActivity;
import cmcm.cheetah.dappbrowser.view.activity.ScannerActivity;

/** Picking an image (FileChooserHelper) and the image screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {
    static final String ADDRESS = "0x00000000000000000000000000000000000000b0";

    /** Lets the gallery intent resolve, as on a phone with a gallery app. */
    public static void installGallery() {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery.example";
        gallery.activityInfo.name = "Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
    }

    @Test
    public void aPickedImageReachesTheScannerOnlyWhenThePickSucceeds() throws Exception {
        installGallery();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, new Intent()
                .putExtra("scanner_enter_type", 1).putExtra("scanner_result_type", 1)).setup().get();
        scanner.getBinding().galleryButton.performClick();
        Intent chooser = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        File png = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            ImageUtil.createQrCode("ethereum:" + ADDRESS, 2, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(png));
        shadowOf(scanner).receiveResult(chooser, Activity.RESULT_CANCELED, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(scanner.isFinishing());

        shadowOf(scanner).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        until(scanner::isFinishing);
        assertEquals("ethereum:" + ADDRESS, shadowOf(scanner).getResultIntent().getStringExtra("activity_result"));
    }

    @Test
    public void imageScreensCloseOnTapAndOnBack() throws Exception {
        File file = File.createTempFile("image", ".png");
        FullscreenImageActivity viewer = Robolectric.buildActivity(FullscreenImageActivity.class,
                new Intent().putExtra("filePath", file.getPath())).setup().get();
        viewer.findViewById(R.id.image).performClick();
        assertTrue(viewer.isFinishing());

        AttachmentConfirmationActivity confirm = Robolectric.buildActivity(AttachmentConfirmationActivity.class).setup().get();
        assertNotNull(confirm.getBinding());
        confirm.onBackPressed();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
    }
}
