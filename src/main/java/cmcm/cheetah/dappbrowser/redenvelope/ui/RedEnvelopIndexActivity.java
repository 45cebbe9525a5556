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
        setContentView(R.layout.activity_red_envelop_index);
        showRedEnvelopFragment();
    }

    /**
     * A new RedEnvelopFragment instance is built on every onCreate, whether or not
     * savedInstanceState is null.
     */
    private void showRedEnvelopFragment() {
        RedEnvelopFragment fragment = new RedEnvelopFragment();
        FragmentTransaction  transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentContainer,fragment);
        transaction.commit();
    }
}
