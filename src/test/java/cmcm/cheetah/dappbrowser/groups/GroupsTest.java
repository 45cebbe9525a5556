package cmcm.cheetah.dappbrowser.groups;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cmcm.cheetah.dappbrowser.manager.UserManager;
import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.model.network.RegistrationDetail;
import cmcm.cheetah.dappbrowser.model.network.UserRegisterResults;
import cmcm.cheetah.dappbrowser.model.qrcode.UrlManagerKt;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.activity.*;
import cmcm.cheetah.preference.UserPreferences;
import stubs.server.StubServer;

/** Groups from creation to joining by link, the user and chat screens they open, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Before
    public void setUp() throws Exception {
        // Resets the server after making sure it runs, so users, contacts and groups from earlier
        // tests are gone. Fixed names such as "alice" can then be registered again.
        StubServer.ensureRunning();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/_stub/reset").openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    /** Registers a user on the stand-in and signs in as them, as the registration screen does. */
    static String signIn(String username) {
        // Builds the registration request the registration screen would send: country code "1",
        // action 1, device label, and the current time in seconds.
        RegistrationDetail detail = new RegistrationDetail("1", 1, "device", String.valueOf(System.currentTimeMillis() / 1000));
        detail.setUsername(username);
        UserRegisterResults r = BaseApplication.get().getAccountManager().register(detail).toBlocking().value();
        // The saved token authorizes the calls that follow, starting with fetching the current
        // user.
        UserPreferences.saveToken(r.getTokenvalue());
        User user = users().getCurrentUser().toBlocking().value();
        // Waits for the session to start for this user, so later screens see them signed in; a
        // later signIn replaces them.
        BaseApplication.get().getSessionManager().init(user).await();
        return user.getUserId();
    }

    static UserManager users() {
        return BaseApplication.get().getUserManager();
    }

    /**
     * Polls up to 30 seconds, running main-looper tasks and sleeping 10 ms between checks. On
     * timeout, the failure message includes the latest toast, which usually shows why a screen
     * stopped.
     */
    static void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean(); ) {
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /**
     * Waits for the activity to start another one and returns that intent. Reading it takes it off
     * Robolectric's queue, so each call gets the next start. The one-element array carries the
     * value out of the lambda.
     */
    static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early when navigation went to a different screen than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the adapter has a row at the position. It then builds a detached holder of view
     * type 0, binds the position into it and clicks it, running the adapter's row click without
     * any layout.
     */
    static void clickItem(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    /**
     * Asks the server for the group and returns its member ids in the order the server lists them.
     */
    static List<String> serverMembers(String groupId) {
        List<String> ids = new ArrayList<>();
        for (User u : BaseApplication.get().getGroupManager().queryGroup(groupId).toBlocking().value().getData().getUser()) {
            ids.add(u.getUserId());
        }
        return ids;
    }

    /** Names a group on the generator screen that new chat's group link (or QR code) opens; returns the conversation. */
    static ChatActivity createGroup(String title, int entry) {
        // The entry argument picks which new-chat button leads to the group generator, the link or
        // the QR code.
        NewChatActivity newChat = Robolectric.buildActivity(NewChatActivity.class).setup().get();
        newChat.findViewById(entry).performClick();
        GroupGeneratorActivity generator = open(GroupGeneratorActivity.class, next(newChat));
        ((EditText) generator.findViewById(R.id.contentInput)).setText(title);
        generator.findViewById(R.id.generate).performClick();
        // Generating the group opens its conversation; the returned screen's intent carries the
        // group id.
        return open(ChatActivity.class, next(generator));
    }

    /**
     * Opens group info from the chat. It waits until the name is filled, since the screen loads
     * the group asynchronously.
     */
    static GroupInfoActivity groupInfo(ChatActivity chat) {
        chat.findViewById(R.id.groupInfoButton).performClick();
        GroupInfoActivity info = open(GroupInfoActivity.class, next(chat));
        until(() -> !text(info, R.id.groupInfoName).isEmpty());
        return info;
    }

    @Test
    public void aGroupIsCreatedShownWithItsMembersAndRenamed() {
        String alice = signIn("alice");
        ChatActivity chat = createGroup("Friends", R.id.selectFromLink);
        String groupId = chat.getIntent().getStringExtra(ChatActivity.EXTRA_THREAD_ID);
        assertEquals("Friends", text(chat, R.id.chatTitle));
        assertEquals(List.of(alice), serverMembers(groupId));

        GroupInfoActivity info = groupInfo(chat);
        // The name line adds the member count in brackets, with "participant" singular for one.
        assertEquals("Friends (1 participant)", text(info, R.id.groupInfoName));
        // The participant list holds two rows before the members, so one member gives 1 + 2 items.
        // Row 1 opens the add-members picker in the tests below.
        assertEquals(1 + 2, ((RecyclerView) info.findViewById(R.id.participants)).getAdapter().getItemCount());

        // Tapping the group name starts the editor for a result.
        info.findViewById(R.id.groupInfoName).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        EditGroupActivity editor = open(EditGroupActivity.class, edit.intent);
        // The editor loads the current title asynchronously before the test replaces it.
        until(() -> text(editor, R.id.contentInput).equals("Friends"));
        ((EditText) editor.findViewById(R.id.contentInput)).setText("Best friends");
        editor.findViewById(R.id.save).performClick();
        until(editor::isFinishing);
        // The server must hold the new title once the editor has closed.
        assertEquals("Best friends", BaseApplication.get().getGroupManager().queryGroup(groupId).toBlocking().value()
                .getData().getGroup().getTitle());
        // Hands the editor's result code and data back to group info, which must then show the new
        // title.
        shadowOf(info).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        until(() -> text(info, R.id.groupInfoName).equals("Best friends (1 participant)"));
    }

    @Test
    public void membersArePickedForANewGroupThenRemovedAndAddedAgain() {
        String bob = signIn("bob");
        // The second sign-in leaves the second user current, with the first one available as a
        // contact.
        String alice = signIn("alice");
        // Code 0 is success from the contacts call.
        assertEquals(0, users().addContacts(List.of(bob)).toBlocking().value().getCode());

        ContactSelectActivity select = open(ContactSelectActivity.class, new Intent(BaseApplication.get(), ContactSelectActivity.class)
                .putExtra(ContactSelectActivity.EXTRA_START_FROM, ContactSelectActivity.START_FROM_NEW_GROUP));
        // Row 0 is the only contact, the first user signed in.
        clickItem(select, R.id.contactsRecyclerView, 0);
        // the name adds the current user's, which the screen loads in the background
        until(() -> !"".equals(org.robolectric.util.ReflectionHelpers.getField(select, "remoteName")));
        select.findViewById(R.id.doneText).performClick();
        ChatActivity chat = open(ChatActivity.class, next(select));
        String groupId = chat.getIntent().getStringExtra(ChatActivity.EXTRA_THREAD_ID);
        // The title lists the picked member and then the current user; the server lists the
        // creator first.
        assertEquals("bob, alice", text(chat, R.id.chatTitle));
        assertEquals(List.of(alice, bob), serverMembers(groupId));

        GroupInfoActivity info = groupInfo(chat);
        assertEquals("bob, alice (2 participants)", text(info, R.id.groupInfoName));
        // With two members there are four rows; position 3, the last, opens the remove-members
        // screen.
        clickItem(info, R.id.participants, 2 + 1);
        DeleteGroupMemberActivity delete = open(DeleteGroupMemberActivity.class, next(info));
        clickItem(delete, R.id.contactsRecyclerView, 0);
        delete.findViewById(R.id.doneText).performClick();
        // Removing returns to the chat; group info is opened again from there to read the new
        // count.
        info = groupInfo(open(ChatActivity.class, next(delete)));
        assertEquals(List.of(alice), serverMembers(groupId));
        // The title stays as first named while the count drops to one.
        assertEquals("bob, alice (1 participant)", text(info, R.id.groupInfoName));

        // Row 1 opens the contact picker for adding members.
        clickItem(info, R.id.participants, 1);
        ContactSelectActivity add = open(ContactSelectActivity.class, next(info));
        clickItem(add, R.id.contactsRecyclerView, 0);
        add.findViewById(R.id.doneText).performClick();
        ChatActivity back = open(ChatActivity.class, next(add));
        assertEquals(List.of(alice, bob), serverMembers(groupId));
        // The member line lists the creator first, then the member added back.
        assertEquals("alice, bob", text(back, R.id.chatMembers));
    }

    @Test
    public void sixteenMembersAddedFromGroupInfoShowFourteenAndSeeMore() {
        List<String> contacts = new ArrayList<>();
        // Registers sixteen users, keeping their ids, then signs in a seventeenth who adds them
        // all as contacts.
        for (int i = 0; i < 16; i++) contacts.add(signIn("user" + i));
        signIn("alice");
        assertEquals(0, users().addContacts(contacts).toBlocking().value().getCode());
        GroupInfoActivity info = groupInfo(createGroup("alice", R.id.selectFromLink));
        clickItem(info, R.id.participants, 1);
        ContactSelectActivity add = open(ContactSelectActivity.class, next(info));
        // Selects every contact row, so all sixteen join through the add picker.
        for (int i = 0; i < 16; i++) clickItem(add, R.id.contactsRecyclerView, i);
        add.findViewById(R.id.doneText).performClick();
        info = groupInfo(open(ChatActivity.class, next(add)));
        assertEquals("alice (17 participants)", text(info, R.id.groupInfoName));
        // Seventeen members show only fourteen member rows plus the two leading rows, with the
        // see-more control visible.
        assertEquals(14 + 2, ((RecyclerView) info.findViewById(R.id.participants)).getAdapter().getItemCount());
        assertEquals(android.view.View.VISIBLE, info.findViewById(R.id.seeMoreContainer).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScannedGroupLinkOpensItsPreviewAndASecondUserJoins() throws Exception {
        String alice = signIn("alice");
        ChatActivity created = createGroup("Club", R.id.groupInviteQrCode);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // the group's QR code
        String groupId = created.getIntent().getStringExtra(ChatActivity.EXTRA_THREAD_ID);
        String link = UrlManagerKt.assembleToAddGroupUrl(groupId);
        String bob = signIn("bob");

        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // Renders the group link as a 400 by 400 QR matrix; set modules become black pixels and
        // the rest white.
        BitMatrix m = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File png = File.createTempFile("group", ".png");
        ImageIO.write(image, "png", png);
        Uri uri = Uri.fromFile(png);
        // Makes the file's URI readable through the app's content resolver, as a picked gallery
        // image would be.
        shadowOf(BaseApplication.get().getContentResolver()).registerInputStream(uri, new FileInputStream(png));
        cmcm.cheetah.dappbrowser.social.ImagesTest.installGallery();
        scanner.getImagePicker().pick();
        Intent pick;
        // Skips other started intents until the chooser the image picker opens; its result carries
        // the image URI.
        do pick = shadowOf(scanner).getNextStartedActivity(); while (!Intent.ACTION_CHOOSER.equals(pick.getAction()));
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent preview;
        do preview = next(scanner); while (preview.getComponent() == null); // the camera permission request comes first
        assertTrue(scanner.isFinishing());
        // The preview gets the decoded group id and a channel extra of 1.
        assertEquals(groupId, preview.getStringExtra("extra_group_id"));
        assertEquals(1, preview.getIntExtra("extra__via_channel", 0));

        SharedGroupInfoActivity shared = open(SharedGroupInfoActivity.class, preview);
        // The preview's button reads "Enter chat" once the group has loaded.
        until(() -> text(shared, R.id.action_button).equals("Enter chat"));
        assertEquals("Club (1 participant)", text(shared, R.id.qrGroupInfoName));
        shared.findViewById(R.id.action_button).performClick();
        ChatActivity chat = open(ChatActivity.class, next(shared));
        assertTrue(shared.isFinishing());
        // Entering makes the second user a member on the server, listed after the creator.
        assertEquals(List.of(alice, bob), serverMembers(groupId));
        assertEquals("alice, bob", text(chat, R.id.chatMembers));
        // Waits for the loading spinner to go away, so no work is still showing on the preview.
        until(() -> shared.findViewById(R.id.loadingSpinner).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void groupPicturesAtAnAddressAreKeptOrTheDefaultTakesTheirPlace() throws Exception {
        String alice = signIn("alice");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Uploads an 8 by 8 image as the first user's avatar, so the server has a real picture at
        // a known address.
        assertEquals(0, users().uploadAvatar(png.toByteArray(), "image/png").toBlocking().value().getCode());
        String picture = users().getCurrentUser().toBlocking().value().getAvatar();
        String[] groups = {"pictured", "unpictured"};
        // The second address is the real one with the user id replaced by "nobody", which the
        // server holds no picture for.
        String[] addresses = {picture, picture.replace(alice, "nobody")};
        for (int i = 0; i < 2; i++) {
            // Creates both groups straight through the group API with fixed ids, the same title
            // and one of the two picture addresses.
            assertEquals(0, cmcm.cheetah.dappbrowser.manager.network.GroupApiClient.getApi().createGroup(
                    new cmcm.cheetah.dappbrowser.model.network.GroupCreatePostBody().setData(new cmcm.cheetah.dappbrowser.model.network.GroupDataBean()
                            .setGroupId(groups[i]).setTitle("Club").setAvatarAddr(addresses[i]))).toBlocking().value().getCode());
        }
        signIn("bob");
        // The second user joins each group through its preview, which stores the group locally
        // with its picture.
        for (String groupId : groups) {
            SharedGroupInfoActivity shared = open(SharedGroupInfoActivity.class,
                    new Intent(BaseApplication.get(), SharedGroupInfoActivity.class).putExtra("extra_group_id", groupId));
            until(() -> text(shared, R.id.action_button).equals("Enter chat"));
            shared.findViewById(R.id.action_button).performClick();
            open(ChatActivity.class, next(shared));
        }
        // The group with a real picture keeps a bitmap; the other has none.
        assertNotNull(BaseApplication.get().getSofaMessageManager().loadGroup("pictured").getAvatar().getBitmap());
        assertNull(BaseApplication.get().getSofaMessageManager().loadGroup("unpictured").getAvatar().getBitmap());
    }

    @Test
    public void aGroupTheServerRefusesIsNotOpened() {
        signIn("alice");
        NewChatActivity newChat = Robolectric.buildActivity(NewChatActivity.class).setup().get();
        newChat.findViewById(R.id.selectFromLink).performClick();
        GroupGeneratorActivity generator = open(GroupGeneratorActivity.class, next(newChat));
        ((EditText) generator.findViewById(R.id.contentInput)).setText(" ");
        generator.findViewById(R.id.generate).performClick();
        until(() -> "The group could not be created".equals(ShadowToast.getTextOfLatestToast()));
        // A refused creation must not open a conversation.
        assertNull(shadowOf(generator).getNextStartedActivity());
    }

    @Test
    public void aJoinThatFailsIsReported() {
        signIn("alice");
        // Replaces the token with one the server doesn't know, so the join request fails.
        UserPreferences.saveToken("expired");
        cmcm.cheetah.dappbrowser.viewModel.GroupInvitationViewModel join = new cmcm.cheetah.dappbrowser.viewModel.GroupInvitationViewModel();
        join.addUserToGroup("bob", "club");
        // The failure reaches the view model as a non-null error value.
        until(() -> join.getAddGroupMemberError().getValue() != null);
    }

    @Test
    public void groupScreensOpenedWithoutAGroupIdSaySoOrStayEmpty() {
        // With no group id the editor and the preview close with a toast, while the remove-members
        // screen stays open with an empty list.
        assertTrue(Robolectric.buildActivity(EditGroupActivity.class).setup().get().isFinishing());
        assertEquals("Invalid group", ShadowToast.getTextOfLatestToast());
        assertTrue(Robolectric.buildActivity(SharedGroupInfoActivity.class).setup().get().isFinishing());
        assertEquals("Loading failed", ShadowToast.getTextOfLatestToast());
        DeleteGroupMemberActivity delete = Robolectric.buildActivity(DeleteGroupMemberActivity.class).setup().get();
        assertFalse(delete.isFinishing());
        assertEquals(0, ((RecyclerView) delete.findViewById(R.id.contactsRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void anotherUsersProfileAddsThemToContactsAndOpensTheirChat() {
        String bob = signIn("bob");
        signIn("alice");
        // a link with an id that no user has: the profile says so and closes
        ViewUserActivity unknown = open(ViewUserActivity.class, next(Robolectric.buildActivity(DAppLaunchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(UrlManagerKt.assembleToAddUserUrl("no-such-user")))).setup().get()));
        until(unknown::isFinishing);
        assertEquals("Unknown user", ShadowToast.getTextOfLatestToast());
        // bob's add-user link, opened from outside, reaches the launcher, which opens his profile
        DAppLaunchActivity launcher = Robolectric.buildActivity(DAppLaunchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(UrlManagerKt.assembleToAddUserUrl(bob)))).setup().get();
        ViewUserActivity profile = open(ViewUserActivity.class, next(launcher));
        // The message button enables once the profile has loaded.
        until(() -> profile.findViewById(R.id.messageButton).isEnabled());
        assertEquals("bob", text(profile, R.id.name));
        profile.findViewById(R.id.addContactButton).performClick();
        until(() -> "Added to your contacts".equals(ShadowToast.getTextOfLatestToast()));
        // The added user is the first entry in the contact list.
        assertEquals(bob, users().getContacts().toBlocking().value().get(0).getUserId());
        profile.findViewById(R.id.messageButton).performClick();
        assertEquals("bob", text(open(ChatActivity.class, next(profile)), R.id.chatTitle));
    }

    @Test
    public void anUnknownGroupLinkSaysSoAndCloses() {
        signIn("alice");
        // a link opened from outside reaches the launcher, which hands it to the preview
        DAppLaunchActivity launcher = Robolectric.buildActivity(DAppLaunchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(UrlManagerKt.assembleToAddGroupUrl("no-such-group")))).setup().get();
        SharedGroupInfoActivity shared = open(SharedGroupInfoActivity.class, next(launcher));
        // the tests' phone has no network-state permission, so "No network connection" may come first
        until(() -> "Unknown group".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shared.isFinishing());
    }

    @Test
    public void aRenameByANonMemberIsRefusedAndTheScreenStays() {
        signIn("alice");
        ChatActivity chat = createGroup("Club", R.id.selectFromLink);
        // Switches to a user who is not a member of the group just created.
        signIn("mallory");
        EditGroupActivity editor = open(EditGroupActivity.class, new Intent(BaseApplication.get(), EditGroupActivity.class)
                .putExtra("extra_group_id", chat.getIntent().getStringExtra(ChatActivity.EXTRA_THREAD_ID)));
        until(() -> text(editor, R.id.contentInput).equals("Club"));
        ((EditText) editor.findViewById(R.id.contentInput)).setText("Mine");
        editor.findViewById(R.id.save).performClick();
        until(() -> "The group could not be changed".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused rename the editor stays open and the locally stored title is unchanged.
        assertFalse(editor.isFinishing());
        assertEquals("Club", BaseApplication.get().getSofaMessageManager()
                .loadGroup(chat.getIntent().getStringExtra(ChatActivity.EXTRA_THREAD_ID)).getTitle());
    }

    @Test
    public void notificationsToggleAndLeavingTakesTheUserOutOfTheGroup() {
        signIn("alice");
        GroupInfoActivity info = groupInfo(createGroup("Club", R.id.selectFromLink));
        String groupId = info.getIntent().getStringExtra("extra_group_id");
        // Tapping the notifications row turns notifications off for the stored conversation.
        info.findViewById(R.id.notificationsWrapper).performClick();
        until(() -> !BaseApplication.get().getSofaMessageManager().getConversation(groupId).isNotificationsEnabled());
        info.findViewById(R.id.leaveGroup).performClick();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the leave dialog returns to the main screen; the server then has no members
        // and the local group is deleted.
        assertEquals(MainActivity.class.getName(), next(info).getComponent().getClassName());
        assertEquals(List.of(), serverMembers(groupId));
        assertNull(BaseApplication.get().getSofaMessageManager().loadGroup(groupId));
    }

    @Test
    public void aGroupOfFifteenShowsFourteenAndSeeMoreListsAll() {
        List<User> members = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            User u = new User();
            u.setUserId("u" + i);
            u.setName("user " + i);
            members.add(u);
        }
        // Builds a fifteen-member group locally only, so the info screen reads it without any
        // server call.
        cmcm.cheetah.dappbrowser.model.local.Group big = new cmcm.cheetah.dappbrowser.model.local.Group("big", "Big").addMembers(members);
        BaseApplication.get().getSofaMessageManager().createConversation(big).toBlocking().value();
        GroupInfoActivity info = open(GroupInfoActivity.class,
                new Intent(BaseApplication.get(), GroupInfoActivity.class).putExtra("extra_group_id", "big"));
        until(() -> !text(info, R.id.groupInfoName).isEmpty());
        // Fifteen members also show fourteen rows plus the two leading rows; see more opens a list
        // of all fifteen.
        assertEquals(14 + 2, ((RecyclerView) info.findViewById(R.id.participants)).getAdapter().getItemCount());
        assertEquals(android.view.View.VISIBLE, info.findViewById(R.id.seeMoreContainer).getVisibility());
        info.findViewById(R.id.seeMoreContainer).performClick();
        SeeMoreGroupMemberActivity all = open(SeeMoreGroupMemberActivity.class, next(info));
        RecyclerView list = all.findViewById(R.id.seeMoreContactsList);
        until(() -> list.getAdapter().getItemCount() == 15);
    }
}
