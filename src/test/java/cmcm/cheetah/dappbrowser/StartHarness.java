/*
 * Drives the real start path once and records it. Walkthrough pages are clicked through until the
 * launcher starts an activity, that intent is used to build MainActivity, and each screen's shown
 * texts go into one buffer. NATIVE graphics mode makes draw produce real pixels, and the Phone
 * application class grants permissions before the app's own startup runs. Both output files go
 * under target, which must already exist.
 */
package cmcm.cheetah.dappbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;

import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.activity.DAppLaunchActivity;
import cmcm.cheetah.dappbrowser.view.activity.MainActivity;

/**
 * The start command's host part (run by start.sh, not by the test suite): the app starts, the
 * launcher walks through the walkthrough to the main screen, and each screen's visible texts are
 * printed; the main screen is saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartHarness.Phone.class)
public class StartHarness {
    /**
     * Shared by print and collect; it is written to screen.txt and standard output only at the
     * end.
     */
    private final StringBuilder out = new StringBuilder();

    /** The phone's part: it grants the manifest's normal permissions at install, before the app starts. */
    public static class Phone extends BaseApplication {
        @Override
        public void onCreate() {
            // Granted before super.onCreate, so BaseApplication's startup already sees them.
            shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        stubs.server.StubServer.ensureRunning();
        DAppLaunchActivity launcher = Robolectric.buildActivity(DAppLaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This is already non-null if the launcher moved on by itself, and then no page is printed
        // or clicked.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        for (int page = 1; next == null && page <= 3; page++) {
            print("Walkthrough page " + page, launcher);
            launcher.getBinding().nextButton.performClick();
            // 60 frames of 16 ms make about one second of screen time, and each frame is drawn so
            // animations advance step by step.
            for (int frame = 0; frame < 60; frame++) {   // the screen draws its frames while the next page settles
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                draw(launcher);
            }
            next = shadowOf(launcher).getNextStartedActivity();
        }
        // Built from the launcher's own intent, so MainActivity gets whatever extras it carried.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print("Main screen", main);

        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            // The quality of 100 is ignored for PNG, which is lossless.
            draw(main).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (FileWriter text = new FileWriter("target/screen.txt")) {
            text.write(out.toString());
        }
        System.out.print(out);
    }

    private static Bitmap draw(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void print(String title, Activity activity) {
        out.append("== ").append(title).append('\n');
        collect(activity.getWindow().getDecorView());
    }

    private void collect(View view) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        // Empty texts and views lying wholly off screen are left out, and the depth-first walk
        // keeps the layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
