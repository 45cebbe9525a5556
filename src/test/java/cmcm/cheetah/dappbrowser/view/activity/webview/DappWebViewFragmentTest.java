/*
 * Checks the browser page in both its fragment and activity forms against StubServer: loading
 * dapps directly or after a safety check, the JavaScript bridges and a Rhino-run provider script,
 * search and history suggestions, file-chooser handling, and wallet signing through the bridge.
 * open hosts a fresh DappWebViewFragment and stores it in the fragment field that later look-ups
 * read. callback parses the last script the web view evaluated to read the bridge's answer for a
 * request id. newWallet and answerDialog let the signing tests create a wallet and tap the
 * confirmation dialog that guards each signature.
 */
package cmcm.cheetah.dappbrowser.view.activity.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import cmcm.cheetah.dappbrowser.manager.BrowserManagers;
import cmcm.cheetah.dappbrowser.model.local.dapp.DappUrl;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.activity.WebViewActivity;
import cmcm.cheetah.dappbrowser.view.dialog.ChooserDialog;
import cmcm.cheetah.dappbrowser.view.activity.webview2.LollipopWebViewActivity;
import cmcm.cheetah.dappbrowser.web.chrome.SofaHostWrapper;
import cmcm.cheetah.dappstore.core.BaseReportTest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DappWebViewFragmentTest {
    /**
     * Recipient of the bridge transaction; the ledger check reads its balance afterwards.
     */
    private static final String TO = "0x1111111111111111111111111111111111111111";
    /**
     * Set by each open call, so look-ups always refer to the most recently opened page.
     */
    private DappWebViewFragment fragment;

    @Before
    public void server() {
        StubServer.ensureRunning();
    }

    /** Opens the page the way the Browser tab does: the fragment under its tag in the tab's container. */
    private Web3WebView open(String url, boolean dapp) {
        // A plain activity whose content is a single container with the tab's id, so the fragment
        // finds the same parent it uses in the Browser tab.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        host.setId(R.id.child_fragment_host);
        activity.setContentView(host);
        Bundle args = new Bundle();
        // "address" is the URL to open; "dapp" true loads it directly, while false runs the safety
        // check first.
        args.putString("address", url);
        args.putBoolean("dapp", dapp);
        args.putString("id", "7");
        fragment = new DappWebViewFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.child_fragment_host, fragment, "LollipopWebViewFragment").commitNow();
        // Drains the looper so the initial load or check started during creation has run before
        // the web view is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView().findViewById(R.id.webview);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Unlike until, the looper is drained before each check, so work queued by the last action
        // runs first; after 30 seconds the test fails.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out");
    }

    private static String stub(String method, String path) throws Exception {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:8089" + path);
        // OkHttp needs a body for POST, so the control calls send an empty one.
        if (method.equals("POST")) request.post(RequestBody.create(null, new byte[0]));
        // NO_PROXY keeps the call to the local port from going through any system proxy.
        return new OkHttpClient.Builder().proxy(java.net.Proxy.NO_PROXY).build().newCall(request.build()).execute().body().string();
    }

    private static String[] callback(Web3WebView web, String id) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // Only the last evaluated script is seen, so a later evaluation hides an earlier answer;
        // null means no answer for this id yet.
        if (js == null || !js.startsWith("Web3HostCallback(\"" + id + "\"")) return null;
        // Offset 17 skips "Web3HostCallback(" and the final character drops the ")"; wrapping the
        // rest in brackets parses the arguments as a JSON array of id, error and result.
        com.google.gson.JsonArray args = new JsonParser().parse("[" + js.substring(17, js.length() - 1) + "]").getAsJsonArray();
        return new String[] {args.get(1).isJsonNull() ? null : args.get(1).getAsString(),
                args.get(2).isJsonNull() ? null : args.get(2).getAsString()};
    }

    private static String newWallet() {
        BrowserManagers managers = BaseApplication.getInstance().getBrowserManagers();
        AtomicReference<String> address = new AtomicReference<>();
        // On failure the error text is stored instead of an address, so the wait ends at once and
        // the mismatch shows in a later assertion rather than as a timeout.
        managers.initNewWallet().andThen(managers.getWallet().toObservable())
                .subscribe(wallet -> address.set(wallet.getAddress()), error -> address.set(error.toString()));
        waitFor(() -> address.get() != null);
        return address.get();
    }

    private static void answerDialog(int button) {
        // The dialog appears asynchronously after the bridge call, so the click waits until it is
        // actually showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    @Test
    public void dappOpensWithoutCheckAndCarriesTheBridge() {
        Web3WebView web = open("https://dapps.example/kitties", true);
        assertEquals("https://dapps.example/kitties", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        // The bridge object is registered under the name "Web3Host" for a dapp page.
        assertTrue(shadowOf(web).getJavascriptInterface("Web3Host") instanceof SofaHostWrapper.JsBridge);
    }

    @Test
    public void activityVersionOpensTheDappWithItsBridgesAndItsPageReachesTheWallet() {
        String address = newWallet();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LollipopWebViewActivity.class)
                .putExtra("address", "https://dapps.example/kitties").putExtra("dapp", true).putExtra("id", "7");
        LollipopWebViewActivity activity = Robolectric.buildActivity(LollipopWebViewActivity.class, intent).setup().get();
        // Drains the looper so the activity's initial load has been issued before the URL is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        Web3WebView web = activity.findViewById(R.id.webview);
        assertEquals("https://dapps.example/kitties", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("SOFAHost");
        assertTrue(bridge instanceof SofaHostWrapper.JsBridge);
        assertNotNull(shadowOf(web).getJavascriptInterface("RedEnvelopeHost"));

        // The page runs the provider script that the page start injects; its window.ethereum asks the wallet through SOFAHost.
        web.getWebViewClient().onPageStarted(web, "https://dapps.example/kitties", null);
        // Rhino contexts are bound to the current thread, so exit sits in finally to release this
        // one even when an assertion fails.
        Context js = Context.enter();
        try {
            Scriptable window = js.initStandardObjects();
            // The scope refers to itself as window so the script's window.x assignments and reads
            // resolve to the same globals.
            ScriptableObject.putProperty(window, "window", window);
            ScriptableObject.putProperty(window, "SOFAHost", Context.javaToJS(bridge, window));
            // Runs the provider script captured from the page-start hook, which defines ethereum
            // in the scope.
            js.evaluateString(window, shadowOf(web).getLastEvaluatedJavascript(), "provider", 1, null);
            js.evaluateString(window, "ethereum.sendAsync({id: 1, method: 'eth_accounts'}, function (e, r) { account = r.result[0]; });", "page", 1, null);
            // The wallet answers asynchronously by evaluating a callback script in the web view;
            // the test expects this request under id "cb1".
            waitFor(() -> callback(web, "cb1") != null);
            // Feeding the host's answer script into Rhino runs the page's callback, which stores
            // the account in a global.
            js.evaluateString(window, shadowOf(web).getLastEvaluatedJavascript(), "answer", 1, null);
            assertEquals(address, Context.toString(ScriptableObject.getProperty(window, "account")));
        } finally {
            Context.exit();
        }
    }

    @Test
    public void typingListsMatchingDappsAndGoSearchesTheWeb() throws Exception {
        Web3WebView web = open("https://dapps.example/kitties", true);
        EditText input = fragment.getView().findViewById(R.id.userInput);
        RecyclerView list = fragment.getView().findViewById(R.id.searchDapps);
        input.requestFocus();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Counts this query's existing report rows so the row added by typing is found at that
        // index.
        int searches = BaseReportTest.rows("dappstore_search", "query", "swap", 0).length();
        input.setText("swap");
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // the count the code sends is that of the history list it reads, empty here
        assertEquals(0, BaseReportTest.rows("dappstore_search", "query", "swap", searches + 1).getJSONObject(searches).getInt("resultnum"));

        input.setText("crypto kitties");
        fragment.getView().findViewById(R.id.goButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The free text goes to the search engine with its space encoded as %20.
        assertEquals("https://www.google.com/search?q=crypto%20kitties", shadowOf(web).getLastLoadedUrl());
        // Going hides the suggestion list.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aHistoryEntryOpensAndIsReportedAsAVisit() throws Exception {
        // A saved history entry gives the suggestion list a row to click.
        BaseApplication.get().history().save(new DappUrl("https://peep.example/")).await();
        int visits = BaseReportTest.rows("dappstore_web_visit", "url", "https://peep.example/", 0).length();
        Web3WebView web = open("https://dapps.example/kitties", true);
        RecyclerView list = fragment.getView().findViewById(R.id.searchDapps);
        fragment.getView().findViewById(R.id.userInput).requestFocus();
        // Waits until the row at position 1 has been bound, since the list fills asynchronously
        // after focus.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> "https://peep.example/".equals(shadowOf(web).getLastLoadedUrl()));
        // The visit row records the page that was open when the entry was chosen as from_url.
        assertEquals("https://dapps.example/kitties", BaseReportTest.rows("dappstore_web_visit", "url", "https://peep.example/", visits + 1)
                .getJSONObject(visits).getString("from_url"));
    }

    @Test
    public void fileInputGetsThePickedImage() {
        Web3WebView web = open("https://dapps.example/kitties", true);
        // Granting storage access up front lets the chooser start without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent pick = new Intent().setType("image/*").setAction(Intent.ACTION_GET_CONTENT);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery.example";
        gallery.activityInfo.name = "Gallery";
        // Makes an image-pick intent resolve to an activity, so the chooser has a target to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        AtomicReference<Uri[]> picked = new AtomicReference<>();

        // True tells the page that the chooser request was taken and an answer will follow through
        // the callback.
        assertTrue(web.getWebChromeClient().onShowFileChooser(web, picked::set, null));
        shadowOf(Looper.getMainLooper()).idle();
        ChooserDialog chooser = (ChooserDialog) fragment.getActivity().getSupportFragmentManager().findFragmentByTag("ChooserDialog");
        chooser.getDialog().findViewById(R.id.secondaryButton).performClick();
        Intent started = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Uri image = Uri.parse("content://gallery.example/images/1");
        // Request code 1 is the one the fragment reads as the image pick; the page must then
        // receive exactly the picked Uri.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[] {image}, picked.get());
    }

    /** Opens the page's file chooser, lets the user back out, and gives what the page got ("none" while it waits). */
    private static Object backOut(Web3WebView web, Runnable backOut) {
        // "none" marks that the page received nothing, which differs from the null that means no
        // file was chosen.
        Object[] answer = {"none"};
        web.getWebChromeClient().onShowFileChooser(web, uris -> answer[0] = uris, null);
        shadowOf(Looper.getMainLooper()).idle();
        backOut.run();
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    @Test
    public void aFileInputTheUserBacksOutOfIsAnsweredWithNoFile() {
        Web3WebView web = open("https://dapps.example/kitties", true);
        FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Three ways of backing out, cancelling the dialog, denying storage or cancelling the
        // pick, must each answer the page with null so its file input is released.
        assertNull(backOut(web, () -> ((DialogFragment) fm.findFragmentByTag("ChooserDialog")).getDialog().cancel()));
        assertNull(backOut(web, () -> fragment.onRequestPermissionsResult(2, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, denied)));
        assertNull(backOut(web, () -> fragment.onActivityResult(1, Activity.RESULT_CANCELED, null)));

        LollipopWebViewActivity activity = Robolectric.buildActivity(LollipopWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LollipopWebViewActivity.class)
                        .putExtra("address", "https://dapps.example/kitties").putExtra("dapp", true).putExtra("id", "7")).setup().get();
        Web3WebView page = activity.findViewById(R.id.webview);
        FragmentManager afm = activity.getSupportFragmentManager();
        // The activity form must release the file input in the same way, including a denied camera
        // request.
        assertNull(backOut(page, () -> ((DialogFragment) afm.findFragmentByTag("ChooserDialog")).getDialog().cancel()));
        assertNull(backOut(page, () -> activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, denied)));
    }

    @Test
    public void thePlainWebPageIsNotReloadedByAPause() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("address", "https://dapps.example/");
        // A pause followed by a resume must leave the already loaded page without a reload call.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().pause().resume().get();
        assertEquals(0, shadowOf(page.getBinding().webView).getReloadInvocations());
    }

    @Test
    public void pageIsCheckedFirstAndADarkListedOneShowsTheUnsafeOverlay() {
        // A non-dapp page is checked first and loaded only once the check passes, hence the wait
        // for the URL.
        Web3WebView web = open("https://dapps.example/", false);
        waitFor(() -> "https://dapps.example/".equals(shadowOf(web).getLastLoadedUrl()));

        Web3WebView listed = open("https://login.phishing-wallet.example/", false);
        TextView title = fragment.getView().findViewById(R.id.web_detect_title);
        waitFor(() -> title.getText().toString().equals(title.getContext().getString(R.string.web_safe_detecting_unsafe)));
        // While the unsafe overlay shows, the listed page has not been loaded at all.
        assertNull(shadowOf(listed).getLastLoadedUrl());
        View carryOn = fragment.getView().findViewById(R.id.tv_detect_failure_continue);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.btn_web_detect_back).getVisibility());
        carryOn.performClick();
        // Continuing past the warning loads the original URL unchanged.
        assertEquals("https://login.phishing-wallet.example/", shadowOf(listed).getLastLoadedUrl());
    }

    @Test
    public void bridgeGivesTheWalletAddressAndSendsAConfirmedTransaction() throws Exception {
        String address = newWallet();
        // Funds the new wallet so the signed transaction can pay its value and gas on the server.
        stub("POST", "/_stub/fund?address=" + address + "&wei=2000000000000000000");
        Web3WebView web = open("https://dapps.example/kitties", true);
        SofaHostWrapper.JsBridge bridge = (SofaHostWrapper.JsBridge) shadowOf(web).getJavascriptInterface("Web3Host");

        bridge.getAccounts("a1");
        waitFor(() -> callback(web, "a1") != null);
        // The accounts answer is a JSON array text holding the wallet address.
        assertEquals("[\"" + address + "\"]", callback(web, "a1")[1]);

        bridge.signTransaction("t1", "{\"from\":\"" + address + "\",\"to\":\"" + TO + "\",\"value\":\"0xde0b6b3a7640000\",\"data\":\"0x\"}");
        // Signing waits for the confirmation dialog; the positive button approves the transaction.
        answerDialog(R.id.positiveButton);
        waitFor(() -> callback(web, "t1") != null);
        String[] answer = callback(web, "t1");
        assertNull(answer[0]);
        // A successful send answers with no error and a 64-digit lowercase hex hash.
        assertTrue(answer[1], answer[1].matches("0x[0-9a-f]{64}"));
        JsonObject ledger = new JsonParser().parse(stub("GET", "/_stub/ledger?address=" + TO)).getAsJsonObject();
        // The recipient's ledger must show exactly the value the transaction carried.
        assertEquals("1000000000000000000", ledger.get("wei").getAsString());
    }

    @Test
    public void messageIsSignedByTheWalletOnlyWhenTheUserConfirms() throws Exception {
        String address = newWallet();
        Web3WebView web = open("https://dapps.example/kitties", true);
        SofaHostWrapper.JsBridge bridge = (SofaHostWrapper.JsBridge) shadowOf(web).getJavascriptInterface("Web3Host");

        bridge.signPersonalMessage("m1", "hello");
        // Declining must answer the page with an error and no signature.
        answerDialog(R.id.negativeButton);
        waitFor(() -> callback(web, "m1") != null);
        assertNotNull(callback(web, "m1")[0]);

        bridge.signPersonalMessage("m2", "hello");
        answerDialog(R.id.positiveButton);
        waitFor(() -> callback(web, "m2") != null);
        // The 65-byte signature is split as r (bytes 0–31), s (bytes 32–63) and v (byte 64).
        byte[] sig = Numeric.hexStringToByteArray(callback(web, "m2")[1]);
        Sign.SignatureData data = new Sign.SignatureData(sig[64], java.util.Arrays.copyOfRange(sig, 0, 32),
                java.util.Arrays.copyOfRange(sig, 32, 64));
        // Recovering the signer from the prefixed message must give the wallet's own address,
        // showing the wallet key signed it.
        assertEquals(address, "0x" + Keys.getAddress(Sign.signedPrefixedMessageToKey("hello".getBytes(), data)));
    }
}
