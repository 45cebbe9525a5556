/*
 * Pages through a list of prebuilt Views. Each page's key object is the View itself, so
 * isViewFromObject is an identity check. instantiateItem adds the view to the container and
 * destroyItem removes it again.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class  ViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View object is added and returned, so it becomes the page's key for
        // isViewFromObject and destroyItem.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
