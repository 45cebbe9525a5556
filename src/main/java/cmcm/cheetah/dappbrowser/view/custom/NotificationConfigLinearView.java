/*
 * Builds a settings row from XML attributes: a title, an optional subtitle stacked beneath it, and
 * a switch-styled checkbox on the right. A click anywhere on the row toggles the checkbox. Each
 * checked-state change is reported to the registered ChangeListener with the new boolean and null
 * extras. The checkbox takes no clicks itself and mirrors the row's pressed state, so the row is
 * the touch target.
 */
package cmcm.cheetah.dappbrowser.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;

public class NotificationConfigLinearView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ChangeListener changeListener;

    protected String title = null;
    protected String subtitle = null;

    protected TextView titleView;
    protected TextView subtitleView;
    private CheckBox checkBox;
    private int textSize;

    public NotificationConfigLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.KPref);

        // Attributes of the KPref styleable. Absent strings come back null.
        title = a.getString(R.styleable.KPref_kTitle);
        subtitle = a.getString(R.styleable.KPref_kSubtitle);
        // kTextSize is read as a plain integer and applied in sp. Zero keeps the size from the
        // KItemContent style, and the size is applied only when a title is present.
        textSize = a.getInt(R.styleable.KPref_kTextSize, 0);
        // Paddings arrive as whole dp values and are converted with dpToPx below.
        int paddingLeft = a.getInt(R.styleable.KPref_kPaddingLeft, 0);
        int paddingRight = a.getInt(R.styleable.KPref_kPaddingRight, 0);
        a.recycle();

        titleView = new TextView(context);
        titleView.setTextAppearance(context, R.style.KItemContent);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            if (textSize != 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }

        // Weight 1 lets the text column take all the width left after the checkbox, which pushes
        // the checkbox to the right edge.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(titleView, lp);
        // subtitleView stays null when no subtitle is given, so any code that touches it must
        // check for null.
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView = new TextView(context);
            subtitleView.setText(subtitle);
            linearLayout.addView(subtitleView, lp);
        }

        addView(linearLayout, lp);
        setGravity(Gravity.CENTER_VERTICAL);
        // Keeps focus on the row rather than on the checkbox inside it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        setPadding(dpToPx(context, paddingLeft), 0, dpToPx(context, paddingRight), 0);

        checkBox = new CheckBox(context);
        checkBox.setButtonDrawable(R.drawable.menu_setting_switcher);
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setClickable(false);
        // With its own clicks off, duplicating the parent's state lets the checkbox show the row's
        // pressed and focused looks.
        checkBox.setDuplicateParentStateEnabled(true);
        int width = getResources().getDimensionPixelSize(R.dimen.setting_spinner_arrow_width);
        int height = getResources().getDimensionPixelSize(R.dimen.setting_spinner_arrow_height);
        LayoutParams cp = new LayoutParams(width, height);
        int padingleft = getResources().getDimensionPixelSize(R.dimen.setting_spinner_arrow_padding);
        cp.setMargins(padingleft, 0, 0, 0);
        addView(checkBox, cp);

        setOnClickListener(this);

    }

    /**
     * Goes through setChecked, so an actual change also fires onCheckedChanged and, through it,
     * the listener.
     */
    public void setSwitchButtonStatu(boolean isOn) {
        this.checkBox.setChecked(isOn);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel before truncation: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    public void toggle() {
        if (checkBox != null)
            checkBox.setChecked(!checkBox.isChecked());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkBox != null)
            checkBox.setChecked(isChecked);
        if (changeListener != null)
            changeListener.onChanged(NotificationConfigLinearView.this, isChecked, null);
    }

    public void setOnKViewChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface ChangeListener {
        void onChanged(NotificationConfigLinearView view, Object value, boolean[] extras);
    }
}
