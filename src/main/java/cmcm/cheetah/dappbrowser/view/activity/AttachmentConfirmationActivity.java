/*
 * Screen for confirming an attachment, built on the MVP base activity. It inflates a data-bound
 * layout and supplies an AttachmentConfirmationPresenter factory. It also keeps the view handle
 * the base class attaches, so the back key can be routed to it instead of closing the activity.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import cmcm.cheetah.dappbrowser.presenter.AttachmentConfirmationView;
import cmcm.cheetah.dappbrowser.presenter.StringIdRegistry;
import cmcm.cheetah.dappbrowser.presenter.impl.AttachmentConfirmationPresenter;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;

import com.blockchain.dapp.browser.databinding.AttachmentConfirmationBinding;
import com.blockchain.dapp.browser.R;

public class AttachmentConfirmationActivity
        extends BaseMvpActivity<AttachmentConfirmationView,
        AttachmentConfirmationActivity> {
    private AttachmentConfirmationBinding binding;
    private AttachmentConfirmationView confirmationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBinding() returns null until this call has run.
        initBinding();
    }

    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_attachment_confirmation);
    }

    public AttachmentConfirmationBinding getBinding() {
        return binding;
    }

    @Override
    protected PresenterFactory<AttachmentConfirmationView> createPresenter() {
        return new AttachmentConfirmationPresenter();
    }

    @Override
    protected void attachView(AttachmentConfirmationView iView) {
        // Kept so that onBackPressed can delegate to it; detachView clears it.
        confirmationView = iView;
    }

    @Override
    protected void detachView() {
        confirmationView = null;
    }

    @Override
    protected int getPresenterId() {
        // The id comes from the class's canonical name, so every instance of this activity asks
        // for the same presenter id.
        return StringIdRegistry.idFor(getClass().getCanonicalName());
    }

    @Override
    public void onBackPressed() {
        // With no view attached, the default back behaviour applies; otherwise the attached view
        // decides what back does.
        if (confirmationView == null) {
            super.onBackPressed();
        } else {
            confirmationView.handleBackPressed();
        }
    }
}
