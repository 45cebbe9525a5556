/*
 * Covers the new-chat menu against StubServer. Setup runs the launch screen and then
 * NewChatActivity, signUp registers users on the server, and open taps a menu item, checks the
 * started screen and builds it from that intent. Searches and contact loading finish
 * asynchronously, so the tests wait with Social.until and then lay the lists out with list before
 * reading rows. Usernames carry a per-run tag because the users stay on the server.
 */
package cmcm.cheetah.dappbrowser.social;

import static cmcm.cheetah.dappbrowser.social.Social.shown;
import static cmcm.cheetah.dappbrowser.social.Social.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cmcm.cheetah.dappbrowser.manager.network.UserApiClient;
import cmcm.cheetah.dappbrowser.model.network.RegistrationDetail;
import cmcm.cheetah.dappbrowser.model.network.UserRegisterResults;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.activity.ContactActivity;
import cmcm.cheetah.dappbrowser.view.activity.DAppLaunchActivity;
import cmcm.cheetah.dappbrowser.view.activity.LocalUserSearchActivity;
import cmcm.cheetah.dappbrowser.view.activity.NewChatActivity;
import cmcm.cheetah.dappbrowser.view.activity.OnlineUserSearchActivity;
import cmcm.cheetah.dappbrowser.view.activity.ScannerActivity;
import cmcm.cheetah.dappbrowser.view.activity.ViewUserActivity;
import cmcm.cheetah.preference.UserPreferences;
import stubs.server.StubServer;

/** New chat's menu: users found by the server search, the contacts, the local search and the scanner. */
@RunWith(RobolectricTestRunner.class)
public class ContactsSearchTest {
    /**
     * nanoTime modulo a billion, written in base 36, is at most six characters, since 36^6 is
     * 2,176,782,336.
     */
    private final String tag = Long.toString(System.nanoTime() % 1_000_000_000L, 36);
    private NewChatActivity newChat;

    @Before
    public void start() {
        StubServer.ensureRunning();
        Robolectric.buildActivity(DAppLaunchActivity.class).setup();
        // One second of looper time lets the launch screen's startup work run before the chat
        // screen is built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        newChat = Robolectric.buildActivity(NewChatActivity.class).setup().get();
    }

    /** A user of the server with the username; signIn makes it the app's user. */
    static String signUp(String username, boolean signIn) {
        RegistrationDetail detail = new RegistrationDetail("android", 1, "test-device", Long.toString(System.currentTimeMillis()));
        detail.setUsername(username);
        // Blocks until the registration reply arrives; code 0 marks success, and the returned
        // token_id is the user's id, which the contact test compares with extra_user_address.
        UserRegisterResults result = UserApiClient.getApi().register(detail).toBlocking().value();
        assertEquals(0, result.getCode());
        if (signIn) {
            // Storing the token, user id and logged-in flag makes later requests act as this user.
            UserPreferences.saveToken(result.getTokenvalue());
            UserPreferences.setUserId(result.getData().getToken_id());
            UserPreferences.setLoggedIn(true);
        }
        return result.getData().getToken_id();
    }

    private <A extends Activity> ActivityController<A> open(int menuItem, Class<A> type) {
        newChat.findViewById(menuItem).performClick();
        Intent intent = shadowOf(newChat).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building the screen from the started intent keeps that intent's extras.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Measuring and laying out attaches the rows, as in Rows.row; only children that fit in
        // 4000 pixels exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String row(RecyclerView list, int position) {
        // position is a child index, which equals the adapter position while the list sits at its
        // top.
        return ((TextView) list.getChildAt(position).findViewById(R.id.username)).getText().toString();
    }

    @Test
    public void usersAreFoundByTheServerSearchAndOpen() {
        signUp("ann_" + tag, false);
        signUp("annie_" + tag, false);
        signUp("bob_" + tag, false);
        OnlineUserSearchActivity search = open(R.id.searchTextView, OnlineUserSearchActivity.class).get();
        ((EditText) search.findViewById(R.id.search)).setText("ann");
        ((EditText) search.findViewById(R.id.search)).append("ie_" + tag);
        until(() -> search.<RecyclerView>findViewById(R.id.searchResults).getAdapter().getItemCount() == 1);
        assertEquals("@annie_" + tag, row(list(search, R.id.searchResults), 0));
        assertFalse(shown(search.getWindow().getDecorView(), R.id.emptyResultTips));

        list(search, R.id.searchResults).getChildAt(0).performClick();
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(ViewUserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("annie_" + tag, profile.getStringExtra("extra_user_name"));
        // The profile gets the username and an origin code of 5, and the search screen closes.
        assertEquals(5, profile.getIntExtra("extra_action_from", 0));
        assertTrue(search.isFinishing());
    }

    @Test
    public void contactsAreListedAndSearchedLocally() {
        String carol = signUp("carol_" + tag, false);
        String dave = signUp("dave_" + tag, false);
        signUp("me_" + tag, true);
        ActivityController<ContactActivity> controller = open(R.id.selectFromContacts, ContactActivity.class);
        ContactActivity contacts = controller.get();
        // Before any contacts are added, the empty view must show.
        until(() -> shown(contacts.getWindow().getDecorView(), R.id.emptyContactView));

        BaseApplication.get().getUserManager().addContacts(java.util.Arrays.asList(carol, dave)).toBlocking().value();
        // Pausing and resuming makes the screen reload its contacts.
        controller.pause().resume();
        until(() -> contacts.<RecyclerView>findViewById(R.id.contactsList).getAdapter().getItemCount() == 2);
        assertFalse(shown(contacts.getWindow().getDecorView(), R.id.emptyContactView));
        // Child 1 is dave, who was added second.
        list(contacts, R.id.contactsList).getChildAt(1).performClick();
        Intent profile = shadowOf(contacts).getNextStartedActivity();
        assertEquals(dave, profile.getStringExtra("extra_user_address"));
        assertEquals(ViewUserActivity.ACTION_PATH_CONTACT, profile.getIntExtra("extra_action_from", 0));

        LocalUserSearchActivity local = Robolectric.buildActivity(LocalUserSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) local.findViewById(R.id.search)).setText("CAR");
        until(() -> local.<RecyclerView>findViewById(R.id.searchResults).getAdapter().getItemCount() == 1);
        assertEquals("@carol_" + tag, row(list(local, R.id.searchResults), 0));
        ((EditText) local.findViewById(R.id.search)).setText("nobody");
        until(() -> local.<RecyclerView>findViewById(R.id.searchResults).getAdapter().getItemCount() == 0);
        assertTrue(shown(local.getWindow().getDecorView(), R.id.emptyResultTips));
    }

    @Test
    public void scanOpensTheScannerWithItsGallery() {
        ScannerActivity scanner = open(R.id.scanQRCode, ScannerActivity.class).get();
        assertEquals(View.VISIBLE, scanner.getBinding().galleryButton.getVisibility());
    }
}
