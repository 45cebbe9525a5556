/*
 * Drives the launch screen. On the first attach it posts a one-second delayed entry check. That
 * check either jumps to the main activity when onboarding is already finished, or reports the
 * first walkthrough action. Every attach wires the next button and the agreement links, builds a
 * QR result handler, and forwards any incoming pending intent or data URI, then finishes the
 * activity. Unless onboarding is done, each attach also builds a three-page welcome pager. The
 * pager listener moves an indicator cursor and fades the agreement views in on the last page,
 * while destroy() cancels the delayed check and reset() lets the pager be built again.
 */
package cmcm.cheetah.dappbrowser.presenter;

import android.app.PendingIntent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cmcm.cheetah.dappstore.report.WalkthroughReport;
import cmcm.cheetah.dappbrowser.model.qrcode.ViaChannel;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.util.Navigator;
import cmcm.cheetah.dappbrowser.util.QrResultHandler;
import cmcm.cheetah.dappbrowser.view.adapter.ViewPagerAdapter;
import cmcm.cheetah.dappbrowser.view.activity.DAppLaunchActivity;
import cmcm.cheetah.preference.NetworkStatus;

import com.blockchain.dapp.browser.R;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class DAppLaunchPresenter implements ViewPager.OnPageChangeListener, Presenter<DAppLaunchActivity> {

    /**
     * Public and static, so one value is shared by every instance; it is passed to
     * Navigator.openDappPrivacyForResult by both policy links.
     */
    public static int openMode = 1;

    /**
     * Last page reported by onPageSelected, starting at 0; the next button and onPageSelected both
     * read it to tell whether the user is on, or leaving, page 2.
     */
    private int currentPage;
    private int[] titleIds;
    private int[] subtitleIds;
    private int[] imageIds;

    private ViewPagerAdapter pagerAdapter;
    private List<View> pageViews;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;

    /**
     * Pixel distance between the first two indicator children, measured once after layout; it
     * stays 0 until then, so the cursor does not move before the first layout pass.
     */
    private int pageWidth;
    /**
     * Number of welcome pages inflated; it must not exceed the length of the three id arrays, and
     * index 2 is hard-coded as the last page in the listeners and the next button.
     */
    public static int PAGE_COUNT = 3;
    private final String TAG = "DAppLaunchPresenter";
    private DAppLaunchActivity activity;
    private CompositeSubscription subscriptions;
    private QrResultHandler resultHandler;
    /**
     * Posts on the main looper, so the delayed entry check runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeps a later attach on the same instance from creating new subscriptions or posting the
     * entry check again.
     */
    private boolean started;
    /**
     * Set once the pager is built and cleared only by reset(), so repeated attaches do not rebuild
     * the pages.
     */
    private boolean welcomeInitialized;

    @Override
    public void attach(DAppLaunchActivity activity) {
        this.activity = activity;
        if (!started) {
            started = true;
            initSubscriptions();
            // The check runs one second after the first attach; handleIncomingIntent below cancels
            // it when the launch carries an intent or URI, so the main activity is not opened on
            // top.
            mainHandler.postDelayed(() -> {
                checkEntryState();
            }, 1000);

        }
        // The QR handler must exist before handleIncomingIntent, which may pass a URI to it.
        setupViews();
        handleIncomingIntent();
        // Runs even after handleIncomingIntent finished the activity; it returns early only when
        // onboarding is done or the pager is already built.
        initWelcomeScreen();
    }

    /**
     * A "next_intent" PendingIntent extra wins over the data URI. Either one cancels the delayed
     * entry check and then finishes this activity. A URI with a non-empty "threadid" query
     * parameter is not passed on, so the activity just closes.
     */
    private void handleIncomingIntent() {
        PendingIntent pendingIntent = activity.getIntent().getParcelableExtra("next_intent");
        Uri uri = activity.getIntent().getData();
        if (pendingIntent != null || uri != null) {
            cancelPendingCallbacks();
            if (pendingIntent != null) {
                Logger.debug(TAG, "ty2GoToAnotherActivity: " + "pendingIntent:");
                try {
                    // If the pending intent was cancelled, the exception is only logged and the
                    // activity still finishes below.
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    Logger.exception(getClass(), e);
                }
            } else {
                Logger.debug(TAG, "ty2GoToAnotherActivity: " + "uri:" + uri);
                String threadId = uri.getQueryParameter("threadid");
                if (TextUtils.isEmpty(threadId)) {
                    // The whole URI string is treated as an externally sourced QR result; an
                    // invalid one triggers showInvalidQrToast.
                    resultHandler.handleResult(uri.toString(), ViaChannel.EXTERNAL);
                }
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void setupViews() {
        setupButtons();
        setupQrHandler();
    }

    private void setupQrHandler() {
        // Replaced on every attach; stop() releases whichever instance is current at the time.
        resultHandler = new QrResultHandler(activity, 0);
        resultHandler.setOnInvalidResultListener(() -> showInvalidQrToast());
    }

    private void showInvalidQrToast() {
        Toast.makeText(activity, activity.getString(R.string.invalid_qr_code), Toast.LENGTH_SHORT).show();
    }

    private void setupButtons() {
        if (activity != null && activity.getBinding() != null) {
            // Each click reports the second walkthrough action. On page 2, the last of three, it
            // opens the main page; otherwise it advances one page, and onPageSelected then updates
            // currentPage.
            activity.getBinding().nextButton.setOnClickListener(view -> {
                new WalkthroughReport().actionTwo().report();
                if (currentPage == 2) {
                    goToMainPage();
                } else {
                    activity.getBinding().viewPager.setCurrentItem(currentPage + 1);
                }
            });

            // Paint.setFlags replaces the whole flag set, so these texts keep only the underline
            // flag.
            activity.getBinding().termsOfServiceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            activity.getBinding().privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            activity.getBinding().privacyPolicyText.setOnClickListener(view -> Navigator.openDappPrivacyForResult(activity, openMode, "https://www.browser-vendor.example/en-us/dapp-browser/privacy-policy/"));
            activity.getBinding().termsOfServiceText.setOnClickListener(view -> Navigator.openDappPrivacyForResult(activity, openMode, "https://www.browser-vendor.example/en-us/dapp-browser/terms-of-service/"));
        }
    }

    private void initSubscriptions() {
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void stop() {
        if (subscriptions != null){
            subscriptions.clear();
        }
        if (resultHandler != null){
            resultHandler.release();
        }
    }

    @Override
    public void destroy() {
        cancelPendingCallbacks();
        subscriptions = null;
        activity = null;
        mainHandler = null;
        resultHandler = null;
    }

    public void reset() {
        welcomeInitialized = false;
    }

    private void cancelPendingCallbacks() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void goToMainPage() {
        Navigator.openMainActivity(activity);
        activity.finish();
        NetworkStatus.setOnboardingFinished();
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int pixelsOffset) {
        // Cursor follows the drag: with pageWidth 120, position 1 and offset 0.5, leftMargin is
        // 180, halfway between the second and third indicators.
        final float leftMargin = (position + positionOffset) * pageWidth;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.getBinding().indicatorCursor.getLayoutParams();
        params.leftMargin = (int) leftMargin;
        activity.getBinding().indicatorCursor.setLayoutParams(params);
        // Mid-drag from page 1 to page 2 the position stays 1, so the start label appears only
        // once page 2 is fully reached.
        activity.getBinding().nextButton.setText(position == 2 ? R.string.dapp_browser_welcome_start : R.string.next_page);
    }

    @Override
    public void onPageSelected(int position) {
        // Fades in when page 2 is reached and fades out only when page 2 is left; moving between
        // pages 0 and 1 keeps the agreement views invisible without animating.
        if (position == 2) {
            activity.getBinding().agreementText.startAnimation(fadeInAnimation);
            activity.getBinding().agreementGroup.startAnimation(fadeInAnimation);
            activity.getBinding().agreementLinks.startAnimation(fadeInAnimation);
        } else if (currentPage == 2) {
            activity.getBinding().agreementText.startAnimation(fadeOutAnimation);
            activity.getBinding().agreementGroup.startAnimation(fadeOutAnimation);
            activity.getBinding().agreementLinks.startAnimation(fadeOutAnimation);
        }
        activity.getBinding().agreementText.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
        activity.getBinding().agreementGroup.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
        activity.getBinding().agreementLinks.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
        // Updated last, so the branch above still sees the page being left.
        currentPage = position;
    }

    /**
     * 启动入口流程：
     * 检查onBoarding是否已结束
     * 若端是未初始化状态，那么展示onBoarding流程
     * 若端处于其他状态，那么直接跳转主页，执行正常的控制流
     */
    private void checkEntryState() {
        // The delayed check can run after destroy() has dropped the activity.
        if (activity == null){
            return;
        }
        if (NetworkStatus.isOnboardingFinished()){
            Navigator.openMainActivity(activity);
            activity.finish();
        }else {
            // The welcome pager was already shown during attach, so the screen simply stays.
            new WalkthroughReport().actionOne().report();
        }
    }

    private void initWelcomeScreen() {
        // Skipped when onboarding is finished, since the entry check leaves this screen, and when
        // the pager already exists.
        if (NetworkStatus.isOnboardingFinished() || welcomeInitialized) {
            return;
        }
        fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fadein_alpha);
        fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fadeout_alpha);
        // Each of the three arrays is indexed by page position and must hold PAGE_COUNT entries.
        titleIds = new int[]{R.string.safe_dapp_platform, R.string.perfessional_trans, R.string.hot_adpps_perfect_adapt};
        subtitleIds = new int[]{R.string.safe_dapp_platform_second, R.string.perfessional_trans_second, R.string.hot_adpps_perfect_adapt_second};
        imageIds = new int[]{R.drawable.welcom_image_first, R.drawable.welcom_image_second, R.drawable.welcom_image_third};
        activity.getBinding().nextButton.setVisibility(View.VISIBLE);
        activity.getBinding().welcomeLayout.setVisibility(View.VISIBLE);
        activity.getBinding().splashLayout.setVisibility(View.GONE);
        activity.getBinding().agreementText.setVisibility(View.INVISIBLE);
        activity.getBinding().agreementText.setTextColor(activity.getResources().getColor(R.color.text_color_gray));
        inflatePageViews();
        pagerAdapter = new ViewPagerAdapter(pageViews);
        activity.getBinding().viewPager.setAdapter(pagerAdapter);
        setupPageListeners();
        welcomeInitialized = true;
    }

    private void setupPageListeners() {
        ViewTreeObserver vto = activity.getBinding().indicatorCursor.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measured inside a layout callback because getLeft is 0 before layout; for
                // example, children at 40 and 160 give a pageWidth of 120.
                pageWidth = activity.getBinding().indicatorLayout.getChildAt(1).getLeft()
                        - activity.getBinding().indicatorLayout.getChildAt(0).getLeft();
                // Removed after the first call, so later layout passes do not measure again.
                activity.getBinding().indicatorCursor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // The only place this presenter is registered with the pager, so the scroll and select
        // callbacks fire only after the welcome screen was built.
        activity.getBinding().viewPager.addOnPageChangeListener(this);
    }

    private void inflatePageViews() {
        pageViews = new ArrayList<>();
        LayoutInflater inflater = activity.getLayoutInflater();
        inflater = LayoutInflater.from(activity);
        for (int i = 0; i < PAGE_COUNT; i++) {
            // Each page is inflated without a parent and filled from the arrays at the same index.
            View pageView = inflater.inflate(R.layout.welcom_page_indicator, null);
            TextView title = pageView.findViewById(R.id.main_title);
            TextView subtitle = pageView.findViewById(R.id.subtitle);
            ImageView pageImg = pageView.findViewById(R.id.page_img);
            title.setText(titleIds[i]);
            subtitle.setText(subtitleIds[i]);
            pageImg.setImageResource(imageIds[i]);
            pageViews.add(pageView);
        }
    }
}
