/*
 * Builds its own views: an answer line and a vertical pool of word buttons. setWords stores the
 * right order and calls reset, which shuffles a copy into the pool. place moves one button's word
 * into the answer line and checks the order once the count matches.
 */
package cmcm.cheetah.dappbrowser.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The backup check: the words, shuffled, are moved one by one (tap or drag) into the answer line.
 * When all are placed the listener hears whether the order matches; a wrong order starts over.
 */
public class DragAndDropView extends LinearLayout {

	public interface OnVerifiedListener {
		void onVerified(boolean correct);
	}

	private final TextView answer;
	private final LinearLayout pool;
	/**
	 * The words placed so far, in the order the user chose.
	 */
	private final List<String> placed = new ArrayList<>();
	private List<String> words = new ArrayList<>();
	private OnVerifiedListener listener;

	public DragAndDropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		answer = new TextView(context);
		answer.setMinLines(3);
		answer.setTextSize(18);
		addView(answer);
		pool = new LinearLayout(context);
		pool.setOrientation(VERTICAL);
		addView(pool);
		answer.setOnDragListener((v, e) -> e.getAction() != android.view.DragEvent.ACTION_DROP
				|| place((Button) e.getLocalState()));
	}

	public void setOnVerifiedListener(OnVerifiedListener listener) {
		this.listener = listener;
	}

	/** The words in their right order. */
	public void setWords(List<String> words) {
		this.words = new ArrayList<>(words);
		reset();
	}

	public void reset() {
		placed.clear();
		answer.setText("");
		pool.removeAllViews();
		List<String> shuffled = new ArrayList<>(words);
		Collections.shuffle(shuffled);
		for (String word : shuffled) {
			Button button = new Button(getContext());
			button.setAllCaps(false);
			button.setText(word);
			button.setOnClickListener(v -> place(button));
			// The button itself becomes the drag's local state, which the drop handler reads back.
			button.setOnLongClickListener(v -> v.startDrag(null, new View.DragShadowBuilder(v), v, 0));
			pool.addView(button);
		}
	}

	private boolean place(Button button) {
		placed.add(button.getText().toString());
		pool.removeView(button);
		answer.setText(android.text.TextUtils.join(" ", placed));
		if (placed.size() == words.size()) {
			// List equality compares both the words and their order, so two equal words may swap
			// places without harm. Example: right order [a, b, c] and placed [b, a, c] gives
			// false, and the pool is reshuffled before the listener hears it.
			boolean correct = placed.equals(words);
			if (!correct) {
				reset();
			}
			if (listener != null) {
				listener.onVerified(correct);
			}
		}
		return true;
	}
}
