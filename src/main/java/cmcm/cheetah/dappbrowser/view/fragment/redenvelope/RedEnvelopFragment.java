/*
 * Hosts a WebView that RedEnvelopPresenter loads with a RedEnvelopeWrapper, and receives the
 * wrapper's results as its Callback. A result dismisses the wrapper, reloads the page and shows
 * any non-empty message as a toast.
 */
package cmcm.cheetah.dappbrowser.view.fragment.redenvelope;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import cmcm.cheetah.dappbrowser.presenter.base.RedEnvelopPresenter;
import cmcm.cheetah.dappbrowser.redenvelope.RedEnvelopeWrapper;

/** The red envelope page with its "RedEnvelopeHost" bridge, as a fragment. */
public class RedEnvelopFragment extends Fragment implements RedEnvelopeWrapper.Callback {
    private WebView webView;
    private RedEnvelopeWrapper wrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new WebView and wrapper are made on every onCreateView, matching the pair that
        // onDestroyView releases.
        webView = new WebView(inflater.getContext());
        wrapper = new RedEnvelopeWrapper(getActivity(), this);
        RedEnvelopPresenter.load(webView, wrapper);
        return webView;
    }

    @Override
    public void onRedEnvelopeResult(String msg) {
        wrapper.dismiss();
        webView.reload();
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        // The wrapper is dismissed before the WebView is destroyed, and both happen before the
        // fragment's view is released.
        wrapper.dismiss();
        webView.destroy();
        super.onDestroyView();
    }
}
