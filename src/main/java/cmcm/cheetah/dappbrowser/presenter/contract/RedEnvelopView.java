/*
 * Adds two activity callbacks to Presenter: onActivityResult receives only the request code, and
 * onDestroy is separate from destroy.
 */
package cmcm.cheetah.dappbrowser.presenter.contract;

import cmcm.cheetah.dappbrowser.presenter.Presenter;
import cmcm.cheetah.dappbrowser.view.activity.RedEnvelopWebActivity;

/** The presenter of the red envelope page. */
public interface RedEnvelopView extends Presenter<RedEnvelopWebActivity> {
    void onActivityResult(int requestCode);

    void onDestroy();
}
