/*
 * Builds a focusable popup sized to its content that shows one of three ranking hints, chosen by
 * the group's position, and drops it below an anchor view. Both a touch outside the popup and a
 * tap on its content close it.
 */
package cmcm.cheetah.dappbrowser.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

/**
 * The info popup of a token group: tells how the group's tokens are ranked. Tapping anywhere
 * closes it.
 */
public class TokenSortPopup {
    private static final int[] HINTS = {R.string.token_sort_hint_pairs, R.string.token_sort_hint_listed,
            R.string.token_sort_hint_delisted};
    private final PopupWindow popup;

    public TokenSortPopup(Activity activity, int groupPosition) {
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_token_sort, null);
        ((TextView) content.findViewById(R.id.sortHint)).setText(HINTS[groupPosition]);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        content.setOnClickListener(v -> dismiss());
    }

    public void show(View anchor) {
        popup.showAsDropDown(anchor);
    }

    public void dismiss() {
        // Calling dismiss while the popup is hidden does nothing, so it can be called again after
        // the popup has already closed.
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
