/*
 * A RelativeLayout form that gathers a feedback description, a contact method and value, and up to
 * three images, then uploads them through LocalService. Each image slot index is used as the
 * picker request code, and the cache file name image_<index>.jpg, so the host activity must pass
 * picker results to handleImageResult. A picked image is downsampled and re-encoded as JPEG into
 * the app cache dir, and a smaller thumbnail is shown in the slot's FeedbackAddView. On submit,
 * the inputs are checked, a draft of the contact is saved, a 39 s timeout message is posted and
 * the button is disabled; the outcome arrives as a TimedMessage through onFeedbackEvent. The
 * contact field's hint can hold a device account email, which counts as the contact when nothing
 * is typed.
 */
package cmcm.cheetah.feedback.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cmcm.cheetah.dappbrowser.util.DialogUtils;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.activity.MainActivity;
import cmcm.cheetah.feedback.event.EventMessage;
import cmcm.cheetah.feedback.event.TimedMessage;
import cmcm.cheetah.feedback.info.FeedbackHelper;
import cmcm.cheetah.feedback.info.ReportInfo;
import cmcm.cheetah.feedback.Util.LocalService;

import com.blockchain.dapp.browser.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback Layout
 */
public class FeedbackLayout extends RelativeLayout {

    /**
     * Passed as the last argument of every uploadFeedback call made by this form.
     */
    public static String FEEDBACK_SOURCE = "feedback";
    public static String DOUBLE_NEWLINE = "\n\n";

    /**
     * Number of image slots; it must agree with the three add-view fields and the cases in
     * getAddImageView, because indices 0 to 2 serve as request codes, cache file names and bundle
     * keys.
     */
    private static final int MAX_PICTURES = 3;

    //view
    private View commitButton;
    private Spinner contactMethodSpinner;
    private EditText descriptionEdit;
    private EditText contactEdit;

    private ProgressBar progressBar;

    private TextView addHintText;

    private FeedbackAddView addView0;
    private FeedbackAddView addView1;
    private FeedbackAddView addView2;

    //bool
    private boolean ignoreFirstSelection = true;

