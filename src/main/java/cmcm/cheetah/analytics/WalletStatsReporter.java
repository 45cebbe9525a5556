/*
 * Collects device and wallet details and sends them out through three reporting paths. buildParams
 * fills a RequestParams through putParam, which caches values in PreferenceProvider, and upload
 * hands that set to ProcessKeeper. report checks connectivity and fetches the wallet. It then
 * reports the asset and address via ReportBuilder, and may also log a Firebase event and an
 * attribution event. getWalletType and getClientType turn NetworkStatus checks into small integer
 * codes that both ReportBuilder paths send.
 */
package cmcm.cheetah.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cmcm.cheetah.report.core.ProcessKeeper;
import cmcm.cheetah.report.core.RequestParams;
import cmcm.cheetah.dappstore.report.ReportBuilder;
import cmcm.cheetah.dappbrowser.tracking.AttributionTracker;
import cmcm.cheetah.dappbrowser.util.PackageUtil;
import cmcm.cheetah.dappbrowser.util.DeviceUtils;
import cmcm.cheetah.dappbrowser.util.WeiUtils;
import cmcm.cheetah.dappbrowser.util.FirebaseUtils;
import cmcm.cheetah.dappbrowser.util.DeviceInfoUtil;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.preference.WalletManager;
import cmcm.cheetah.preference.PreferenceProvider;
import cmcm.cheetah.preference.NetworkStatus;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import rx.schedulers.Schedulers;

public class WalletStatsReporter {
    public static final String TAG = WalletStatsReporter.class.getSimpleName();

    public static void report() {
        reportWalletState();
    }

