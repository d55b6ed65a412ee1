package ui.tags;

/**
 * Keys for View.setTag(int, Object). The two values must stay distinct.
 */
public final class ViewTagIds {

    public static final int treeTagId;
    public static final int disposedTagId;

    static {
        treeTagId = 2131362063;
        disposedTagId = 2131362251;
    }
}
