package cmcm.cheetah.dappbrowser.view.custom.loopviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cmcm.cheetah.dappbrowser.model.network.dapp.DappItem;
import cmcm.cheetah.dappbrowser.util.ScreenUtils;
import cmcm.cheetah.dappbrowser.view.custom.loopviewpager.scroller.FixedSpeedScroller;
import cmcm.cheetah.dappbrowser.view.custom.loopviewpager.listener.OnCreateItemViewListener;
import cmcm.cheetah.dappbrowser.view.custom.loopviewpager.listener.OnItemClickListener;

import com.blockchain.dapp.browser.R;
import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * <h1>继承FrameLayout 实现自定义的ViewPager</h1>
 **/

public class LoopViewPager<T> extends FrameLayout implements View.OnTouchListener {
    /**
     * Pages run 0..realCount+1: page 0 repeats the last item and page realCount+1 repeats the
     * first. For 3 items that is pages 0..4, showing items 2,0,1,2,0.
     */
    private ViewPager viewPager;
    private LoopPagerAdapter adapter;
    private LinearLayout indicatorLayout;
    private PageChangeListener pageListener;
    private int autoScrollInterval;
    private List<DappItem> items = new ArrayList<DappItem>();
    private List<ImageView> indicators;
    private int selectedIndicatorRes = R.drawable.gray_radius;
    private int unselectedIndicatorRes = R.drawable.white_radius;
    private int currentIndicator = 1;
    private List<View> views = new ArrayList<View>();
    private OnCreateItemViewListener createItemViewListener;
    private OnItemClickListener itemClickListener;

    private float touchDownX;
    private float touchDownY;
    private long touchDownTime;

