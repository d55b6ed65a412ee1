/*
 * Holds two constant integer keys that ViewTagUtil passes to View.setTag and getTag.
 */
package ui.tags;

public final class ViewTagIds {

    public static final int poolingContainerTagId;
    public static final int listenerHolderTagId;

    static {
        poolingContainerTagId = 2131362063;
        listenerHolderTagId = 2131362251;
    }
}
