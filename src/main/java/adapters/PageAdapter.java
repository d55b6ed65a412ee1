/*
 * Backs a ViewPager with a list of views that repeats without end. setItems replaces the list.
 * instantiateItem attaches the view for position modulo the list size and records it in live.
 * destroyItem detaches a view only when no other live position still maps to it. Because one view
 * object serves many positions, two positions can own the same view at once, and the map is what
 * settles which removal is real.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import views.PageItem;

/**
 * Endless pager over a fixed list of pages: position p shows page p modulo the number of pages,
 * so the pager can be moved in either direction from a middle position for ever.
 */
public class PageAdapter extends PagerAdapter {
    private final List<PageItem> items = new ArrayList<>();
    /** Live positions and their views; a view can move to a new position before its old one is destroyed. */
    private final Map<Integer, PageItem> live = new HashMap<>();

    public void setItems(List<PageItem> pageItems) {
        items.clear();
        items.addAll(pageItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list reports 0 pages, so instantiateItem, which takes the position modulo
        // items.size(), is never reached with a size of zero.
        return items.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // For example, with 3 items, position 7 shows item 1 and position 9 shows item 0.
        PageItem item = items.get(position % items.size());
        // A view can have only one parent, so it is detached from any earlier container before it
        // is added again.
        if (item.getParent() instanceof ViewGroup) {
            ((ViewGroup) item.getParent()).removeView(item);
        }
        container.addView(item);
        live.put(position, item);
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        live.remove(position);
        // If another live position still maps to this view, removing it would blank that page as
        // well.
        if (!live.containsValue(object)) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
