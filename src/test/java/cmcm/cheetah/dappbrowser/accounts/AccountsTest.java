package cmcm.cheetah.dappbrowser.accounts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cmcm.cheetah.dappbrowser.model.local.CountryListData;
import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.model.qrcode.UrlManagerKt;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.activity.CountrySelectionActivity;
import cmcm.cheetah.dappbrowser.view.activity.DAppLaunchActivity;
import cmcm.cheetah.dappbrowser.view.activity.InputContentActivity;
import cmcm.cheetah.dappbrowser.view.activity.QRCodeDisplayActivity;
import cmcm.cheetah.dappbrowser.view.activity.RegistrationActivity;
import cmcm.cheetah.dappbrowser.view.activity.ViewProfileActivity;
import cmcm.cheetah.preference.UserPreferences;
import stubs.server.StubServer;

/** Accounts: sign up by phone and code, country pick, name edit, the QR card; from the app's start, the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Seeds the number suffix from the clock so separate runs start at different numbers; newPhone
     * uses and increments it. For example, with next = 1234, newPhone returns "2025501234".
     */
    private static int next = (int) (System.nanoTime() % 9000);

    /**
     * Kept so later tests can use it as the Context for intents they build.
     */
    private DAppLaunchActivity launcher;

    @Before
    public void start() {
        // The server must be up before the launcher is created, since the app's start talks to it.
        StubServer.ensureRunning();
        launcher = Robolectric.buildActivity(DAppLaunchActivity.class).setup().get();
        // Runs one second of posted main-thread work so start-up tasks have finished before a test
        // touches any screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Polls the condition for at most 30 seconds and fails with "timed out" past that. Between
     * checks it runs queued main-looper tasks, so callbacks posted by background work get
     * delivered. It then sleeps 10 ms so those background threads can progress.
     */
    static void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** A tap (a second apart, so the screens' double-tap guard lets it through). */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A tap on a disabled control fails the test here instead of reaching its listener.
        assertTrue(view.isEnabled());
        view.performClick();
    }

    /**
     * Clears recorded toasts first, so a toast left over from an earlier step can't satisfy the
     * wait. It then runs the action and returns the text of the first toast to appear after it.
     */
    static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static String sms(String phone) throws Exception {
        // Asks the stub server for the last code sent to the number, which is keyed with its
        // country code in front (callers pass "1" + phone). It bypasses any proxy so the request
        // reaches the local port directly, and expects a JSON object with a "code" field.
        try (InputStream in = new URL("http://127.0.0.1:8089/_stub/sms?phone=" + phone).openConnection(Proxy.NO_PROXY).getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject().get("code").getAsString();
        }
    }

    /**
     * Creates, starts and resumes the activity with the given intent, and returns it ready for
     * view lookups.
     */
    static <A extends Activity> A open(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in by phone (mode 1, a new number signs up): a wrong code is refused, the sent one signs in. */
    static RegistrationActivity register(String phone) throws Exception {
        // Mode 1 of the registration screen is the phone-and-code flow.
        RegistrationActivity reg = open(RegistrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class).putExtra("re_registration", 1));
        ((EditText) reg.findViewById(R.id.phone_number)).setText(phone);
        // Tapping the send button must produce the send-success toast, which also means the server
        // has recorded a code for the number.
        assertEquals(reg.getString(R.string.verify_number_send_succ), toastAfter(() -> tap(reg.findViewById(R.id.verify_code))));
        EditText code = reg.findViewById(R.id.verify_code_input);
        // Types whichever of two six-digit codes differs from the real one, so the attempt is
        // wrong whatever code the server picked. For example, if the sent code is "000000",
        // "111111" is typed.
        code.setText(sms("1" + phone).equals("000000") ? "111111" : "000000");
        assertEquals(reg.getString(R.string.login_verify_fail), toastAfter(() -> tap(reg.findViewById(R.id.register_button))));
        // A refused code leaves the screen open for another try.
        assertFalse(reg.isFinishing());
        code.setText(sms("1" + phone));
        assertEquals(reg.getString(R.string.login_succ), toastAfter(() -> tap(reg.findViewById(R.id.register_button))));
        // A successful login closes the screen; the caller gets the finishing activity back to
        // inspect its views and result.
        assertTrue(reg.isFinishing());
        return reg;
    }

    static String newPhone() {
        // Pads the counter to five digits, so every number has ten digits and the area code 202.
        return "20255" + String.format("%05d", next++);
    }

    @Test
    public void newUserRegistersWithPhoneAndCodeAndAWrongCodeIsRefused() throws Exception {
        String phone = newPhone();
        RegistrationActivity reg = register(phone);
        // The field shows the number formatted. For phone "2025501234": charAt(5) is '0' and
        // substring(6) is "1234", so the expected text is "(202) 550-1234".
        assertEquals("(202) 55" + phone.charAt(5) + "-" + phone.substring(6),
                ((TextView) reg.findViewById(R.id.phone_number)).getText().toString());
        // Checks the state a successful login must leave: an OK result, a saved token, and a
        // cached user whose id and phone match the preferences and the typed number.
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertNotNull(UserPreferences.getToken());
        User user = BaseApplication.getInstance().getUserManager().cachedUser();
        assertEquals(UserPreferences.getUserId(), user.getUserId());
        assertEquals(phone, user.getPhone());
    }

    @Test
    public void countryIsPickedBySearchAndReturned() {
        RegistrationActivity reg = open(RegistrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class).putExtra("re_registration", 1));
        // Tapping the country field starts the country picker for a result; the test takes that
        // intent to open the picker itself.
        tap(reg.findViewById(R.id.country_select));
        ShadowActivity.IntentForResult request = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals("1", request.intent.getStringExtra("extra_country_code"));     // the current pick, preselected
        Activity pick = open(CountrySelectionActivity.class, request.intent);
        ListView list = pick.findViewById(R.id.lv_country);
        // The country list fills asynchronously; more than 200 entries means it has loaded.
        until(() -> list.getAdapter().getCount() > 200);
        View bar = pick.findViewById(R.id.sideBar);       // 27 letters of 24px centred on 1920px: y 775 is on "G"
        // The list needs a size and laid-out rows before the side-bar touch can scroll it.
        layout(pick.findViewById(R.id.list_country));
        // A press at x 10, y 775 of the side bar selects a letter and shows it in the floating
        // label.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 775, 0));
        assertEquals("G", ((TextView) pick.findViewById(R.id.tv_float)).getText().toString());
        // Laying out again applies the scroll, so the first visible position reflects the jump to
        // the "G" section.
        layout(pick.findViewById(R.id.list_country));
        CountryListData top = (CountryListData) list.getAdapter().getItem(list.getFirstVisiblePosition());
        assertTrue(top.isSection && top.title.equals("G"));
        ((EditText) pick.findViewById(R.id.contact_search_et)).setText("germ");
        assertEquals(2, list.getAdapter().getCount());     // the "G" header and Germany
        // Position 1 is Germany, the row after the section header at position 0; clicking it sets
        // the picker's result.
        list.performItemClick(null, 1, 1);
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("49", result.getStringExtra("extra_country_code"));
        assertEquals("DE", result.getStringExtra("extra_country_iso"));

        // Hands the picker's result back to the registration screen as if the picker had returned,
        // which updates the code and name fields.
        shadowOf(reg).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("49", ((TextView) reg.findViewById(R.id.country_code)).getText().toString());
        assertEquals("Germany", ((TextView) reg.findViewById(R.id.country_name)).getText().toString());
    }

    /**
     * Gives the view a fixed 1080 by 1920 frame at the origin, so list and recycler views create
     * their child rows for getChildAt and findViewById. The touch coordinates in the country test
     * assume this height.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void profileChangesTheAvatarAndTheNameAndRefusesAnInvalidName() throws Exception {
        String phone = newPhone();
        register(phone);
        org.robolectric.android.controller.ActivityController<ViewProfileActivity> screen =
                Robolectric.buildActivity(ViewProfileActivity.class, new Intent(launcher, ViewProfileActivity.class)).setup();
        ViewProfileActivity profile = screen.get();
        RecyclerView rows = profile.findViewById(R.id.me_profiles);
        // Profile rows appear only once the user loads; each poll lays them out again until there
        // are three: name at 0, username at 1, phone at 2.
        until(() -> { layout(rows); return rows.getChildCount() == 3; });
        assertEquals(phone, ((TextView) rows.getChildAt(2).findViewById(R.id.value)).getText().toString());

        // The storage permission is granted before the avatar tap, and that tap is expected to
        // start a picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(profile.findViewById(R.id.avatar));              // a picture from the gallery becomes the avatar
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        java.io.File picture = java.io.File.createTempFile("avatar", ".png");
        // A few arbitrary bytes suffice, because the check below compares the served file byte for
        // byte, not as an image.
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Returns the file's URI as the gallery result.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        // Pauses and resumes the screen after the result arrives, as returning from the gallery
        // would.
        screen.pause().resume();
        // The upload runs in the background; a non-empty avatar address in the cached user marks
        // it done.
        until(() -> !BaseApplication.getInstance().getUserManager().cachedUser().getAvatar().isEmpty());
        String avatar = BaseApplication.getInstance().getUserManager().cachedUser().getAvatar();
        // Keeps only the path of the avatar address and fetches it from the local server, so the
        // test needs no other host to read back the stored bytes.
        try (InputStream in = new URL("http://127.0.0.1:8089" + new URL(avatar).getPath()).openConnection(Proxy.NO_PROXY).getInputStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
        // Row 0 is the name row; tapping it starts the text editor for a result.
        tap(rows.getChildAt(0));
        ShadowActivity.IntentForResult edit = shadowOf(profile).getNextStartedActivityForResult();
        InputContentActivity input = open(InputContentActivity.class, edit.intent);
        EditText content = input.findViewById(R.id.contentInput);
        View save = input.findViewById(R.id.save);
        // A name with angle brackets is rejected as typed: save is disabled and the invalid-input
        // hint shows.
        content.setText("<Alice>");
        assertFalse(save.isEnabled());
        assertEquals(View.VISIBLE, input.findViewById(R.id.invalid_input_content_hint).getVisibility());
        content.setText("Alice Smith");
        // Saving a valid name sends it to the server, shows the update toast, sets an OK result
        // and updates the cached user.
        assertEquals(input.getString(R.string.me_profile_update_ok), toastAfter(() -> tap(save)));
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertEquals("Alice Smith", BaseApplication.getInstance().getUserManager().cachedUser().getName());

        // Passes the editor's result back to the profile; after a new layout, row 0 must show the
        // new name.
        shadowOf(profile).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        layout(rows);
        assertEquals("Alice Smith", ((TextView) rows.getChildAt(0).findViewById(R.id.value)).getText().toString());
    }

    @Test
    public void qrCardShowsTheAddUserCodeAndIsSaved() throws Exception {
        register(newPhone());
        String id = UserPreferences.getUserId();
        // the card shows the signed-in user's code; it only checks that the intent has extras
        QRCodeDisplayActivity card = open(QRCodeDisplayActivity.class,
                new Intent(launcher, QRCodeDisplayActivity.class).putExtras(new android.os.Bundle()));
        View save = card.findViewById(R.id.save_to_local);
        // The save button enables once the code image is in place, so the bitmap read below is
        // complete.
        until(save::isEnabled);
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies the bitmap's pixels row by row, width as stride, into the array ZXing's luminance
        // source expects.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Decodes the image with ZXing; the pure-barcode hint reads a clean, unrotated code
        // without searching for finder patterns.
        String text = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The code must hold the add-user link for the signed-in id, ending with its type and
        // userId query.
        assertEquals(UrlManagerKt.assembleToAddUserUrl(id), text);
        assertTrue(text.endsWith("?type=add&userId=" + id));

        // Saving to local storage needs the write permission, granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The card container needs a laid-out size before saving.
        layout(card.findViewById(R.id.id_card_parent));
        assertEquals(card.getString(R.string.qc_save_to_local_storage), toastAfter(() -> tap(save)));
    }

    @Test
    public void signUpByUsernameBindAPhoneFromTheProfileRefusingAnotherUsersNumberThenSignOut() throws Exception {
        String taken = newPhone(), mine = newPhone();
        // Signs the first number up directly through the server API, so it belongs to another
        // account when this user tries to bind it.
        post("/v1/user/verify_phone", "{\"itc\":\"1\",\"phone\":\"" + taken + "\"}");
        post("/v1/user/register", "{\"action\":1,\"itc\":\"1\",\"phone\":\"" + taken + "\",\"verify_code\":\"" + sms("1" + taken) + "\"}");

        // Mode 2 is the username sign-up flow.
        RegistrationActivity signUp = open(RegistrationActivity.class,
                new Intent(launcher, RegistrationActivity.class).putExtra("re_registration", 2));
        ((EditText) signUp.findViewById(R.id.username)).setText("bob_" + taken);
        tap(signUp.findViewById(R.id.information_continue));
        ((EditText) signUp.findViewById(R.id.verify_code_input)).setText("123456");
        assertEquals(signUp.getString(R.string.registration_succ), toastAfter(() -> tap(signUp.findViewById(R.id.skip_button))));

        ViewProfileActivity profile = open(ViewProfileActivity.class, new Intent(launcher, ViewProfileActivity.class));
        tap(profile.findViewById(R.id.sign_out));          // no phone yet: asks to bind one first
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's posted work so the bind screen's start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult bind = shadowOf(profile).getNextStartedActivityForResult();
        // The bind screen is started for a result with request code 201.
        assertEquals(201, bind.requestCode);
        RegistrationActivity reg = open(RegistrationActivity.class, bind.intent);
        assertEquals(reg.getString(R.string.log_out_bind_number_tip), ((TextView) reg.findViewById(R.id.tip_text)).getText().toString());
        // Binding the already-registered number is refused with the "bound" message; the same
        // screen then binds the fresh number.
        assertEquals(reg.getString(R.string.phone_number_bound), bindPhone(reg, taken));
        assertEquals(reg.getString(R.string.bind_phone_succ), bindPhone(reg, mine));

        // Reports the bind as successful to the profile, which reloads the user.
        shadowOf(profile).receiveResult(bind.intent, Activity.RESULT_OK, null);
        RecyclerView rows = profile.findViewById(R.id.me_profiles);
        // Polls with a fresh layout each time until the phone row (index 2) shows the new number;
        // the username row at index 1 is checked after.
        until(() -> { layout(rows); return mine.equals(((TextView) rows.getChildAt(2).findViewById(R.id.value)).getText().toString()); });
        assertEquals("bob_" + taken, ((TextView) rows.getChildAt(1).findViewById(R.id.value)).getText().toString());

        tap(profile.findViewById(R.id.sign_out));          // with a phone: sign out after a confirmation
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the confirmation's posted work so the sign-out screen's intent is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Running the sign-out screen must clear both the saved token and the cached user.
        open(cmcm.cheetah.dappbrowser.view.activity.SignOutActivity.class, shadowOf(profile).getNextStartedActivity());
        assertNull(UserPreferences.getToken());
        assertNull(BaseApplication.getInstance().getUserManager().cachedUser());
    }

    /**
     * Types the number, sends a code and ignores the send toast, then submits the code the server
     * recorded. It returns the toast from the submit, so callers see refusal or success.
     */
    static String bindPhone(RegistrationActivity reg, String phone) throws Exception {
        ((EditText) reg.findViewById(R.id.phone_number)).setText(phone);
        toastAfter(() -> tap(reg.findViewById(R.id.verify_code)));
        ((EditText) reg.findViewById(R.id.verify_code_input)).setText(sms("1" + phone));
        return toastAfter(() -> tap(reg.findViewById(R.id.register_button)));
    }

    /**
     * Sends a raw JSON POST to the local server and requires status 200. Tests use it to create
     * server-side state the app didn't make.
     */
    static void post(String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("http://127.0.0.1:8089" + path).openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes());
        assertEquals(200, c.getResponseCode());
    }
}
