/*
 * Looks up one user and fills the profile views. The message and add-contact buttons stay disabled
 * until show has a user. onCreate builds a Single of candidates: either a lookup by id wrapped as
 * a one-element list, or a username search. find picks the exact match, and show either fills the
 * views or toasts and finishes. The chosen user is kept in the user field for openChat and
 * addContact, and the one subscription field holds the latest request for onDestroy.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blockchain.dapp.browser.R;

import java.util.Collections;
import java.util.List;

import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.util.ImageLoader;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import retrofit2.HttpException;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Another user's profile: avatar, name and username, with "message" (opens the conversation with
 * the user) and "add to contacts". The user is named by "extra_user_address" (the user id: looked
 * up on the server) or "extra_user_name" (the username: looked up by the user search).
 */
public class ViewUserActivity extends AppCompatActivity {
    /** "extra_action_from" of a profile opened from the contact list. */
    public static final int ACTION_PATH_CONTACT = 1;

    private User user;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_user);
        findViewById(R.id.closeButton).setOnClickListener(v -> finish());
        // The buttons stay disabled until show receives a non-null user, so openChat and
        // addContact never run while user is null.
        findViewById(R.id.messageButton).setEnabled(false);
        findViewById(R.id.addContactButton).setEnabled(false);
        findViewById(R.id.messageButton).setOnClickListener(v -> openChat());
        findViewById(R.id.addContactButton).setOnClickListener(v -> addContact());
        String id = getIntent().getStringExtra("extra_user_address");
        String username = getIntent().getStringExtra("extra_user_name");
        Single<List<User>> candidates = id != null
                ? BaseApplication.get().getUserManager().getUser(id).map(Collections::singletonList)
                : BaseApplication.get().getUserManager().searchUsers(username == null ? "" : username);
        subscription = candidates
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> show(find(users, id, username), null), e -> {
                    Logger.exception(ViewUserActivity.class, e);
                    // a 404 is the server's answer that no user has the id; without an answer the id alone shows
                    show(null, e instanceof HttpException && ((HttpException) e).code() == 404 ? null : id);
                });
    }

    private User find(List<User> users, String id, String username) {
        for (User u : users) {
            // With an id, only the id must match and the username is ignored. Otherwise the
            // username must match exactly, case included. For example, a search for "bob" that
            // returns "Bob" and "bob" picks "bob".
            if (id != null ? id.equals(u.getUserId()) : TextUtils.equals(username, u.getUsername())) {
                return u;
            }
        }
        // When the server result holds no match, a user that the message manager already knows
        // under the id is used instead.
        if (id != null && BaseApplication.get().getSofaMessageManager().findUser(id) != null) {
            return BaseApplication.get().getSofaMessageManager().findUser(id);
        }
        return null;
    }

    /** Shows the user found; with none, a user of the id alone when an id is given, else the unknown-user toast and closes. */
    private void show(User found, String id) {
        // The placeholder carries only the id; every other field stays as a new User leaves it.
        if (found == null && id != null) {
            found = new User();
            found.setUserId(id);
        }
        user = found;
        if (user == null) {
            Toast.makeText(this, R.string.error_unknown_user, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((TextView) findViewById(R.id.name)).setText(user.getDisplayName());
        ((TextView) findViewById(R.id.username)).setText(user.getUsernameForEditing());
        ImageLoader.loadAvatar(user.getAvatar(), (ImageView) findViewById(R.id.avatar));
        findViewById(R.id.messageButton).setEnabled(true);
        findViewById(R.id.addContactButton).setEnabled(true);
    }

    private void openChat() {
        // The message manager sets up the conversation first; the chat screen then opens on the
        // thread whose id is the user id.
        BaseApplication.get().getSofaMessageManager().conversationWith(user);
        startActivity(new Intent(this, ChatActivity.class).putExtra(ChatActivity.EXTRA_THREAD_ID, user.getUserId()));
    }

    private void addContact() {
        // This replaces the lookup subscription, so onDestroy unsubscribes only the latest
        // request.
        subscription = BaseApplication.get().getUserManager().addContacts(Collections.singletonList(user.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> Toast.makeText(this, result.getCode() == 0 ? R.string.contact_added
                        : R.string.error_add_contact, Toast.LENGTH_SHORT).show(),
                        e -> Toast.makeText(this, R.string.error_add_contact, Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onDestroy() {
        subscription.unsubscribe();
        super.onDestroy();
    }
}
