/*
 * Settings screen with two notification switches and a battery-optimization prompt. On start, the
 * switch states are read from NotificationPreferences, and onChanged writes each toggle back and
 * reports it. Tapping the optimization item reports the click and asks PermissionUtils to request
 * the exemption. When a result returns with request code 1011, the need is checked again, the
 * items are shown or hidden, and the case where the exemption is no longer needed is reported.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cmcm.cheetah.stats.report.NotificationReporter;
import cmcm.cheetah.dappbrowser.util.permission.PermissionUtils;
import cmcm.cheetah.dappbrowser.view.custom.NotificationConfigLinearView;
import cmcm.cheetah.preference.NotificationPreferences;

import com.blockchain.dapp.browser.R;

public class NotificationConfigActivity extends BaseActivity implements NotificationConfigLinearView.ChangeListener {
    private NotificationConfigLinearView contactNewView;
    private NotificationConfigLinearView otherInfoView;
    private TextView ignoreOptimizationText;
    private TextView powerSavingText;
    private ImageView closeButton;

    private int getLayoutId() {
        return R.layout.activity_notificationconfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    private void initViews() {
        contactNewView = findViewById(R.id.contact_new);
        // Both switches start from the stored preferences, and this activity listens to both, so
        // onChanged is the one place their values are written back.
        contactNewView.setSwitchButtonStatu(NotificationPreferences.getInstance().isContactNotifyEnabled());
        contactNewView.setOnKViewChangeListener(this);

        otherInfoView = findViewById(R.id.other_info);
        otherInfoView.setSwitchButtonStatu(NotificationPreferences.getInstance().isOtherNotifyEnabled());
        otherInfoView.setOnKViewChangeListener(this);

        ignoreOptimizationText = findViewById(R.id.ignore_optimization_item);
        powerSavingText = findViewById(R.id.close_power_saving_mode_tag);

        ignoreOptimizationText.setOnClickListener(v -> {
            NotificationReporter.reportIgnoreOptimizationClick();
            PermissionUtils.requestIgnoreBatteryOptimization(this);
        });
        // The optimization items are shown only while shouldRequestIgnoreBatteryOptimization() is
        // true.
        boolean stillNeeded = PermissionUtils.shouldRequestIgnoreBatteryOptimization();
        updatePermissionState(stillNeeded);

        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(v -> {
            // The close icon takes the same path as the back key.
            onBackPressed();
        });
        NotificationReporter.reportPageShow();
    }

    @Override
    public void onChanged(NotificationConfigLinearView view, Object object, boolean[] checkedArray) {
        // The two switches are told apart by view id, and any other id is ignored. object is cast
        // to boolean, so the view must pass a Boolean as the new switch value.
        switch (view.getId()) {
            case R.id.contact_new:
                NotificationPreferences.getInstance().setContactNotifyEnabled((boolean) object);
                // The first byte names the switch (1 for contacts, 2 for other info) and the
                // second gives its new state: 2 when turned on, 1 when turned off.
                NotificationReporter.reportSwitch((byte) 1, ((boolean)object) ? (byte) 2 : (byte) 1);
                break;
            case R.id.other_info:
                NotificationPreferences.getInstance().setOtherNotifyEnabled((boolean) object);
                NotificationReporter.reportSwitch((byte) 2, ((boolean)object) ? (byte) 2 : (byte) 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Only results with request code 1011 re-check the optimization state; other results are
       // passed to super and nothing more.
       if (requestCode == 1011) {
            boolean stillNeeded = PermissionUtils.shouldRequestIgnoreBatteryOptimization();
            updatePermissionState(stillNeeded);
            // This is reported whenever the exemption is no longer needed after returning.
            if (!stillNeeded) {
                NotificationReporter.reportOptimizationIgnored();
            }
        }
    }

    /**
     * Shows or hides both optimization views together. The item-shown event is reported each time
     * they are shown, so it fires on create and again on every return with code 1011 while the
     * exemption is still needed.
     */
    private void updatePermissionState(boolean stillNeeded) {
        ignoreOptimizationText.setVisibility(stillNeeded ? View.VISIBLE : View.GONE);
        powerSavingText.setVisibility(stillNeeded ? View.VISIBLE : View.GONE);
        if (stillNeeded) {
            NotificationReporter.reportOptimizationItemShow();
        }
    }
}
