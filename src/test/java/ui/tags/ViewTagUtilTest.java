/*
 * Checks ViewTagUtil's disposables on a root, group and leaf view tree: what disposeTree releases
 * and in what order, and what disposeChildren releases afterwards.
 */
package ui.tags;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewTagUtilTest {
    @Test
    public void disposeTreeReleasesEveryListenerOnceAndChildrenOnlyBelow() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        LinearLayout group = new LinearLayout(context);
        View leaf = new View(context);
        group.addView(leaf);
        root.addView(group);
        List<String> released = new ArrayList<>();
        ViewTagUtil.addDisposable(root, () -> released.add("root"));
        ViewTagUtil.addDisposable(group, () -> released.add("group"));
        ViewTagUtil.addDisposable(leaf, () -> released.add("leaf-1"));
        ViewTagUtil.addDisposable(leaf, () -> released.add("leaf-2"));

        ViewTagUtil.disposeTree(root);
        // Parents come before children, and one view's disposables run newest first: leaf-2 was
        // added after leaf-1.
        assertEquals(List.of("root", "group", "leaf-2", "leaf-1"), released);

        released.clear();
        // Run after disposeTree, this releases group again, but only group: neither root itself
        // nor leaf, one level further down.
        ViewTagUtil.disposeChildren(root);
        assertEquals(List.of("group"), released);
    }
}
