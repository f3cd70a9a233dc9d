// Stand-in for the vip.frendy.kbanner library (a BGABanner port, not served): a ViewPager of pages inflated from one
// item layout, each filled by the Adapter with its model.
package vip.frendy.kbanner;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class KBBanner extends FrameLayout {
    private final ViewPager viewPager;
    private Adapter adapter;
    private int itemLayoutId;
    private List<?> models = new ArrayList<>();

    public KBBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /** Shows one page per model, inflated from itemLayoutId. tips and titles (page captions) are not shown. */
    public void setData(@LayoutRes int itemLayoutId, List<?> models, List<String> tips, List<String> titles) {
        this.itemLayoutId = itemLayoutId;
        this.models = models != null ? models : new ArrayList<>();
        viewPager.setAdapter(new PageAdapter());
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = LayoutInflater.from(getContext()).inflate(itemLayoutId, container, false);
            if (adapter != null) adapter.fillBannerItem(KBBanner.this, item, models.get(position), position);
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface Adapter<V extends View, M> {
        void fillBannerItem(KBBanner banner, V itemView, M model, int position);
    }
}
