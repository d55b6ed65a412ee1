/*
 * Collects Disposable entries in the order they are added. disposeAll disposes them from last to
 * first and skips the loop when the list is empty.
 */
package ui.tags;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

final class DisposableHolder {

    private final ArrayList<Disposable> disposables = new ArrayList<>();

    public final void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public final void disposeAll() {
        for(int i = CollectionsKt.getLastIndex(disposables); i > -1; --i) {
            disposables.get(i).dispose();
        }

    }
}
