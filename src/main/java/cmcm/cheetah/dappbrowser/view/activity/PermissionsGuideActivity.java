/*
 * Guide screen that asks for the permissions in PermissionNames.REQUIRED_PERMISSIONS. Enable
 * finishes at once if they are all granted; otherwise it reports the click, requests them, and
 * finishes after the callback whatever the answer. Skip reports the click and finishes. The stage
 * value is passed to each report.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cmcm.cheetah.stats.report.NotificationReporter;
import cmcm.cheetah.stats.report.PermissionReporter;
import cmcm.cheetah.dappbrowser.util.permission.PermissionNames;
import cmcm.cheetah.dappbrowser.util.permission.PermissionUtils;
import cmcm.cheetah.dappbrowser.util.permission.bridge.PermissionRequest;
import cmcm.cheetah.dappbrowser.view.custom.StepView;

import com.blockchain.dapp.browser.R;

import rx.subscriptions.CompositeSubscription;

public class PermissionsGuideActivity extends AppCompatActivity {
    private StepView stepView;
    private TextView enableText;
    private ImageView guideImage;

    private TextView titleText;
    private TextView subText;

    /**
     * Passed to every click and grant report; nothing in this class changes it from 0.
     */
    private byte stage = 0;
    private boolean permissionRequested = false;

    private CompositeSubscription subs = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_guide_layout);
        initViews();
    }

    private void initViews() {
        titleText = findViewById(R.id.guide_title_text);
        subText = findViewById(R.id.guide_sub_text);

        guideImage = findViewById(R.id.guideImage);
        enableText = findViewById(R.id.enable_text);
        enableText.setOnClickListener(v -> {
            onEnable();
        });
        findViewById(R.id.skip_text).setOnClickListener(v -> {
            onSkip();
        });
        stepView= findViewById(R.id.step_view);

        // The step indicator stays hidden on this screen.
        stepView.setVisibility(View.GONE);
        boolean permissionsGranted = PermissionUtils.hasPermissions(this, PermissionNames.REQUIRED_PERMISSIONS);
        // If all required permissions are already held at start, the optimization item-shown event
        // is reported.
        if (permissionsGranted) {

            NotificationReporter.reportOptimizationItemShow();

        }
    }

    private void onSkip() {
        PermissionReporter.reportSkipClick(stage);
        finishGuide();
    }

    private void finishGuide() {
        finish();
    }

    private void onEnable() {
        boolean permissionsGranted = PermissionUtils.hasPermissions(this, PermissionNames.REQUIRED_PERMISSIONS);
        if (permissionsGranted) {
            finishGuide();
        }
        else {
            PermissionReporter.reportEnableClick(stage);
            PermissionRequest action = new PermissionRequest();
            // A grant is reported only when granted is true. A denial goes straight to finishGuide
            // with no report.
            action.request(false, 1, PermissionNames.REQUIRED_PERMISSIONS, null, null, granted -> {
                    if(granted){
                        PermissionReporter.reportPermissionGranted(stage);
                        NotificationReporter.reportOptimizationItemShow();
                    }
                    finishGuide();
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the subscription group when the activity is destroyed.
        subs.unsubscribe();
    }
}