    private boolean swipeEnabled;
    private boolean autoScrollEnabled;
    private int scrollDuration;
    /*循环页的个数*/
    private int pageCount;
    /* 实际条目的个数 */
    private int realCount;
    private int currentPosition;
    private Handler handler = new Handler();
    private final int defaultInterval = 1000;
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (realCount > 1) {
                // Steps 1→2→…→realCount+1, then wraps to 1. For realCount=3 that is 1,2,3,4,1.
                // Page 4 shows the same item as page 1, so the wrap jumps without animation and
                // reposts at once, and the next tick animates onward to 2.
                currentPosition = (currentPosition % (realCount + 1) + 1);
                if (currentPosition == 1) {
                    viewPager.setCurrentItem(currentPosition, false);
                    handler.post(autoScrollRunnable);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    handler.postDelayed(autoScrollRunnable, autoScrollInterval);
                }
            }
        }
    };

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoopViewPager);
        autoScrollInterval = typedArray.getInt(R.styleable.LoopViewPager_autoScrollInterval, 0);
        scrollDuration = typedArray.getInt(R.styleable.LoopViewPager_animDuration, 0);
        swipeEnabled = typedArray.getBoolean(R.styleable.LoopViewPager_canSwipe, true);
        autoScrollEnabled = typedArray.getBoolean(R.styleable.LoopViewPager_loopAutoScroll, true);
        indicators = new ArrayList<ImageView>();
        typedArray.recycle();
        initView();
    }

    /**
     * Below, an interval of 0 turns auto-scroll off, and any positive interval under 1000 ms is
     * raised to 1000.
     */
    private void initView() {
        /*修改自动滚动间隔*/
        if (autoScrollInterval > 0 && autoScrollInterval < defaultInterval) {
            autoScrollInterval = defaultInterval;
        }
        /*滚动时长不超过自动滚动间隔*/
        if (scrollDuration > 0 && scrollDuration > autoScrollInterval) {
            scrollDuration = autoScrollInterval;
        }

        inflate(getContext(), R.layout.hm_loopviewpager, this);
        viewPager = findViewById(R.id.vp_pager);
        indicatorLayout = findViewById(R.id.circleIndicator);
        // Keeps two pages on each side attached. Each page is one fixed View instance, so it can
        // be in the container only once.
        viewPager.setOffscreenPageLimit(2);/*实现应该移除屏幕外的ViewPager的数目限制*/
        applyScrollSpeed(scrollDuration, null);
    }

    /**
     * 设置动画类
     */
    public void setPageTransformer(ViewPager.PageTransformer aTransformer) {
        // A duration of 0 skips the scroller swap, so only the transformer is applied.
        applyScrollSpeed(0, aTransformer);
    }

    /**
     * 设置viewPager的滚动速度
     */
    public void applyScrollSpeed(int aScrollDuration, ViewPager.PageTransformer aTransformer) {
        // A duration of 0 or less keeps the pager's own scroller. If the field can't be replaced,
        // the exception is dropped and the default speed stays.
        if (aScrollDuration > 0) {
            try {
                Field scroller = ViewPager.class.getDeclaredField("mScroller");
                scroller.setAccessible(true);
                FixedSpeedScroller s = new FixedSpeedScroller(getContext());
                s.setScrollDuration(aScrollDuration);
                scroller.set(viewPager, s);
            } catch (Exception e) {
            }
        }
        if (aTransformer != null) {
            viewPager.setPageTransformer(true, aTransformer);
        }
    }

    //==============================================================================================

    @Override
    public boolean onTouch(View v, MotionEvent event) {
       /*根据用户不同的触摸操作来设置不同的效果*/
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchDownTime = System.currentTimeMillis();
                /* 检索(删除)给定的RunnAble对象 */
                if (autoScrollInterval > 0 && autoScrollEnabled) {
                       /*当手触到ViewPaager时，停止自动滚动*/
                    handler.removeCallbacks(autoScrollRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap is a press that moves under 20 px on each axis and lasts under 300 ms.
                // Anything longer or farther counts as a swipe and fires no click, and so does a
                // cancel (a parent took the gesture over).
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - touchDownX) < 20 && Math.abs(event.getY() - touchDownY) < 20
                        && System.currentTimeMillis() - touchDownTime < 300) {
                    // Maps the page back to a list index, so taps on the wrap pages report the
                    // item they show.
                    int realPosition = getRealPosition(currentPosition);
                    if (itemClickListener != null && realPosition >= 0 && realPosition < items.size()) {
                        itemClickListener.onItemClick(v, items.get(realPosition));
                    }
                }
                // Resumes the auto-scroll that ACTION_DOWN removed, after one full interval.
                if (autoScrollInterval > 0 && autoScrollEnabled) {
                    /* 当触摸事件结束，自动滚动重新开始执行 */
                    handler.postDelayed(autoScrollRunnable, autoScrollInterval);
                }
                break;
        }
        // With swiping off, the touch ends here, so the inner pager never sees a drag but taps
        // still count.
        return swipeEnabled ? super.onTouchEvent(event) : true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The frame claims no touch, so the pager's touch listener (onTouch) sees every one.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-scroll stops while the pager is off the window and, once start() ran, starts again
        // when it is back.
        if (adapter != null && autoScrollInterval > 0 && realCount > 1) {
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, autoScrollInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Examples for realCount=3: page 0 gives (0-1)%3=-1, plus 3 is 2; page 4 gives 3%3=0. Java's %
     * keeps the sign, hence the correction.
     */
    public int getRealPosition(int position) {
        int real = (position - 1) % realCount;
        if (real < 0) {
            real = real + realCount;
        }
        return real;
    }

    /**
     * Needs realCount set first. An empty list builds nothing.
     */
    private void buildPages() {
        if (items == null || items.size() <= 0) {
            return;
        }
        views.clear();
        buildIndicators();
        /*最后一页的索引*/
        int lastPageIndex;
        // With one item, only a single page is built (the loop returns after it) and the
        // indicators are hidden.
        if (realCount == 1)
            lastPageIndex = realCount;
        else
            lastPageIndex = realCount + 1;
        for (int i = 0; i <= lastPageIndex; i++) {
            View item = View.inflate(getContext(), R.layout.banner_layout, null);
            ImageView imageView = item.findViewById(R.id.bannerImage);
            String imageUrl;
            if (i == 0) {
                imageUrl = items.get(realCount - 1).getBanner();
            } else if (i == realCount + 1) {
                imageUrl = items.get(0).getBanner();
            } else {
                imageUrl = items.get(i - 1).getBanner();
            }
            Glide.with(getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder)//载入过程中显示的
                    .centerCrop()
                    .into(imageView);
            views.add(item);
            if (realCount == 1) {
                return;
            }
        }
    }

    private void buildIndicators() {
        // Dots are built only when there is more than one item; the first one starts selected to
        // match page 1.
        indicatorLayout.setVisibility(realCount > 1 ? VISIBLE : GONE);
        indicators.clear();
        indicatorLayout.removeAllViews();
        for (int i = 0; i < realCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 4.0F), ScreenUtils.dpToPx(getContext(), 4.0F));
            lp.leftMargin = ScreenUtils.dpToPx(getContext(), 4.0F);
            lp.rightMargin = ScreenUtils.dpToPx(getContext(), 4.0F);

            if (i == 0) {
                /*选中的图标*/
                imageView.setImageResource(selectedIndicatorRes);
            } else {
                /*未选中的图标*/
                imageView.setImageResource(unselectedIndicatorRes);
            }
            indicators.add(imageView);
            indicatorLayout.addView(imageView, lp);
        }
    }

    private class LoopPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count equals the prebuilt views, realCount+2 for more than one item.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            view.setClickable(false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /** setItems builds new page views, so every old page is dropped on notifyDataSetChanged. */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * 当viewPager改变时
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Dot index is (page-1+realCount)%realCount, so the wrap pages light the dot of the
            // item they repeat. For example, page 0 lights the last dot.
            currentPosition = position;
            int currentImageIndex = (currentIndicator - 1 + realCount) % realCount;
            indicators.get(currentImageIndex).setImageResource(unselectedIndicatorRes);

            int toImageIndex = (position - 1 + realCount) % realCount;
            indicators.get(toImageIndex).setImageResource(selectedIndicatorRes);

            currentIndicator = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            /*当拖拽时 我们要判断是哪一种拖拽 从而写出特定效果*/
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // Once the pager settles on a wrap page, it jumps without animation to the
                    // real page showing the same item, so swiping can go on past either end.
                    if (currentPosition == 0) {/*说明在左滑*/
                        viewPager.setCurrentItem(realCount, false);
                    } else if (currentPosition == realCount + 1) {/*说明在右滑*/
                        viewPager.setCurrentItem(1, false);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // Jumping again when a drag starts lets the user keep swiping from a wrap page
                    // before it went idle.
                    if (currentPosition == realCount + 1) {
                        viewPager.setCurrentItem(1, false);
                    } else if (currentPosition == 0) {
                        viewPager.setCurrentItem(realCount, false);
                    }
                    break;
            }
        }

    }

    //==============================================================================================
    //====================================Public Method=============================================
    //==============================================================================================

    public void start() {
        /*确定轮播的图片或者轮播图片的个数*/
        if (realCount == 0 && pageCount == 0) {
            // Fails fast when there is nothing to show.
            throw new IllegalArgumentException();
        }
        /*初始化当前Position*/
        currentPosition = 1;
        if (pageListener == null) {
            pageListener = new PageChangeListener();
        }
        // The adapter and listener are registered only once; later calls reuse them.
        if (adapter == null) {
            adapter = new LoopPagerAdapter();
            viewPager.addOnPageChangeListener(pageListener);
            viewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        viewPager.setOnTouchListener(this);
        viewPager.setCurrentItem(1);
        // Clears any pending tick so repeated start() calls never run two loops.
        handler.removeCallbacks(autoScrollRunnable);
        if (autoScrollInterval > 0 && realCount > 1) {
            handler.postDelayed(autoScrollRunnable, autoScrollInterval);
        } else {
            // With one item, auto-scroll stays off, so the touch handlers won't restart it either.
            autoScrollEnabled = false;
        }
    }

    public LoopViewPager setItems(List<DappItem> items) {

        this.items = items;
        /*真实条目的个数*/
        realCount = 0;
        // realCount must be set before buildPages, which reads it. An empty list builds nothing
        // and then throws.
        realCount = items.size();
        buildPages();
        if (realCount <= 0) {
            throw new IllegalArgumentException();
        }
        return this;
    }

    public void setOnCreateItemViewListener(OnCreateItemViewListener createItemViewListener) {
        this.createItemViewListener = createItemViewListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