    /**
     * Shared by all three add views; each callback reaches the slots through getAddImageView.
     */
    FeedbackAddView.OperListener operListener = new FeedbackAddView.OperListener() {
        @Override
        public void onDeleteClick(int position) {
            // Removing the slot's cache file keeps getImagePaths from sending a deleted picture.
            deleteCachedImage(getContext(), position);
        }

        @Override
        public void onAddClick(int index) {
            // The request code is the slot index, which returns as requestCode in
            // handleImageResult and picks the slot in loadImageFromUri; the cast requires the
            // context to be an Activity.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            ((Activity) getContext()).startActivityForResult(intent, index);
        }

        @Override
        public void onImageSet() {
            // Reveals the slot after any filled one. At i = 2 the next index is 3, for which
            // getAddImageView returns null, so nothing past the last slot is touched. Example:
            // filling slot 0 while slot 1 is hidden shows slot 1.
            for (int i = 0; i < MAX_PICTURES; i++) {
                FeedbackAddView current = getAddImageView(i);
                FeedbackAddView next = getAddImageView(i + 1);
                if (current != null
                        && !current.isImageEmpty()
                        && next != null && next.isHidden()) {
                    next.show();
                }
            }
            if (addHintText != null) {
                addHintText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onImageCleared() {
            // Collapses only when the last slot is empty. Walking from the end, slot i is hidden
            // when both it and slot i-1 are empty, so one empty slot stays visible after the last
            // filled one. Example: all three empty hides slot 2, then slot 1, leaving slot 0.
            if (getAddImageView(MAX_PICTURES - 1).isImageEmpty()) {
                for (int i = MAX_PICTURES - 1; i > 0; i--) {
                    FeedbackAddView current = getAddImageView(i);
                    FeedbackAddView previous = getAddImageView(i - 1);
                    if (current != null && current.isImageEmpty()
                            && previous != null && previous.isImageEmpty()) {
                        current.hide();
                    }
                }
                // The hint text returns only when slot 0 is the sole visible slot and it is empty.
                if (addView0.isImageEmpty() && addView1.isHidden() && addHintText != null) {
                    addHintText.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    AdapterView.OnItemSelectedListener contactMethodSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            // The spinner reports its initial selection once; skipping that callback keeps a
            // contact restored from the draft in bindViews from being wiped. bindViews resets the
            // flag before attaching the adapter.
            if (ignoreFirstSelection) {
                ignoreFirstSelection = false;
                return;
            }
            // Any change of method clears the typed contact; for the email method the device
            // account email, when found, becomes the hint instead of text.
            String emailMethod = getContext().getString(R.string.contact_email);
            contactEdit.setHint("");
            if (emailMethod != null && emailMethod.equals(parent.getItemAtPosition(pos) .toString())) {
                String hint = findUserEmail(BaseApplication.getAppContext());
                if(!TextUtils.isEmpty(hint)){
                    contactEdit.setText("");
                    contactEdit.setHint(hint);

                }else{
                    contactEdit.setText("");
                }
            } else {
                contactEdit.setText("");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    OnFocusChangeListener contactFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus loss the default background replaces the highlight set by
            // showContactRequired. Left padding is read first and reapplied because setting a
            // background resource can replace the padding; the other sides become 0.
            if (!hasFocus) {
                int padding = contactEdit.getPaddingLeft();
                contactEdit.setBackgroundResource(R.drawable.feedback_edittext_default_bg);
                contactEdit.setPadding(padding, 0, 0, 0);
            }
        }
    };

    OnTouchListener contactTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            String currentContact = contactMethodSpinner.getSelectedItem().toString();
            String emailMethod = getContext().getString(R.string.contact_email);
            // With the email method selected, touching the field moves the suggested email from
            // hint to real text so the user can edit it.
            if (emailMethod.equals(currentContact)) {
                String hint = contactEdit.getHint().toString();
                if(!TextUtils.isEmpty(hint)){
                    contactEdit.setText(hint);
                    contactEdit.setHint("");
                }
            }
            // Returning false lets the EditText handle the touch as usual.
            return false;
        }
    };

    OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.btn_commit:
                submit();
                break;
            default:
                break;
        }
    };
    /**
     * Message 0 is the submission timeout posted by sendFeedback; if it fires before a result
     * arrives, the form reports failure and re-enables the commit button.
     */
    private Handler timeoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getContext().getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
                    setSending(false);
                    if (commitButton != null)
                        commitButton.setEnabled(true);
                    break;
            }
        }
    };

    public FeedbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static void clearCachedImages(Context context) {
        for (int i = 0; i < MAX_PICTURES; i++) {
            deleteCachedImage(context, i);
        }
    }

    private static void deleteCachedImage(Context context, int index) {
        // The path is the cache dir plus the slot's file name; a missing file is a no-op.
        File file = new File(context.getCacheDir(), cacheFileName(index));
        if (null != file && file.exists()) {
            file.delete();
        }
    }

    private static String cacheFileName(int index) {
        // Example: index 1 gives "image_1.jpg".
        return "image_" + index + ".jpg";
    }

    /**
     * The child views exist only after inflation has finished, so lookup and binding run here
     * rather than in the constructor.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        initLayout();
    }

    public void initLayout() {

        // Clearing first keeps images cached by an earlier form from being uploaded with this one.
        clearCachedImages(getContext());


        // Only for the model string "MX4", empty_view is set to 55 dp high.
        if ("MX4".compareTo(FeedbackHelper.getInstance().getModel()) == 0) {
            RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.empty_view);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
            layoutParams.height = FeedbackHelper.dp2px(getContext(), 55.0F);
            emptyView.setLayoutParams(layoutParams);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress);

        bindViews(this);
    }

    /**
     * Returns the name of the last account whose name matches the email pattern, or null when
     * there is none.
     */
    public static String findUserEmail(Context context) {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context).getAccounts();
        String email = null;
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                email = account.name;
            }
        }
        return email;
    }

    public static void removeLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * The lint suppression covers the setId calls with the plain integers 0 to 2.
     */
    @SuppressLint("ResourceType")
    private void bindViews(final View rootView) {
        commitButton = rootView.findViewById(R.id.btn_commit);
        descriptionEdit = (EditText) rootView.findViewById(R.id.edit_des);

        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.relative_layout);
        RelativeLayout emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);


        contactEdit = (EditText) rootView.findViewById(R.id.edit_connect);
        contactEdit.setOnFocusChangeListener(contactFocusChangeListener);
        contactMethodSpinner = (Spinner) rootView.findViewById(R.id.spinner_connect_method);
        contactEdit.setOnTouchListener(contactTouchListener);
        // Reset before the adapter is set so the first selection callback after binding is
        // skipped.
        ignoreFirstSelection = true;
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.contact_methods, R.layout.contact_spinnerview);
        contactMethodSpinner.setAdapter(adapter);
        contactMethodSpinner.setOnItemSelectedListener(contactMethodSelectedListener);
        commitButton.setOnClickListener(clickListener);
        addHintText = (TextView) rootView.findViewById(R.id.add_text2);

        addView0 = (FeedbackAddView) rootView.findViewById(R.id.feed_add_0);
        // Each add view's id is replaced by its slot index, so after this they can no longer be
        // found by their layout ids.
        addView0.setId(0);

        addView1 = (FeedbackAddView) rootView.findViewById(R.id.feed_add_1);
        addView1.setId(1);
        addView2 = (FeedbackAddView) rootView.findViewById(R.id.feed_add_2);
        addView2.setId(2);
        addView0.setOnFeedbackOperListener(operListener);
        addView1.setOnFeedbackOperListener(operListener);
        addView2.setOnFeedbackOperListener(operListener);

        // The draft is the spinner position and contact saved by sendFeedback; restoring it
        // selects that position and fills the text, otherwise a device email is offered as the
        // hint.
        ContactInfo draft = FeedbackHelper.getInstance().loadDraft();

        contactEdit.setHint("");
        if (draft != null && !"-1".equals(draft.method) && !"".equals(draft.contact)) {
            contactMethodSpinner.setSelection(draft.method);
            contactEdit.setText(draft.contact);
        } else {
            String hint = findUserEmail(BaseApplication.getAppContext());
            if(!TextUtils.isEmpty(hint)){
                contactEdit.setHint(hint);

            }else{
                contactEdit.setText("");
            }
        }

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                removeLayoutListener(rootView, this);
            }
        });
    }

    /**
     * Returns null for any index outside 0 to 2, which onImageSet relies on when it looks one slot
     * ahead.
     */
    private FeedbackAddView getAddImageView(int index) {
        switch (index) {
            case 0:
                return addView0;
            case 1:
                return addView1;
            case 2:
                return addView2;
        }
        return null;
    }

    private void submit() {
        // The description is checked before the contact, and nothing is sent unless both pass.
        if (TextUtils.isEmpty(descriptionEdit.getEditableText().toString())) {
            showNoContentDialog();
        } else if (isContactMissing()) {
            showContactRequired(R.string.feedback_no_contact);
        } else {
            sendFeedback();
        }
    }

    private boolean isContactMissing() {
        // A contact counts as present when text is typed, or when the email method is selected and
        // the hint holds an email, since sendFeedback then sends the hint.
        if (TextUtils.isEmpty(contactEdit.getEditableText().toString())) {
            String emailMethod = getContext().getString(R.string.contact_email);
            String currentSelectMethod = contactMethodSpinner.getSelectedItem().toString();

            if (emailMethod != null && emailMethod.equals(currentSelectMethod) && !TextUtils.isEmpty(contactEdit.getHint().toString())) {
                return false;
            }
            return true;
        }
        return false;
    }

    private void showNoContentDialog() {
        DialogUtils.createDialog(getContext(), R.string.feedback_title, R.string.feedback_no_content, R.string.btn_ok, R.string.empty).show();
    }

    private void showContactRequired(int message) {
        // Focus moves to the contact field and a highlight background marks it; the padding is
        // restored as in the focus listener.
        contactEdit.requestFocus();
        int padding = contactEdit.getPaddingLeft();
        contactEdit.setBackgroundResource(R.drawable.feedback_contacttext_focus_bg);
        contactEdit.setPadding(padding, 0, 0, 0);
        Toast.makeText(getContext(), getContext().getString(message), Toast.LENGTH_SHORT).show();
    }

    private void sendFeedback() {
        // Any pending timeout is dropped before a new 39000 ms one is posted, so one submission
        // has one pending timeout.
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendEmptyMessageDelayed(0, 39000);
        progressBar.setVisibility(View.VISIBLE);
        String description = descriptionEdit.getText().toString();
        // The hint is the default contact and typed text overrides it; with no text and an account
        // email in the hint, that email is sent.
        String connectInfo = contactEdit.getHint().toString();
        if (!TextUtils.isEmpty(contactEdit.getText().toString())) {
            connectInfo = contactEdit.getText().toString();
        }

        int selectedItem = contactMethodSpinner.getSelectedItemPosition();

        // The draft is saved before the upload whatever its outcome, so bindViews can restore it
        // next time the form is built.
        FeedbackHelper.getInstance().saveDraft(selectedItem, connectInfo);


        ReportInfo entity = FeedbackHelper.getInstance().getReportInfo();

        // Extra report info, when present, is appended to the description on a new line.
        if (null != entity && !TextUtils.isEmpty(entity.extraInfo)) {
            description += "\n" + entity.extraInfo;
        }

        String contactMethod =contactMethodSpinner.getSelectedItem().toString();
        // The image path array can hold nulls for empty slots.
        LocalService.uploadFeedback(getContext(), "54", description, contactMethod, connectInfo, getImagePaths(getContext()), FEEDBACK_SOURCE);
        // Stays disabled until handleSubmitResult re-enables it on a slow or failed result, or the
        // timeout does. After success it stays disabled.
        if (null != commitButton)
            commitButton.setEnabled(false);
    }


    public static String[] getImagePaths(Context context) {
        // The result always has MAX_PICTURES entries at slot positions; an entry is null when that
        // slot's cache file is missing or zero length.
        String[] paths = new String[MAX_PICTURES];
        for (int i = 0; i < MAX_PICTURES; i++) {
            File file = new File(context.getCacheDir(), cacheFileName(i));
            if (null != file && file.exists() && file.length() > 0) {
                paths[i] = file.getAbsolutePath();
            }
        }
        return paths;
    }

    public void handleImageResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick usually comes back with no data and is ignored here.
        if (data != null && data.getData() != null) {
            loadImageFromUri(requestCode, data.getData());
        }
    }


    /**
     * The picked content is first saved to the slot's cache file at the larger sampling, then the
     * cached file is reopened and decoded again at the smaller size for the thumbnail. An index
     * outside 0 to 2, a failed save or a FileNotFoundException each show the load-failure toast.
     */
    private void loadImageFromUri(int index, Uri imageUri) {
        ContentResolver contentResolver = getContext().getContentResolver();
        FileInputStream fileInputStream = null;
        try {
            if (index >= 0 && index < MAX_PICTURES) {
                if (saveImageToCache(contentResolver.openInputStream(imageUri), index)) {
                    File cacheFile = new File(getContext().getCacheDir(), cacheFileName(index));
                    fileInputStream = new FileInputStream(cacheFile);
                } else {
                    fileInputStream = null;
                    Toast.makeText(getContext(), getContext().getString(R.string.feedback_load_image_fail), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.feedback_load_image_fail), Toast.LENGTH_SHORT).show();
                return;
            }

            Bitmap bitmap = decodeSampledBitmap(fileInputStream, 200);
            if (null != bitmap) {
                FeedbackAddView view = getAddImageView(index);
                if (view != null) {
                    // The view keeps the source URI string, which saveImageState later stores.
                    view.setImage(bitmap, imageUri.toString());
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getString(R.string.feedback_load_image_fail), Toast.LENGTH_SHORT).show();

        } finally {
            if (null != fileInputStream) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when a bitmap was decoded and the cache file was opened for writing; the
     * old file is deleted first, the image is written as JPEG at quality 90 and the bitmap is then
     * recycled.
     */
    private boolean saveImageToCache(InputStream stream, int index) {
        boolean saved = false;
        Bitmap bitmap = decodeSampledBitmap(stream, 600);
        if (null != bitmap) {
            deleteCachedImage(getContext(), index);
            FileOutputStream outputStream = null;
            try {
                File cacheFile = new File(getContext().getCacheDir(), cacheFileName(index));
                cacheFile.createNewFile();
                outputStream = new FileOutputStream(cacheFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return saved;
    }


    /**
     * The stream is read fully into memory because it is decoded several times. Bounds are
     * measured with sample sizes 1, 2, 3 and so on until the shorter reported side is at most
     * minSize, then the image is decoded at that size. When bounds cannot be read, the reported
     * sides are -1, the loop ends at once and the final decode returns null.
     */
    private Bitmap decodeSampledBitmap(InputStream stream, int minSize) {
        byte[] data = readAllBytes(stream);
        if (data != null) {
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inSampleSize = 1;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int scale = 1;
                while ((options.outWidth < options.outHeight ? options.outWidth
                        : options.outHeight) > minSize) {
                    scale++;
                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeByteArray(data, 0, data.length,
                        options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void clearImageCache() {
        // Removes every slot's cache file; the add views are not cleared by this call.
        clearCachedImages(getContext());
    }

    /**
     * Reads in 1 KB chunks until end of stream; an IOException makes it return null, which
     * decodeSampledBitmap treats as no image.
     */
    private byte[] readAllBytes(InputStream inputStream) {
        try {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void onFeedbackEvent(EventMessage message) {
        // Only TimedMessage events are acted on; other event types are ignored.
        if (message instanceof TimedMessage) {
            handleSubmitResult((TimedMessage) message);
        }
    }

    private void handleSubmitResult(TimedMessage message) {
        // A slow result re-enables the button but leaves the timeout message pending and the
        // progress bar shown.
        if (message.isSlow()) {
            setSending(false);
            if (commitButton != null)
                commitButton.setEnabled(true);
        } else {
            if (null != timeoutHandler) {
                timeoutHandler.removeMessages(0);
            }
            // For a final result the timeout is cancelled and the progress bar hidden before the
            // response is parsed.
            progressBar.setVisibility(View.GONE);
            if (message != null && !TextUtils.isEmpty(message.getResponseText())) {
                try {
                    Logger.log("FeedbackLayout", message.getResponseText());
                    JSONObject obj = new JSONObject(message.getResponseText());
                    // A response with no integer "code" throws JSONException and ends in the
                    // failure branch.
                    int code = obj.getInt("code");
                    // Only code 0 is success; the host is then told through MainActivity, so the
                    // context must be that activity, and the button stays disabled.
                    if ((0 == code)) {

                        Toast.makeText(getContext(), getContext().getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();
                        setSending(true);
                        ((MainActivity) getContext()).getFeedbackHost().onFeedbackSent();
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
                        setSending(false);
                        if (commitButton != null)
                            commitButton.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.log("FeedbackLayout", e.toString());
                    Toast.makeText(getContext(), getContext().getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
                    setSending(false);
                    if (commitButton != null)
                        commitButton.setEnabled(true);
                }
            } else {
                String msg = "event null";
                if (message != null) {
                    msg = "event message null";
                }
                Logger.log("FeedbackLayout", msg);
                Toast.makeText(getContext(), getContext().getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
                setSending(false);
                if (commitButton != null)
                    commitButton.setEnabled(true);
            }
        }
    }

    // Intentionally does nothing.
    private void setSending(boolean sending) {
    }

    /**
     * Draft contact data; method is used as a spinner position and contact as the field text.
     */
    public static class ContactInfo {
        public int method;
        public String contact;
    }

    /**
     * Stores the source URI strings of filled slots under keys add_image0 to add_image2, not the
     * cached files.
     */
    public void saveImageState(Bundle bundle) {
        for (int i = 0; i < MAX_PICTURES; i++) {
            FeedbackAddView addView = getAddImageView(i);
            if (null != addView && !addView.isImageEmpty()) {
                bundle.putString("add_image" + i, addView.getImageUri());
            }
        }
    }

    /**
     * Each stored URI is loaded again through loadImageFromUri, which copies it back into the
     * cache; a URI that can no longer be opened shows the load-failure toast.
     */
    public void restoreImageState(Bundle saveBundle) {
        if (null != saveBundle) {
            for (int i = 0; i < MAX_PICTURES; i++) {
                String uriString = saveBundle.getString("add_image" + i);
                if (!TextUtils.isEmpty(uriString)) {
                    loadImageFromUri(i, Uri.parse(uriString));
                }
            }
        }
    }

}
