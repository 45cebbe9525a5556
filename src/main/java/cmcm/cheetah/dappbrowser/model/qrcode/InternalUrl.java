/*
 * Wraps a scanned QR string and parses it into a Uri only when the string starts with one of two
 * base URLs read from string resources; otherwise uri stays null. getToAddName,
 * isToAddUserOrGroup, getAmount and getMemo all dereference uri and throw NullPointerException
 * when it is null, so isValid() should pass first. getType catches that exception and falls back
 * to type 3.
 */
package cmcm.cheetah.dappbrowser.model.qrcode;

import android.net.Uri;
import android.text.TextUtils;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.blockchain.dapp.browser.R;

public class InternalUrl {
    private final String baseUrl;

    private final String baseBrowserSupportUrl;

    private final Uri uri;

    public InternalUrl(String url) {
        baseUrl = BaseApplication.getInstance().getString(R.string.qr_code_base_url);
        baseBrowserSupportUrl = BaseApplication.getInstance().getString(R.string.qr_code_base_browser_support_url);
        uri = parseUrl(url);
    }

    private Uri parseUrl(String url) {
        return !isValid(url) ? null : Uri.parse(url);
    }

    /**
     * Prefix check only; a null url fails before startsWith runs.
     */
    private boolean isValid(String url) {
        return url != null && (url.startsWith(baseUrl) || url.startsWith(baseBrowserSupportUrl));
    }

    public String getToAddName() {
        return UrlManagerKt.getToAddName(uri.toString());
    }

    public boolean isToAddUserOrGroup() {
        return UrlManagerKt.isToAddUserOrGroup(UrlManagerKt.getUsableUrlContent(uri.toString()));
    }

    public String getAmount() {
        return uri.getQueryParameter(QrCodeParameterName.VALUE);
    }

    public String getMemo() {
        return uri.getQueryParameter(QrCodeParameterName.MEMO);
    }

    /**
     * Needs a parsed uri, a non-empty name from getToAddName and at least two path segments, so a
     * url that matches a base prefix but has one segment still fails.
     */
    public boolean isValid() {
        return uri != null &&
                !TextUtils.isEmpty(getToAddName()) &&
                uri.getPathSegments().size() >= 2;
    }

    // 1: user or group, 2: address with amount, 3: anything else
    public int getType() {
        int qrType = 3;
        try {
            // Checks run on substrings of the usable content: content with userId= gives 1, and
            // content with address= plus a value query parameter gives 2, while address= without
            // value stays 3.
            String urlContent = UrlManagerKt.getUsableUrlContent(uri.toString());
            if (urlContent.contains("userId=") || urlContent.contains("groupId=")) {
                qrType = 1;
            } else if (urlContent.contains("address=") && getAmount() != null) {
                qrType = 2;
            }
        } catch (NullPointerException e) {
            // no usable url: keep the default type
        }
        return qrType;
    }
}
