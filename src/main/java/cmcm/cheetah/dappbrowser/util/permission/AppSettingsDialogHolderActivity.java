/*
 * Hosts an AppSettingsDialog in its own activity. It takes the dialog out of the launching intent,
 * makes itself the dialog's context, host and listener, and shows it. Because this activity is the
 * host, the settings screen's result comes back here and is passed through unchanged to whoever
 * started this activity.
 */
package cmcm.cheetah.dappbrowser.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class AppSettingsDialogHolderActivity extends Activity implements DialogInterface.OnClickListener {

    public static Intent createIntent(Context context, AppSettingsDialog dialog) {
        // The extra key must match the one onCreate reads.
        return (new Intent(context, AppSettingsDialogHolderActivity.class)).putExtra("extra_app_settings", dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unparcelled dialog has no context, host or listener, so all three are set before
        // showDialog.
        AppSettingsDialog dialog = this.getIntent().getParcelableExtra("extra_app_settings");
        dialog.setContext(this);
        dialog.setHost(this);
        dialog.setListener(this);
        dialog.showDialog();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reports a cancelled result to the caller and closes.
        this.setResult(Activity.RESULT_CANCELED);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.setResult(resultCode, data);
        this.finish();
    }
}
