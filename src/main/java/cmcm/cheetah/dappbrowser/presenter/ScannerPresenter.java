/*
 * Runs the QR scanner screen. Each attach sets up the toolbar, builds a QR result handler using
 * the intent's result type, and starts a CaptureManager that decodes one barcode from the camera
 * view. The decoded text goes to that handler. Images from the gallery arrive through
 * onReceiveValue and are decoded on an IO thread, with a loading view shown while this runs. Any
 * failure is reported, shows a toast and schedules a fresh single decode two seconds later; stop()
 * pauses the camera, releases the handler, cancels pending work and drops the activity, while
 * destroy() ends the capture manager.
 */
package cmcm.cheetah.dappbrowser.presenter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cmcm.cheetah.dappstore.report.ScanReport;
import cmcm.cheetah.dappbrowser.model.local.PermissionResultHolder;
import cmcm.cheetah.dappbrowser.model.local.ScanResult;
import cmcm.cheetah.dappbrowser.model.qrcode.ViaChannel;
import cmcm.cheetah.dappbrowser.util.ImageLoader;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.util.QrResultHandler;
import cmcm.cheetah.dappbrowser.util.SingleLiveEvent;
import cmcm.cheetah.dappbrowser.util.ViewUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.activity.ScannerActivity;

import com.blockchain.dapp.browser.databinding.ScannerBinding;
import com.blockchain.dapp.browser.R;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class ScannerPresenter implements android.webkit.ValueCallback<Uri>, Presenter<ScannerActivity> {


    private CaptureManager captureManager;
    private ScannerActivity activity;
    private CompositeSubscription subscriptions;
    private QrResultHandler resultHandler;
    /**
     * The subscription set is created once; stop() clears it but keeps the same instance for the
     * next attach.
     */
    private boolean firstRun = true;
    /**
     * A true value shows the loading view and false hides it; it is observed with the activity as
     * lifecycle owner.
     */
    private SingleLiveEvent<Boolean> loadingState = new SingleLiveEvent<>();

    @Override
    public void onReceiveValue(Uri uri) {
        decodeFromImage(uri);
    }

    @Override
    public void attach(ScannerActivity activity) {
        this.activity = activity;

        if (firstRun) {
            firstRun = false;
            initSubscriptions();
        }

        setupViews();

        // A new observer is added on each attach, bound to that activity's lifecycle.
        loadingState.observe(activity, isLoading -> ViewUtils.setVisibleOrGone(isLoading, new View[]{getBinding().loadingView}));
    }

    private ScannerBinding getBinding() {
        return activity.getBinding();
    }

    private void initSubscriptions() {
        subscriptions = new CompositeSubscription();
    }

    private void setupViews() {
        setupToolbar();
        initResultHandler();
        initCaptureManager();
    }

    private void setupToolbar() {
        getBinding().backButton.setOnClickListener(v -> activity.finish());
        // Enter type 0, the default, hides the title and gallery button and keeps the toolbar
        // colours; any other value shows them on a white toolbar.
        boolean isGallery = getEnterType() != 0;
        ViewUtils.setVisible(isGallery, new View[]{getBinding().titleText, getBinding().galleryButton});
        if (isGallery) {
            getBinding().toolbar.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
            getBinding().titleText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
            getBinding().galleryButton.setOnClickListener(v -> {
                activity.getImagePicker().pick();
                ScanReport.reportAlbumClick();
            });
        }
    }

    private void initResultHandler() {
        resultHandler = new QrResultHandler(activity, getResultType());
        resultHandler.setOnInvalidResultListener(() -> onDecodeFailed());
    }

    private int getEnterType() {
        // Gives 0 when there is no activity or intent, or the extra is absent.
        return this.activity != null && this.activity.getIntent() != null ? this.activity.getIntent().getIntExtra("scanner_enter_type", 0) : 0;
    }

    private int getResultType() {
        return activity != null ? activity.getIntent().getIntExtra("scanner_result_type", 0) : 0;
    }

    private void initCaptureManager() {
        captureManager = new CaptureManager(activity, getBinding().barcodeView);
        // decodeSingle is queued before onResume starts the camera.
        startDecoding();
        captureManager.onResume();
    }

    public void decodeFromImage(Uri data) {
        // The loading view is shown before decoding; the result and error paths both hide it
        // again.
        loadingState.setValue(true);
        Subscription subscription = ImageLoader.decodeQrCode(BaseApplication.getInstance(), data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    loadingState.setValue(false);
                    Logger.info(ScannerPresenter.class, "decode ok");
                    // An empty decode result, or a handler already released, counts as a failed
                    // decode.
                    if (resultHandler != null && !TextUtils.isEmpty(result)) {
                        resultHandler.handleResult(result, ViaChannel.INTERNAL_QR_CODE);
                    } else {
                        onDecodeFailed();
                    }
                }, e -> {
                    onDecodeFailed();
                    loadingState.setValue(false);
                });
        // Tracked so stop() cancels a decode still in flight.
        subscriptions.add(subscription);

    }

    private void onDecodeFailed() {
        ScanReport.reportDecodeFailed();
        Logger.info(ScannerPresenter.class, "decode fail");
        // The retry is scheduled even with no activity; startDecoding then does nothing.
        scheduleRetry();
        if (activity != null) {
            Toast.makeText(activity, activity.getString(R.string.invalid_qr_code), Toast.LENGTH_SHORT).show();
        }
    }

    private void scheduleRetry() {
        // Failure at t=0 starts a new single decode at t=2s on the main thread; the timer is
        // tracked so stop() can cancel it.
        Subscription subscription = rx.Completable
                .timer(2000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::startDecoding);
        subscriptions.add(subscription);
    }

    private void startDecoding() {
        if (activity != null) {
            // decodeSingle reports at most one barcode, so scanning continues only when another
            // call is made, here from the retry.
            getBinding().barcodeView.decodeSingle(barcodeCallback);
        }
    }

    private final BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // After destroy() the handler is null and a late result is dropped.
            if (resultHandler != null) {
                ScanResult scanResult = new ScanResult(result);
                resultHandler.handleResult(scanResult.getText(), ViaChannel.INTERNAL_QR_CODE);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    public void onPermissionResult(final PermissionResultHolder resultHolder) {
        // Passes permission results through, so CaptureManager can react to the camera permission
        // request.
        captureManager.onRequestPermissionsResult(resultHolder.getRequestCode(), resultHolder.getPermissions(), resultHolder.getGrantResults());
    }

    @Override
    public void stop() {
        // An IllegalArgumentException from pausing the camera is logged and does not stop the rest
        // of the cleanup.
        try {
            if (captureManager != null) {
                captureManager.onPause();
            }
        } catch (IllegalArgumentException e) {
            Logger.exception(getClass(), e);
        }
        resultHandler.release();
        subscriptions.clear();
        // After this, startDecoding and onDecodeFailed find no activity and skip their UI work.
        activity = null;
    }

    @Override
    public void destroy() {
        try {
            if (captureManager != null) {
                captureManager.onDestroy();
            }
        } catch (IllegalArgumentException e) {
            Logger.exception(getClass(), e);
        }
        resultHandler = null;
        activity = null;
    }
}
