/*
 * Draws a vertical index bar next to a ListView whose adapter is a SectionIndexer. onLayout sizes
 * the rows so every section label fits, and onDraw paints the labels. On touch, the finger's y
 * position is mapped to a section, and the list scrolls to that section's first row. The touch
 * math depends on itemHeight and startY, which onLayout sets. An optional background view is
 * highlighted while the finger is down, and a SectionListener is told of each selection and of the
 * release. With authShown set, onMeasure switches the bar's width between 30dp and 0 as its height
 * grows or shrinks.
 */
package cmcm.cheetah.dappbrowser.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.WrapperListAdapter;

import cmcm.cheetah.dappbrowser.util.ScreenUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.blockchain.dapp.browser.R;

public class AlphabetBar extends View {
    private SectionListener sectionListener;
    private SectionIndexer sectionIndexer = null;
    /**
     * onDraw overwrites this from the indexer whenever an indexer is set, so a value given to
     * setSeciton only lasts until the next draw.
     */
    private CharSequence[] sections;
    /**
     * Last section picked by touch, clamped to 0 through sections.length - 1.
     */
    private int curIndex;
    private ListView listView;
    private int paddingTop;
    private int paddingBottom;
    /**
     * Origin for the labels: section i is drawn with its baseline at startY + (i + 1) *
     * itemHeight.
     */
    private int startY;
    private int itemHeight;
    private boolean authShown;

    /**
     * 1 while a finger is down and 0 otherwise, so the background changes only when the state
     * flips.
     */
    private int touchState = 0;
    private View backgroundView;
    private int jumpOffset;

    Paint paint = new Paint();

    public interface SectionListener {
        void onSectionSelected(int i);

        void onTouchReleased();
    }

    public AlphabetBar(Context context) {
        super(context);
        paint.setColor(0xFFC1C1C1);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // Starting size only; onLayout replaces it with 14sp converted to pixels.
        paint.setTextSize(12);

        initAttributes(context, null);
    }

