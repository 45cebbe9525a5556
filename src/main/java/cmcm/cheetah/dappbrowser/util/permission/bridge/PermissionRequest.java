/*
 * If every permission is already held, the callback hears true at once on the calling thread.
 * Otherwise the callback is parked in a static field and an activity started in a new task asks
 * the system. When the answer comes, that activity re-checks the permissions and shows the
 * settings dialog if asked to. It then calls the parked callback and finishes.
 */
package cmcm.cheetah.dappbrowser.util.permission.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import cmcm.cheetah.dappbrowser.util.permission.AppSettingsDialog;
import cmcm.cheetah.dappbrowser.util.permission.PermissionUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import rx.functions.Action1;

/**
 * Asks the system for permissions from anywhere: a window-less activity makes the request and the
 * callback hears whether all were granted. With askAgain, a denial opens the app-settings dialog.
 */
public class PermissionRequest {
    /**
     * Holds one request at a time: a second request made before the answer replaces the first
     * callback, and the first is then never called.
     */
    private static Action1<Boolean> pending;

    public void request(boolean askAgain, int requestCode, String[] permissions, String rationale, String title,
                        Action1<Boolean> callback) {
        Context context = BaseApplication.getContext();
        if (PermissionUtils.hasPermissions(context, permissions)) {
            callback.call(true);
            return;
        }
        pending = callback;
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        context.startActivity(new Intent(context, RequestActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("ask_again", askAgain)
                .putExtra("request_code", requestCode)
                .putExtra("permissions", permissions)
                .putExtra("rationale", rationale)
                .putExtra("title", title));
    }

    public static class RequestActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Asks only on first creation, so a recreated activity does not ask again while the
            // system dialog is open.
            if (savedInstanceState == null) {
                ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra("permissions"),
                        getIntent().getIntExtra("request_code", 0));
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Re-checks the permissions instead of reading grantResults, which comes back empty
            // when the request is interrupted.
            boolean granted = PermissionUtils.hasPermissions(this, permissions);
            if (!granted && getIntent().getBooleanExtra("ask_again", false)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale(getIntent().getStringExtra("rationale"))
                        .setTitle(getIntent().getStringExtra("title"))
                        .build().show();
            }
            // The field is cleared before the call, so a callback that starts a new request keeps
            // its own pending callback.
            Action1<Boolean> callback = pending;
            pending = null;
            if (callback != null) {
                callback.call(granted);
            }
            finish();
        }
    }
}
