package ui.tags;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewGroupKt;
import androidx.core.view.ViewKt;

import java.util.Iterator;

public final class ViewTagUtil {

    private static final int holderTagKey = ViewTagIds.listenerHolderTagId;
    private static final int poolingContainerTagKey = ViewTagIds.poolingContainerTagId;

    /**
     * Disposes the holder of every view yielded by ViewKt.getAllViews(view). Views without a holder get a new
     * empty one.
     */
    public static final void disposeTree(View view) {
        Iterator<View> iterator = ViewKt.getAllViews(view).iterator();

        while(iterator.hasNext()) {
            View child = iterator.next();
            getTagHolder(child).disposeAll();
        }

    }

    public static final void disposeChildren(ViewGroup viewGroup) {
        Iterator<View> iterator = ViewGroupKt.getChildren(viewGroup).iterator();

        while(iterator.hasNext()) {
            View child = iterator.next();
            getTagHolder(child).disposeAll();
        }

    }

    /**
     * Adds a listener that the next disposeTree or disposeChildren reaching this view releases.
     */
    public static final void addDisposable(View view, Disposable disposable) {
        getTagHolder(view).add(disposable);
    }

    /**
     * A holder is created and stored on first access, so the result is never null.
     */
    private static final DisposableHolder getTagHolder(View view) {
        DisposableHolder holder = (DisposableHolder)view.getTag(holderTagKey);
        if (holder == null) {
            holder = new DisposableHolder();
            view.setTag(holderTagKey, holder);
        }

        return holder;
    }

    /**
     * Stored under poolingContainerTagKey, a key distinct from the holder's.
     */
    public static final void setPoolingContainer(View view, boolean isPoolingContainer) {
        view.setTag(poolingContainerTagKey, isPoolingContainer);
    }
}
