/*
 * Hosts a RedEnvelopFragment in the activity's fragment container, adding it only when the
 * activity is first created.
 */
package cmcm.cheetah.dappbrowser.redenvelope.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import cmcm.cheetah.dappbrowser.view.fragment.redenvelope.RedEnvelopFragment;

import com.blockchain.dapp.browser.R;

public class RedEnvelopIndexActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain R.id.fragmentContainer, or the add below has no container to
        // target.
        setContentView(R.layout.activity_red_envelop_index);
        if (savedInstanceState == null) {
            showRedEnvelopFragment();
        }
    }

    /**
     * Built on a fresh start only; after a recreation the fragment manager restores the one
     * already in the container.
     */
    private void showRedEnvelopFragment() {
        RedEnvelopFragment fragment = new RedEnvelopFragment();
        FragmentTransaction  transaction = getSupportFragmentManager().beginTransaction();
        // Adds rather than replaces, so each call puts one more fragment into the container.
        transaction.add(R.id.fragmentContainer,fragment);
        transaction.commit();
    }
}
