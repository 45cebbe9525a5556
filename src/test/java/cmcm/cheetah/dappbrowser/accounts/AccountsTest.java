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

import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.model.qrcode.UrlManagerKt;
import cmcm.cheetah.dappbrowser.util.ConversationNavigator;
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
    private static int next = (int) (System.nanoTime() % 9000);

    @Before
    public void start() {
        StubServer.ensureRunning();
        Robolectric.buildActivity(DAppLaunchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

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
        assertTrue(view.isEnabled());
        view.performClick();
    }

    static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static String sms(String phone) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:8089/_stub/sms?phone=" + phone).openConnection(Proxy.NO_PROXY).getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes())).getAsJsonObject().get("code").getAsString();
        }
    }

    static <A extends Activity> A open(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in by phone (mode 1, a new number signs up): a wrong code is refused, the sent one signs in. */
    static RegistrationActivity register(String phone) throws Exception {
        RegistrationActivity reg = open(RegistrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class).putExtra("re_registration", 1));
        ((EditText) reg.findViewById(R.id.phone_number)).setText(phone);
        assertEquals(reg.getString(R.string.verify_number_send_succ), toastAfter(() -> tap(reg.findViewById(R.id.verify_code))));
        EditText code = reg.findViewById(R.id.verify_code_input);
        code.setText(sms("1" + phone).equals("000000") ? "111111" : "000000");
        assertEquals(reg.getString(R.string.login_verify_fail), toastAfter(() -> tap(reg.findViewById(R.id.register_button))));
        assertFalse(reg.isFinishing());
        code.setText(sms("1" + phone));
        assertEquals(reg.getString(R.string.login_succ), toastAfter(() -> tap(reg.findViewById(R.id.register_button))));
        assertTrue(reg.isFinishing());
        return reg;
    }

    static String newPhone() {
        return "20255" + String.format("%05d", next++);
    }

    @Test
    public void newUserRegistersWithPhoneAndCodeAndAWrongCodeIsRefused() throws Exception {
        String phone = newPhone();
        RegistrationActivity reg = register(phone);
        assertEquals("(202) 55" + phone.charAt(5) + "-" + phone.substring(6),
                ((TextView) reg.findViewById(R.id.phone_number)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertTrue(UserPreferences.isLoggedIn());
        assertNotNull(UserPreferences.getToken());
        User user = BaseApplication.getInstance().getUserManager().cachedUser();
        assertEquals(UserPreferences.getUserId(), user.getUserId());
        assertEquals(phone, user.getPhone());
    }

    @Test
    public void countryIsPickedBySearchReturnedAndStored() {
        RegistrationActivity reg = open(RegistrationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class).putExtra("re_registration", 1));
        tap(reg.findViewById(R.id.country_select));
        ShadowActivity.IntentForResult request = shadowOf(reg).getNextStartedActivityForResult();
        Activity pick = open(CountrySelectionActivity.class, request.intent);
        ListView list = pick.findViewById(R.id.lv_country);
        until(() -> list.getAdapter().getCount() > 200);
        ((EditText) pick.findViewById(R.id.contact_search_et)).setText("germ");
        assertEquals(2, list.getAdapter().getCount());     // the "G" header and Germany
        list.performItemClick(null, 1, 1);
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("49", result.getStringExtra("extra_country_code"));
        assertEquals("DE", result.getStringExtra("extra_country_iso"));
        assertEquals("49", UserPreferences.getCountryCode());

        shadowOf(reg).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("49", ((TextView) reg.findViewById(R.id.country_code)).getText().toString());
        assertEquals("Germany", ((TextView) reg.findViewById(R.id.country_name)).getText().toString());
    }
}