    public AlphabetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFC1C1C1);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12);

        initAttributes(context, attrs);
    }

    public AlphabetBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(0xFFC1C1C1);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12);

        initAttributes(context, attrs);
    }

    public void setBackGroundView(View view) {
        backgroundView = view;
        if(backgroundView!=null){
            backgroundView.setBackgroundColor(0xffffff);
        }
    }

    public void setAuthShown(boolean shown){
        this.authShown = shown;
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlphabetBar);
        paddingTop = a.getDimensionPixelSize(R.styleable.AlphabetBar_barPaddingTop, 0);
        paddingBottom = a.getDimensionPixelSize(R.styleable.AlphabetBar_barPaddingBottom, 0);
        this.authShown = a.getBoolean(R.styleable.AlphabetBar_authShown,false);
        a.recycle();
        // Color 0 is fully transparent, so only the labels and the optional background view show.
        setBackgroundColor(0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the newly offered height is below the current one, the bar collapses to width 0; if
        // it is above, the bar widens to 30dp.
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int currentHeight = getHeight();
        if (currentHeight > height) {
            updateWidth(false);
        } else if (currentHeight < height) {
            updateWidth(true);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateWidth(boolean show) {
        // Does nothing unless authShown is set, and leaves the width alone while the bar is GONE.
        if (!authShown) {
            return;
        }
        if (getVisibility() != GONE) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if(params !=null) {
                params.width = show ? (int) ScreenUtils.dpToPx(BaseApplication.getAppContext(), 30) : 0;
            }
        }
    }

    public int getCurIndex() {
        return curIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        if (sectionIndexer == null) {
            return false;
        }

        // Sections are read fresh from the indexer on every event, so changes in the adapter are
        // picked up.
        CharSequence[] sections = (CharSequence[]) sectionIndexer.getSections();
        if (sections == null || sections.length == 0) {
            return false;
        }

        int y = (int) event.getY();
        int extra = (int) ScreenUtils.dpToPx(getContext(), 10);
        // Adding half of the 10dp extra moves each row boundary up. Example at 2x density: extra =
        // 20, startY = 40, itemHeight = 48, y = 100 gives (100 - 40 + 10) / 48 = 1.
        curIndex = (y - startY + extra/2 ) / itemHeight;

        if (curIndex >= sections.length) {
            curIndex = sections.length - 1;
        } else if (curIndex < 0) {
            curIndex = 0;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchState != 1) {
                touchState = 1;
                if (backgroundView != null) {
                    backgroundView.setBackgroundResource(R.drawable.index_bar_bg);
                }
            }

            if (sectionIndexer == null) {
                sectionIndexer = (SectionIndexer) listView.getAdapter();
            }
            int position = sectionIndexer.getPositionForSection(curIndex);
            // A position of -1 means the indexer gave no row for the section, so the list is not
            // moved.
            if (position != -1) {
                // Example: position 5 with jumpOffset 0 selects row 4. Position 0 with jumpOffset
                // 0 gives -1, which is raised to 0.
                int loc = position + jumpOffset -1;
                if(loc == -1){
                    loc = 0;
                }
                listView.setSelection(loc);
            }

            if (sectionListener != null) {
                sectionListener.onSectionSelected(curIndex);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (touchState != 0) {
                touchState = 0;
                if (backgroundView != null) {
                    backgroundView.setBackgroundColor(0xffffff);
                }
            }
            if (sectionListener != null) {
                sectionListener.onTouchReleased();
            }
        }

        // Every event is consumed once sections exist, so the bar keeps getting MOVE and UP for
        // the same gesture.
        return true;
    }

    public void setShouldJump(int jumpOffset){
        this.jumpOffset = jumpOffset;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        ListAdapter listAdapter = this.listView.getAdapter();
        // A ListView with header or footer views wraps its adapter, so the wrapped adapter is
        // unwrapped to reach the SectionIndexer.
        if (listAdapter instanceof WrapperListAdapter) {
            WrapperListAdapter wrapperListAdapter = (WrapperListAdapter) listAdapter;
            sectionIndexer = (SectionIndexer) wrapperListAdapter.getWrappedAdapter();
        } else {
            sectionIndexer = (SectionIndexer) listAdapter;
        }
        postInvalidate();
    }

    public void setSeciton(CharSequence[] sections) {
        this.sections = sections;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (sectionIndexer == null) {
            return;
        }
        sections = (CharSequence[]) sectionIndexer.getSections();
        if (sections == null || sections.length == 0) {
            return;
        }

        int extra = (int) ScreenUtils.dpToPx(getContext(), 5);
        // Labels are centered horizontally, since the paint aligns text to its center.
        float xPos = getMeasuredWidth() / 2;
        for (int i = 0; i < sections.length; i++) {

            // a "!" section is drawn as an icon instead of text
            if("!".equals(sections[i])){
                // Square icon, 2 * extra wide, spanning from 1.5 * extra above the row's baseline
                // to 0.5 * extra below it. Example: extra = 10, baseline 100 gives top 85 and
                // bottom 105.
                Rect iconRect = new Rect((int) (xPos-extra),startY + (i+1) * itemHeight -extra - extra/2,(int) (xPos + extra),startY + (i+1) * itemHeight +extra/2);
                canvas.drawBitmap(BitmapFactory.decodeResource(getContext().getResources(),R.drawable.unsupport_icon_gray),null,iconRect,this.paint);
            }else {
                canvas.drawText(sections[i], 0, sections[i].length(), xPos, startY + (i + 1) * itemHeight, paint);

            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int textSize = (int) ScreenUtils.spToPx(getContext(), 14);
        int extra = (int) ScreenUtils.dpToPx(getContext(), 10);
        // Preferred row height is the 14sp text plus 10dp of spacing; it is reduced below if all
        // sections would not fit.
        itemHeight = textSize + extra;

        if (sectionIndexer == null) {
            return;
        }
        CharSequence[] sections = (CharSequence[]) sectionIndexer.getSections();
        if (sections == null || sections.length == 0) {
            return;
        }

        int maxHeight = bottom - top - paddingBottom - paddingTop;
        // Example: height 600, no padding, 26 sections gives maxItemHeight 23 (integer division),
        // so a preferred 48 is reduced to 23.
        int maxItemHeight = maxHeight / sections.length;

        if (itemHeight > maxItemHeight) {
            itemHeight = maxItemHeight;
        }
        // Centers the label column in the padded area, then moves it up by 10dp.
        startY = paddingTop + (maxHeight - sections.length * itemHeight) / 2 - (int) ScreenUtils.dpToPx(getContext(), 10);
        if(backgroundView!=null && backgroundView.getLayoutParams()!=null){
            ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
            // The background view's height is the bar's height minus startY at both ends, so it
            // spans the label column evenly.
            params.height = getHeight() - startY * 2;
            backgroundView.setLayoutParams(params);
        }
        paint.setTextSize(textSize);
        postInvalidate();
    }

    public void setOnSectionChangedListener(SectionListener listener) {
        this.sectionListener = listener;
    }

}
