/*
 * Shows the wallet's address and its QR code. Each attach wires the close and copy buttons,
 * subscribes on an IO thread for the first non-null wallet, and prompts for a backup if one is not
 * done. When the wallet arrives on the main thread, the address is shown and copying is enabled. A
 * QR bitmap is then generated off the main thread and faded in, while stop() cancels both
 * subscriptions, dismisses the prompt and drops the activity.
 */
package cmcm.cheetah.dappbrowser.presenter;

import android.graphics.Bitmap;
import android.support.annotation.StringRes;
import android.widget.Toast;

import cmcm.cheetah.dappstore.report.EventBuilder;
import cmcm.cheetah.dappbrowser.util.ClipboardUtils;
import cmcm.cheetah.dappbrowser.util.DialogUtils;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.util.Navigator;
import cmcm.cheetah.dappbrowser.util.QrCodeGenerator;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.activity.QrCodeActivity;
import cmcm.cheetah.preference.NetworkStatus;
import cmcm.cheetah.wallet.Wallet;

import com.blockchain.dapp.browser.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import android.support.v7.app.AlertDialog;

/**
 * A Presenter class which returns wallet address in QR Code
 *
 * @see Presenter
 */
public class WalletQrPresenter implements Presenter<QrCodeActivity> {

    private QrCodeActivity activity;
    private CompositeSubscription subscriptions;
    private AlertDialog dialog;
    /**
     * Set by onWalletLoaded, which also enables the copy button that reads it.
     */
    private Wallet wallet;
    private boolean firstRun = true;

    @Override
    public void attach(QrCodeActivity activity) {
        this.activity = activity;
        if (firstRun) {
            firstRun = false;
            initSubscriptions();
        }
        setupContent();
    }

    private void initSubscriptions() {
        subscriptions = new CompositeSubscription();
    }

    private void setupContent() {
        bindClicks();
        loadWallet();
        showBackupDialog();
    }

    private void showBackupDialog() {
        if (!NetworkStatus.isBackupDone()) {
            // The lambda opens the backup info screen; the event with action 2 is reported each
            // time the prompt is shown.
            dialog = DialogUtils.createDialog(activity,
                    R.string.balance_dialog_title, R.string.balance_dialog_body,
                    R.string.backup, R.string.cancel,
                    null, v -> openBackupScreen(),
                    null, true);
            dialog.show();
            new EventBuilder().setAction(2).report();
        }
    }

    private void openBackupScreen() {
        Navigator.openBackupPhraseInfo(activity, 2);
    }

    private void loadWallet() {
        Subscription subscription = BaseApplication.getInstance().getBrowserManagers()
                .getWallet().toObservable()
                .filter(wallet -> wallet != null)
                .first()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWalletLoaded,
                        this::onWalletError);
        subscriptions.add(subscription);
    }

    private void bindClicks() {
        activity.getBinding().closeButton.setOnClickListener(v -> activity.finish());
        activity.getBinding().copyButton.setOnClickListener(v -> ClipboardUtils.copy(activity, wallet.getAddress()));
    }


    private void onWalletError(Throwable error) {
        Logger.error(getClass(), "Error while fetching wallet", error);
    }

    private void onWalletLoaded(Wallet wallet) {
        this.wallet = wallet;
        showWalletAddress(wallet);
    }

    private void showWalletAddress(Wallet wallet) {
        // The wallet can arrive after stop() has dropped the activity, in which case nothing is
        // shown.
        if (activity != null) {
            activity.getBinding().addressText.setText(wallet.getAddress());
            activity.getBinding().copyButton.setEnabled(true);
            generateQrCode(wallet);
        }
    }

    private void generateQrCode(Wallet wallet) {
        Subscription subscription = QrCodeGenerator
                .generate(wallet.getAddress())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showQrBitmap, this::onQrError);
        subscriptions.add(subscription);
    }

    private void showQrBitmap(Bitmap bitmap) {
        if (activity != null) {
            // Starts transparent and animates to full opacity over 200 ms.
            activity.getBinding().qrCodeImage.setAlpha(0f);
            activity.getBinding().qrCodeImage.setImageBitmap(bitmap);
            activity.getBinding().qrCodeImage.animate().alpha(1f).setDuration(200).start();
        }
    }

    private void onQrError(Throwable error) {
        Logger.error(getClass(), "Error while generating qr code", error);
        showToast(R.string.qr_code_error);
    }

    private void showToast(@StringRes int textRes) {
        Toast.makeText(activity, textRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void stop() {
        subscriptions.clear();
        // The next attach shows the backup prompt again.
        if (dialog != null) {
            dialog.dismiss();
        }
        activity = null;
    }

    @Override
    public void destroy() {
        // Only drops references; pending work is cancelled in stop().
        subscriptions = null;
        activity = null;
    }
}