    /**
     * Exceptions from building or sending are caught and printed, so callers never see a failure.
     * The application context is passed on rather than the caller's context.
     */
    public static void upload(Context context) {
        try {
            ProcessKeeper.getInstance().report(buildParams(context.getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every field goes through putParam, so a value already held by PreferenceProvider for a key
     * can replace the freshly read device value. A missing value becomes -1 or "-1".
     */
    public static RequestParams buildParams(Context context) {
        RequestParams params = new RequestParams("dappstore_public", 16);
        putParam(params, "ver", DeviceInfoUtil.getVersionCode(context)); // version code of your app
        putParam(params, "mcc", DeviceInfoUtil.getMcc(context)); // mobile country code
        putParam(params, "mnc", DeviceInfoUtil.getMnc(context)); // mobile network code
        putParam(params, "cl", getLocale()); // content locale
        putParam(params, "cn", DeviceInfoUtil.getCountry());
        putParam(params, "loc_time", 1);
        putParam(params, "xaid", DeviceInfoUtil.getXaid(context));
        putParam(params, "cn2", DeviceInfoUtil.getCountry2());
        putParam(params, "brand", Build.BRAND); // brand
        putParam(params, "model", Build.MODEL); // model
        putParam(params, "romver", Build.VERSION.SDK); // romver
        putParam(params, "osver", Build.VERSION.RELEASE); // osver
        putParam(params, "apilevel", Build.VERSION.SDK_INT); // apilevel
        putParam(params, "adid", "-1");
        putParam(params, "network", DeviceInfoUtil.getNetworkType()); // network
        putParam(params, "prodid", PackageUtil.getProductId()); // prodid

        return params;
    }

    public static void reportWithAddress() {
        // The balance is converted from wei to ether and written as a plain decimal string,
        // without exponent notation.
        String assetInEth = WeiUtils
                .weiToEther(WalletManager.getInstance().getBalance()).toPlainString();
        new ReportBuilder()
                .withDefaults()
                .setWalletType(getWalletType())
                .setClientType(getClientType())
                .setAsset(assetInEth)
                .setAddress(WalletManager.getInstance().getAddress())
                .setSource((byte) 2)
                .setChannel((byte) 2)
                .send(true);
    }

    private static void reportAsset(String assetInEth, String address) {
        reportAssetAndAddress(assetInEth, address);
    }

    /**
     * The ReportBuilder send happens first. The Firebase event is logged only when push is
     * supported and the region check passes. AttributionTracker.logLevelAchieved runs every time,
     * whatever those checks return.
     */
    private static void reportAssetAndAddress(String assetInEth, String address) {
        new ReportBuilder()
                .begin()
                .withDefaults()
                .setWalletType(getWalletType())
                .setClientType(getClientType())
                .setAsset(assetInEth)
                .setAddress(address)
                .setSource((byte) 2)
                .setChannel((byte) 2)
                .send(true);

        if (FirebaseUtils.isPushSupported() && DeviceUtils.isRegionAllowed()) {
            logFirebaseEvent(assetInEth, address);
        }

        AttributionTracker.logLevelAchieved();
    }

    private static void logFirebaseEvent(String assetInEth, String address) {
        // The event is skipped only when both asset and address are empty. The "0"/"0" fallback
        // from reportWalletState still produces an event.
        if (!TextUtils.isEmpty(assetInEth) || !TextUtils.isEmpty(address)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.getContext());
            Bundle bundle = new Bundle();
            bundle.putString("addr", address);
            bundle.putString("asset", assetInEth);
            firebaseAnalytics.logEvent("wallet_info", bundle);
        }
    }

    /**
     * Returns 3 when NetworkStatus reports not online or disconnected. Otherwise it returns 1 on
     * Wi-Fi and 2 for any other connection.
     */
    public static int getWalletType() {
        boolean isOnline = NetworkStatus.isOnline();
        boolean isNotOnline = NetworkStatus.isDisconnected();
        if (!isOnline || isNotOnline) {
            return 3;
        }

        return NetworkStatus.isWifi() ? 1 : 2;
    }

    public static int getClientType() {
        return NetworkStatus.isMobile() ? 1 : 2;
    }

    /**
     * When disconnected, it reports "0" for both values without touching the wallet. Otherwise the
     * balance is read on the calling thread, and the wallet is fetched on the io scheduler. If the
     * fetch fails, the error is logged and "0"/"0" is reported instead.
     */
    private static void reportWalletState() {
        if (NetworkStatus.isDisconnected()) {
            reportAsset("0", "0");
        } else {
            String assetInEth = WeiUtils
                    .weiToEther(WalletManager.getInstance().getBalance()).toPlainString();
            BaseApplication.getInstance().getBrowserManagers()
                    .getWallet()
                    .subscribeOn(Schedulers.io())
                    .subscribe(wallet -> { reportAsset(assetInEth, wallet.getAddress()); }, e -> {
                        Logger.error(WalletStatsReporter.class, "error getting wallet while wallet sign in");
                        reportAsset("0", "0");
                    });
        }
    }

    /**
     * Builds country then language joined by an underscore, for example "US_en". If either part is
     * empty, it falls back to whatever is stored under "cl".
     */
    private static String getLocale() {
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(language)) {
            String loc = country + "_" + language;
            return (String) getOrCacheParam("cl", loc);
        }

        return (String) getOrCacheParam("cl", null);
    }

    /**
     * A null result is replaced by Integer -1 only when the passed value is an Integer. A null
     * value fails instanceof, so it always becomes the string "-1".
     */
    private static void putParam(RequestParams params, String key, Object value) {
        Object originValue = getOrCacheParam(key, value);
        if (originValue == null) {
            if (value instanceof Integer) {
                originValue = Integer.valueOf("-1");
            } else {
                originValue = "-1";
            }
        }

        params.put(key, originValue);
    }

    // Returns the stored value for the key; a non-null value is stored the first time it is seen
    private static Object getOrCacheParam(String key, Object value) {
        // With a null value, this only reads and never writes. With a non-null value, the value is
        // stored when the provider returns null. Otherwise the provider's result replaces the
        // argument.
        if (value == null) {
            return PreferenceProvider.getValue(key, null);
        } else {
            Object originValue = PreferenceProvider.getValue(key, value);
            if (originValue == null) {
                PreferenceProvider.putValue(key, value);
            } else {
                value = originValue;
            }

            return value;
        }
    }
}
