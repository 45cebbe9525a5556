/*
 * Sends one fixed analytics event with an empty Bundle, so it carries no parameters; the
 * application context makes it callable from anywhere.
 */
package cmcm.cheetah.dappbrowser.tracking;

import android.os.Bundle;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Install-attribution events, logged through the analytics SDK. */
public class AttributionTracker {

    /** The wallet summary was reported: the user reached the wallet "level". */
    public static void logLevelAchieved() {
        FirebaseAnalytics.getInstance(BaseApplication.getContext()).logEvent("level_achieved", new Bundle());
    }
}
