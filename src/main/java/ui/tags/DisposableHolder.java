package ui.tags;

import java.util.ArrayList;

import collections.ListUtil;

final class DisposableHolder {

    private final ArrayList<Disposable> disposables = new ArrayList<>();

    /**
     * Disposes from last to first, the reverse of list order.
     */
    public final void disposeAll() {
        for(int i = ListUtil.lastIndex(disposables); i > -1; --i) {
            disposables.get(i).dispose();
        }

    }
}
