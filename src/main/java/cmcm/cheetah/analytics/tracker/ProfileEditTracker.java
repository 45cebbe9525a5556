/*
 * Each call builds a new dappstore_profile report holding only its fixed action number and sends
 * it, so the five methods differ in that number alone.
 */
package cmcm.cheetah.analytics.tracker;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The profile page: shown read-only (4) or editable (5), and an edit of the avatar (1), name (2) or username (3). */
public class ProfileEditTracker extends BaseReport {

    public ProfileEditTracker() {
        super("dappstore_profile");
    }

    public static void trackAvatarEdit() {
        ProfileEditTracker report = new ProfileEditTracker();
        report.set("action", 1);
        report.send();
    }

    public static void trackNameEdit() {
        ProfileEditTracker report = new ProfileEditTracker();
        report.set("action", 2);
        report.send();
    }

    public static void trackUsernameEdit() {
        ProfileEditTracker report = new ProfileEditTracker();
        report.set("action", 3);
        report.send();
    }

    /**
     * How the page was shown (4 or 5) goes in the same action field as the edits (1 to 3), so that
     * one field carries both page state and edits.
     */
    public static void markReadOnly() {
        ProfileEditTracker report = new ProfileEditTracker();
        report.set("action", 4);
        report.send();
    }

    public static void markEditable() {
        ProfileEditTracker report = new ProfileEditTracker();
        report.set("action", 5);
        report.send();
    }
}
