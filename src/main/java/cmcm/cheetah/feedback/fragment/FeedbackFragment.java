/*
 * Fragment that shows the feedback layout and listens on the "ui" channel of FeedbackManager,
 * forwarding each event to the layout on the UI thread. It subscribes when its view is created and
 * on each resume, and unsubscribes on pause and destroy. It also hands saved state, activity
 * results and final cleanup to the layout so picked images survive recreation.
 */
package cmcm.cheetah.feedback.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cmcm.cheetah.dappbrowser.util.KeyboardUtils;
import cmcm.cheetah.feedback.FeedbackManager;
import cmcm.cheetah.feedback.event.EventMessage;
import cmcm.cheetah.feedback.event.Receiver;
import cmcm.cheetah.feedback.ui.FeedbackLayout;

import com.blockchain.dapp.browser.R;

public class FeedbackFragment extends Fragment implements Receiver {
    private FeedbackLayout feedbackLayout;
    private ImageView closeButton;
    private boolean registered = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_feed_back, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each subscribe here and in onResume is matched by unsubscribe in onPause or onDestroy.
        FeedbackManager.getInstance().subscribe("ui", this);
        initViews(view, savedInstanceState);
    }

    private void initViews(View view, Bundle savedInstanceState) {
        //set close_button listener.
        closeButton = (ImageView) view.findViewById(R.id.close_button);
        // Pops the top back stack entry of the host activity's fragment manager.
        closeButton.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());

        //set feed_back view.
        feedbackLayout = (FeedbackLayout) view.findViewById(R.id.feedback);
        // The layout may be missing from the inflated view, so every use checks for null except
        // handleImageResult.
        if (feedbackLayout != null) {
            // savedInstanceState is null on a first creation and is passed on as is.
            feedbackLayout.restoreImageState(savedInstanceState);
        }
    }


    @Override
    public void receive(EventMessage message) {
        // Null once the fragment is detached, in which case the message is dropped.
        Activity activity = getActivity();
        if (activity != null) {
            // The layout is touched only on the UI thread, since receive may be called from
            // another thread.
            activity.runOnUiThread(() -> {
                // Checked when the Runnable runs, because the field is set only after initViews.
                if (feedbackLayout != null) {
                    feedbackLayout.onFeedbackEvent(message);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (feedbackLayout != null) {
            feedbackLayout.saveImageState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        feedbackLayout.handleImageResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        Activity activity = getActivity();
        if (activity != null) {
            // Hides the soft keyboard through the window's decor view before the fragment pauses.
            KeyboardUtils.hideKeyboard(activity.getWindow().getDecorView());
            super.onPause();
            if (registered) {
                FeedbackManager.getInstance().unsubscribe("ui", this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (registered) {
            FeedbackManager.getInstance().subscribe("ui", this);
        }
    }

    @Override
    public void onDestroy() {
        // Null when the view was never made or lacks the layout.
        if (feedbackLayout != null) {
            feedbackLayout.clearImageCache();
        }
        // Unsubscribed again unconditionally, even though onPause may already have unsubscribed.
        FeedbackManager.getInstance().unsubscribe("ui", this);
        super.onDestroy();
    }
}
