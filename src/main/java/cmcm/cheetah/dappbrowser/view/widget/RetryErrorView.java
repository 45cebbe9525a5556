/*
 * A full-size overlay with a no-data message and a retry button, hidden until shown. attach builds
 * one for a parent and may add it to that parent. The retry listener hides the overlay again
 * before calling back. show, showRetry and setRetryViewVisibility only change its visibility.
 */
package cmcm.cheetah.dappbrowser.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

/**
 * A hidden "nothing loaded" message with a retry button, laid over a screen's content.
 */
public class RetryErrorView extends LinearLayout {

    public interface OnRetryClickListener {
        void onRetry();
    }

    private final Button retryButton;

    public RetryErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Because it is clickable, the visible overlay takes touches that would otherwise reach
        // the content beneath it.
        setClickable(true);
        TextView message = new TextView(context);
        message.setText(R.string.no_data_error);
        retryButton = new Button(context);
        retryButton.setText(R.string.browser_retry);
        addView(message);
        addView(retryButton);
        setVisibility(GONE);
    }

    /** Creates the view over parent; with attachToParent it is added at once, filling parent. */
    public static RetryErrorView attach(ViewGroup parent, boolean attachToParent) {
        RetryErrorView view = new RetryErrorView(parent.getContext());
        if (attachToParent) {
            parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    /** The retry button hides this view and calls the listener. */
    public void setOnRetryClickListener(OnRetryClickListener listener) {
        // Only one listener is kept; a later call replaces the click handler.
        retryButton.setOnClickListener(v -> {
            // Hidden first, so the overlay is already gone while the retry runs.
            setVisibility(GONE);
            listener.onRetry();
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void showRetry() {
        show();
    }

    /**
     * Takes a View visibility constant as it is, such as GONE.
     */
    public void setRetryViewVisibility(int visibility) {
        setVisibility(visibility);
    }
}
