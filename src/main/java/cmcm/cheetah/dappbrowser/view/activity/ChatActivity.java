/*
 * Reads the thread id from the intent and, on each resume, looks up the conversation through
 * SofaMessageManager. It shows the recipient's name and, for a group, the member names and the
 * info button. onNewIntent replaces the id, and the resume that follows redraws the screen for the
 * new thread.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

import java.util.ArrayList;
import java.util.List;

import cmcm.cheetah.dappbrowser.model.local.Conversation;
import cmcm.cheetah.dappbrowser.model.local.Group;
import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.util.ConversationNavigator;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

/**
 * A conversation in its plainest form: whom it is with (a group's title and members, or a user's
 * name) and, for a group, the way to its info. The messaging engine is not rebuilt, so no messages
 * show. The thread id comes as "remote_user_owner_address".
 */
public class ChatActivity extends AppCompatActivity {
    public static final String EXTRA_THREAD_ID = "remote_user_owner_address";
    /** Shows the group's invitation QR code over the conversation. */
    public static final String EXTRA_SHOW_QR_CODE = "extra_show_qr_code";

    private String threadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        threadId = getIntent().getStringExtra(EXTRA_THREAD_ID);
        findViewById(R.id.closeButton).setOnClickListener(v -> finish());
        // The listener reads threadId at tap time, so after a new intent it opens the info of the
        // current thread.
        findViewById(R.id.groupInfoButton).setOnClickListener(v -> startActivity(
                new Intent(this, GroupInfoActivity.class).putExtra("extra_group_id", threadId)));
        // Runs only on first creation, so recreating the activity does not open the QR code again.
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_SHOW_QR_CODE, false)) {
            ConversationNavigator.openQrCode(this, threadId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        threadId = intent.getStringExtra(EXTRA_THREAD_ID);
    }

    /** Shown again on each return, since the group may have changed on the screens above. */
    @Override
    protected void onResume() {
        super.onResume();
        // An empty or missing id skips the lookup; the raw id is then used as the title, and with
        // no conversation the group is null.
        Conversation conversation = TextUtils.isEmpty(threadId) ? null
                : BaseApplication.get().getSofaMessageManager().getConversation(threadId);
        Group group = conversation != null ? conversation.getRecipient().getGroup() : null;
        TextView title = findViewById(R.id.chatTitle);
        TextView members = findViewById(R.id.chatMembers);
        title.setText(conversation != null ? conversation.getRecipient().getDisplayName() : threadId);
        // The info button is shown only for a group conversation.
        findViewById(R.id.groupInfoButton).setVisibility(group != null ? View.VISIBLE : View.GONE);
        if (group != null) {
            List<String> names = new ArrayList<>();
            for (User user : group.getMembers()) {
                names.add(user.getDisplayName());
            }
            // Member names are joined with a comma and a space, so three members give "A, B, C".
            members.setText(TextUtils.join(", ", names));
        } else {
            members.setText("");
        }
    }
}
