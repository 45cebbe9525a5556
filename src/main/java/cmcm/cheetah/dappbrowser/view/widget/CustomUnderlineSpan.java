package cmcm.cheetah.dappbrowser.view.widget;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import java.lang.reflect.Method;

public class CustomUnderlineSpan extends CharacterStyle implements UpdateAppearance {

    private final int underlineColor;

    public CustomUnderlineSpan(int underlineColor) {
        this.underlineColor = underlineColor;
    }

    @Override
    public void updateDrawState(TextPaint pTextPaint) {
        // Asks for the two-argument underline call with this colour and thickness 3. If it can't
        // be found or invoked, it falls back to a plain underline in the text colour.
        try {
            Method setUnderlineTextMethod = TextPaint.class.getMethod("setUnderlineText", int.class, float.class);
            setUnderlineTextMethod.invoke(pTextPaint, underlineColor, 3f);
        } catch (Exception e) {
            pTextPaint.setUnderlineText(true);
        }
    }
}
