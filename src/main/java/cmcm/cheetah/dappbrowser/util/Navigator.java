/*
 * Builds the app's navigation intents and fragment transactions. Most calls start MainActivity
 * with a tab index and an action string that MainActivity reads as extras. The dapp view calls
 * instead push a DappViewFragment onto the back stack, with the dapp's details in its arguments
 * bundle. createPushIntent only builds its intent; the caller starts it.
 */
package cmcm.cheetah.dappbrowser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cmcm.cube.config.CubeConfig;
import cmcm.cheetah.dappbrowser.model.local.AppsPush;
import cmcm.cheetah.dappbrowser.model.local.DappEntity;
import cmcm.cheetah.dappbrowser.model.network.dapp.DappItem;
import cmcm.cheetah.dappbrowser.view.notification2.TokenChangeNotification;
import cmcm.cheetah.dappbrowser.view.dapp.fragment.DappViewFragment;
import cmcm.cheetah.dappbrowser.view.activity.BackupPhraseInfoActivity;
import cmcm.cheetah.dappbrowser.view.activity.DappPrivacyActivity;
import cmcm.cheetah.dappbrowser.view.activity.DataCollectionActivity;
import cmcm.cheetah.dappbrowser.view.activity.MainActivity;

public class Navigator {

    /**
     * Starts MainActivity with no extras or flags, on top of the calling activity.
     */
    public static void openMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The result comes back to the activity's onActivityResult under requestCode; path travels as
     * the request_url extra.
     */
    public static void openDappPrivacyForResult(Activity activity, int requestCode, String path) {
        Intent intent = new Intent(activity, DappPrivacyActivity.class);
        intent.putExtra("request_url", path);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extra as openDappPrivacyForResult, but no result is returned.
     */
    public static void openDappPrivacy(Activity activity, String path) {
        Intent intent = new Intent(activity, DappPrivacyActivity.class);
        intent.putExtra("request_url", path);
        activity.startActivity(intent);
    }

    public static void openDataCollection(Activity activity) {
        Intent intent = new Intent(activity, DataCollectionActivity.class);
        activity.startActivity(intent);
    }

    /**
     * A null item does nothing. Each field of DappEntity is copied into the arguments under keys
     * that DappViewFragment reads. The source and dapp id go in as ints.
     */
    public static void showDappFragment(FragmentManager fragmentManager, DappEntity item, int id, int source) {
        if (item != null) {
            DappViewFragment dappViewFragment = new DappViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("extra_dapp_address", item.getAddress());
            bundle.putString("extra_dapp_avatar", item.getAvatar());
            bundle.putString("extra_dapp_name", item.getDisplayName());
            bundle.putString("extra_dapp_about", item.getAbout());
            bundle.putString("extra_dapp_preview", item.getTheBanner());
            bundle.putString("extra_dapp_author", item.getAuthor());
            bundle.putInt("extra_dapp_source", source);
            bundle.putInt("extra_dapp_id", item.getDappId());

            dappViewFragment.setArguments(bundle);
            android.support.v4.app.FragmentTransaction webViewTransaction = fragmentManager.beginTransaction();
            // add rather than replace keeps the current fragment in container id under the new
            // one. addToBackStack lets Back remove the dapp view.
            webViewTransaction.add(id, dappViewFragment, "ViewDappFragment");
            webViewTransaction.addToBackStack("BrowserFragment");
            // Commits even after the activity has saved its state, at the cost that the
            // transaction can be lost if the activity is later restored.
            webViewTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Same transaction as showDappFragment, fed from DappItem. Here the url fills the address key,
     * the preview image fills the avatar key, and the long description fills the about key.
     */
    public static void showDappItemFragment(FragmentManager fragmentManager, DappItem item, int id, int source) {
        if (item != null) {
            DappViewFragment dappViewFragment = new DappViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("extra_dapp_address", item.getUrl());
            bundle.putString("extra_dapp_avatar", item.getPreview());
            bundle.putString("extra_dapp_name", item.getName());
            bundle.putString("extra_dapp_about", item.getLong_desc());
            bundle.putString("extra_dapp_preview", item.getBanner());
            bundle.putString("extra_dapp_author", item.getAuthor());
            bundle.putInt("extra_dapp_source", source);
            bundle.putInt("extra_dapp_id",item.getId());
            dappViewFragment.setArguments(bundle);
            android.support.v4.app.FragmentTransaction webViewTransaction = fragmentManager.beginTransaction();
            webViewTransaction.add(id, dappViewFragment, "ViewDappFragment");
            webViewTransaction.addToBackStack("BrowserFragment");
            webViewTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * The source int travels as the trigger_source_key extra.
     */
    public static void openBackupPhraseInfo(Activity context, int source) {
        Intent intent = new Intent(context, BackupPhraseInfoActivity.class);
        intent.putExtra("trigger_source_key", source);
        context.startActivity(intent);
    }

    /**
     * With a null appsPush this returns a bare MainActivity intent without NEW_TASK. A caller
     * starting it from a non-Activity context must then add that flag itself.
     */
    public static Intent createPushIntent(Context context, AppsPush appsPush) {
        Intent intent = new Intent(context, MainActivity.class);
        if(appsPush != null){
            intent.putExtra("com.blockchain.dapp.browserextra_action", "extra_dapp_push_notification");
            // putExtra only accepts Serializable or Parcelable objects, so AppsPush must be one of
            // them to compile.
            intent.putExtra("AppsPush", appsPush);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void openMainTab(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("com.blockchain.dapp.browseractive_tab", 1);
        // CLEAR_TOP finishes activities above an existing MainActivity in its task; NEW_TASK lets
        // a non-Activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openTxHistory(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("com.blockchain.dapp.browseractive_tab", 1);
        // Opens tab 1 with an action string telling MainActivity to show transaction history.
        intent.putExtra("com.blockchain.dapp.browserextra_action", "extra_action_open_tx_history");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFeedback(Context context){
        boolean showRatingTokenTab = CubeConfig.isRatingTokenTabShown();
        Intent intent = new Intent(context, MainActivity.class);
        // The tab index is 3 when CubeConfig reports the rating token tab as shown and 2
        // otherwise, so the feedback tab's index depends on that setting.
        intent.putExtra("com.blockchain.dapp.browseractive_tab", showRatingTokenTab ? 3 : 2);
        intent.putExtra("com.blockchain.dapp.browserextra_action", "extra_action_open_feedback");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    public static void openMain(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        // Only NEW_TASK is set here, so activities above an existing MainActivity are not cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openRatingDetail(Context context, TokenChangeNotification.ChangeType type) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("com.blockchain.dapp.browseractive_tab", 2);
        intent.putExtra("com.blockchain.dapp.browserextra_action", "extra_action_open_rating_detail");
        // Only the enum ordinal is sent, so the receiver must map it back with values(), and
        // reordering ChangeType changes which type arrives.
        intent.putExtra("extra_rating_detail_type", type.ordinal());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
