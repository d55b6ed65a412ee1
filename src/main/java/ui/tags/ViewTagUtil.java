package ui.tags;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.b1_2;
import androidx.core.view.c1_2;

import java.util.Iterator;

public final class ViewTagUtil {

    private static final int treeTagKey = ViewTagIds.disposedTagId;
    private static final int disposedTagKey = ViewTagIds.treeTagId;

    /**
     * Disposes the holder of every view yielded by c1_2.a(view). Views without a holder get a new
     * empty one.
     */
    public static final void disposeTree(View view) {
        Iterator<View> iterator = c1_2.a(view).iterator();

        while(iterator.hasNext()) {
            View child = iterator.next();
            getTagHolder(child).disposeAll();
        }

    }

    public static final void disposeChildren(ViewGroup viewGroup) {
        Iterator<View> iterator = b1_2.a(viewGroup).iterator();

        while(iterator.hasNext()) {
            View child = iterator.next();
            getTagHolder(child).disposeAll();
        }

    }

    /**
     * A holder is created and stored on first access, so the result is never null.
     */
    private static final DisposableHolder getTagHolder(View view) {
        DisposableHolder it = (DisposableHolder)view.getTag(treeTagKey);
        if (it == null) {
            it = new DisposableHolder();
            view.setTag(treeTagKey, it);
        }

        return it;
    }

    /**
     * Stored under disposedTagKey, a key distinct from the holder's.
     */
    public static final void setDisposed(View view, boolean flag) {
        view.setTag(disposedTagKey, flag);
    }
}
