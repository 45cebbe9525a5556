/*
 * Shows the consent dialog's text in a single padded TextView built in code, with no layout file.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

/** Tells the user which data the app collects (the text the consent dialog shows). */
public class DataCollectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.gdpr_dialog_content);
        setContentView(text);
    }
}
