/*
 * Form screen for submitting a dapp's name, URL and a contact to the feedback service.
 * `onViewCreated` subscribes to the "ui" channel and binds the views. A text watcher enables
 * submit only while both name and URL are non-empty. Submitting posts through
 * `LocalService.commitDapp`, shows progress and arms a 39-second timeout on the handler. Results
 * come back through `receive`, are moved onto the UI thread and are handled by
 * `handleSubmitResult`. That method closes the screen on code 0 and otherwise shows a failure and
 * re-enables submit. When the email option is chosen, a stored user email is offered as a hint
 * that a touch turns into editable text.
 */
package cmcm.cheetah.dappbrowser.view.submit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.util.PatternUtils;
import cmcm.cheetah.dappbrowser.util.KeyboardUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.feedback.FeedbackManager;
import cmcm.cheetah.feedback.event.EventMessage;
import cmcm.cheetah.feedback.event.Receiver;
import cmcm.cheetah.feedback.event.TimedMessage;
import cmcm.cheetah.feedback.info.FeedbackHelper;
import cmcm.cheetah.feedback.Util.LocalService;
import cmcm.cheetah.feedback.ui.FeedbackLayout;

import com.blockchain.dapp.browser.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitDappFragment extends Fragment implements Receiver {
    private Spinner connectMethodSpinner;
    private EditText connectEdit;
    private EditText dappNameEdit;
    private EditText urlEdit;
    private ProgressBar progressBar;
    private View submitButton;

    /**
     * A Spinner reports its initial selection through `onItemSelected` once its adapter is set, so
     * this flag swallows that first callback; without it the contact field would be cleared at
     * startup. `bindViews` resets it.
     */
    private boolean skipFirstSelection = true;
    /**
     * This field is only assigned here, so the "ui" subscribe and unsubscribe calls guarded by it always
     * run.
     */
    private boolean feedbackRegistered = true;

    private String logTag = "SubmitDappFragment";

    /**
     * Attached to both the name and URL fields. Each change re-reads both fields, so the button
     * state always reflects the pair, whichever field was edited.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String dappName = dappNameEdit.getText().toString();
            String url = urlEdit.getText().toString();
            if (PatternUtils.hasEmptyValue(dappName) || PatternUtils.hasEmptyValue(url)) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * When the email option is selected and a stored email sits in the hint, the first touch
     * copies it into the text and clears the hint, so the user can edit it. It returns false so
     * the touch still moves focus and the cursor as usual.
     */
    View.OnTouchListener connectTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            String method = connectMethodSpinner.getSelectedItem().toString();
            if (getContext().getString(R.string.contact_email).equals(method)) {
                // The hint can be null before any selection has set it; there is nothing to move
                // then.
                if (connectEdit.getHint() == null) {
                    return false;
                }
                String hint = connectEdit.getHint().toString();
                if (!TextUtils.isEmpty(hint)) {
                    connectEdit.setText(hint);
                    connectEdit.setHint("");
                }
            }
            return false;
        }
    };

    /**
     * Setting a background resource can replace the view's padding with the drawable's own, so the
     * left padding is saved first and re-applied; top, right and bottom become 0.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                int left = connectEdit.getPaddingLeft();
                connectEdit.setBackgroundResource(R.drawable.feedback_edittext_default_bg);
                connectEdit.setPadding(left, 0, 0, 0);
            }
        }
    };


    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // For each later selection, the contact text and hint are cleared; for the email
            // option, the hint is then filled with the stored user email, if any.
            if (skipFirstSelection) {
                skipFirstSelection = false;
            } else {
                String email = getContext().getString(R.string.contact_email);
                connectEdit.setHint("");
                if (email.equals(parent.getItemAtPosition(position).toString())) {
                    String userEmail = FeedbackLayout.findUserEmail(BaseApplication.getAppContext());
                    if (!TextUtils.isEmpty(userEmail)) {
                        connectEdit.setText("");
                        connectEdit.setHint(userEmail);
                    } else {
                        connectEdit.setText("");
                    }
                } else {
                    connectEdit.setText("");
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout inflated without attaching; the fragment manager adds it to the container.
        return inflater.inflate(R.layout.fragment_submit_dapp, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each "ui" subscribe made here and on resume is matched by an unsubscribe in the methods below.
        FeedbackManager.getInstance().subscribe("ui", this);
        bindViews(view);
    }

    @Override
    public void onPause() {
        Activity activity = getActivity();
        // Without an activity, neither the keyboard nor the "ui" subscription is touched.
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity.getWindow().getDecorView());
            super.onPause();
            if (feedbackRegistered) {
                FeedbackManager.getInstance().unsubscribe("ui", this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (feedbackRegistered) {
            FeedbackManager.getInstance().subscribe("ui", this);
        }
    }

    @Override
    public void onDestroyView() {
        FeedbackManager.getInstance().unsubscribe("ui", this);
        // A pending submit timeout must not fire once the form is closed.
        handler.removeMessages(MSG_TIME_OUT);
        super.onDestroyView();
    }

    private void bindViews(View view) {
        ImageView closeView = view.findViewById(R.id.close_button);
        // Closing pops this fragment off the back stack.
        closeView.setOnClickListener(v -> getFragmentManager().popBackStack());
        styleTipLabels(view);
        connectMethodSpinner = view.findViewById(R.id.spinner_connect_method);
        // ignore fist selection
        skipFirstSelection = true;
        // Spinner items come from the contact_methods array; `submitFeedback` later compares the
        // selected item's text with the contact_email string.
        ArrayAdapter spinnerAdapter = ArrayAdapter.createFromResource(
                getContext(), R.array.contact_methods, R.layout.contact_spinnerview);
        connectMethodSpinner.setAdapter(spinnerAdapter);
        connectMethodSpinner.setOnItemSelectedListener(spinnerListener);
        connectEdit = view.findViewById(R.id.edit_connect);
        connectEdit.setOnFocusChangeListener(focusListener);
        // A view holds only one focus listener, so the repeated calls below leave `focusListener`
        // as the single one on `connectEdit`.
        connectEdit.setOnFocusChangeListener(focusListener);
        connectEdit.setOnTouchListener(connectTouchListener);

        dappNameEdit = view.findViewById(R.id.edit_dapp_name);
        dappNameEdit.addTextChangedListener(inputWatcher);
        connectEdit.setOnFocusChangeListener(focusListener);

        urlEdit = view.findViewById(R.id.edit_url);
        urlEdit.addTextChangedListener(inputWatcher);
        connectEdit.setOnFocusChangeListener(focusListener);

        submitButton = view.findViewById(R.id.btn_commit);
        submitButton.setOnClickListener(clickListener);

        progressBar = view.findViewById(R.id.submit_progress);
    }

    /**
     * Prefixes both required-field labels with a red "*". The span covers index 0 to 1, and
     * `SPAN_EXCLUSIVE_EXCLUSIVE` keeps it from spreading over the label text appended after it.
     */
    private void styleTipLabels(View view) {
        TextView dappNameTipsView = view.findViewById(R.id.cb_dapp_name_tips);
        TextView urlTipsView = view.findViewById(R.id.cb_url_tips);
        String pointHint = "*";

        SpannableStringBuilder nameStr = new SpannableStringBuilder(pointHint);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_point));
        nameStr.setSpan(redSpan, 0, pointHint.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameStr.append(dappNameTipsView.getText());
        dappNameTipsView.setText(nameStr);

        SpannableStringBuilder urlStr = new SpannableStringBuilder(pointHint);
        urlStr.setSpan(redSpan, 0, pointHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        urlStr.append(urlTipsView.getText());
        urlTipsView.setText(urlStr);
    }


    /**
     * Only the commit button is routed here; other ids fall through silently.
     */
    View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.btn_commit:
                onSubmitClicked();
                break;
        }
    };

    /**
     * `TextUtils.isEmpty` checks for length 0 only, so whitespace-only input passes this second
     * check.
     */
    private void onSubmitClicked() {
        Editable dappName = dappNameEdit.getEditableText();
        Editable url = urlEdit.getEditableText();
        if (!TextUtils.isEmpty(dappName.toString()) &&
                !TextUtils.isEmpty(url.toString())) {
            submitFeedback();
        }
    }


    private static final int MSG_TIME_OUT = 0;
    /**
     * Fires only if no result cleared it first; it hides progress and shows a failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT:
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getContext().getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void submitFeedback() {
        // Removing any earlier timeout first means a resubmit restarts the full 39000 ms window
        // instead of being cut short by an older one.
        handler.removeMessages(MSG_TIME_OUT);
        handler.sendEmptyMessageDelayed(MSG_TIME_OUT, 39 * 1000);
        progressBar.setVisibility(View.VISIBLE);

        String dappName = dappNameEdit.getText().toString();
        String url = urlEdit.getText().toString();
        CharSequence contact = null;
        int spinnerPosition = connectMethodSpinner.getSelectedItemPosition();
        String method = connectMethodSpinner.getSelectedItem().toString();
        // Contact resolution: with email selected and the stored email still in the hint (not yet
        // touched), the hint is used. If the hint is empty, or another method is selected, the
        // typed text is used. For example, after a touch moved the hint into the text, the hint is
        // "", so the text is sent.
        if (getContext().getString(R.string.contact_email).equals(method)) {
            contact = connectEdit.getHint();
        }
        if (TextUtils.isEmpty(contact)) {
            contact = connectEdit.getText();
        }
        // The method position and contact are saved as a draft only when a contact exists.
        if (!TextUtils.isEmpty(contact)) {
            FeedbackHelper.getInstance().saveDraft(spinnerPosition, contact.toString());
        }

        LocalService.commitDapp(getContext(), "55", dappName, url, method, contact == null ? "" : contact.toString(), FeedbackLayout.FEEDBACK_SOURCE);

        // Disabled until a result, or a slow notice, re-enables it, which blocks duplicate
        // submits.
        if (submitButton != null) {
            submitButton.setEnabled(false);
        }
    }


    @Override
    public void receive(EventMessage event) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> dispatchFeedbackEvent(event));
        }
    }

    public void dispatchFeedbackEvent(EventMessage event) {
        // Only `TimedMessage` events carry submit results; all other event types are ignored.
        if (event instanceof TimedMessage) {
            handleSubmitResult((TimedMessage) event);
        }
    }


    private void handleSubmitResult(TimedMessage event) {
        // A slow notice only re-enables submit so the user can retry; the progress bar and the
        // pending timeout are left running.
        if (event.isSlow()) {
            if (submitButton != null) {
                submitButton.setEnabled(true);
            }

        } else {
            if (handler != null) {
                handler.removeMessages(MSG_TIME_OUT);
            }
            progressBar.setVisibility(View.GONE);

            // The response text is expected to hold a JSON reply in which "code" 0 means success.
            // An empty text, a non-zero code or unparsable JSON shows a failure toast and
            // re-enables submit.
            if (TextUtils.isEmpty(event.getResponseText())) {
                Logger.log(logTag, "event message null");
                Toast.makeText(getContext(), getContext().getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
                if (submitButton != null) {
                    submitButton.setEnabled(true);
                }
            } else {
                try {
                    Logger.log(logTag, event.getResponseText());
                    JSONObject jsonObject = new JSONObject(event.getResponseText());
                    // `getInt` throws `JSONException` when "code" is missing or not numeric, which
                    // lands in the catch below.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {

                        Toast.makeText(getContext(), getContext().getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
                        // Success closes the form by popping it off the back stack.
                        getFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
                        if (submitButton != null) {
                            submitButton.setEnabled(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.log(logTag, e.toString());
                    Toast.makeText(getContext(), getContext().getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
                    if (submitButton != null) {
                        submitButton.setEnabled(true);
                    }
                }
            }
        }
    }
}
