/*
 * Finds every binding class by listing the directory that holds MainBinding.class, keeping only
 * names that end in Binding.class. Each class's static inflate is called into one shared
 * FrameLayout. The test then checks that every public, non-static View field is set. The parent is
 * themed with AppTheme so layouts that read theme attributes can inflate.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talterio.android.androidhktvsubcontractor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Objects;

/** Every binding class inflates its layout and hands back each of its views, typed. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void everyBindingInflatesWithAllItsViews() throws Exception {
        // The class must load from a directory on disk, because the listing reads that directory's
        // file names.
        File main = new File(Objects.requireNonNull(MainBinding.class.getResource("MainBinding.class")).toURI())
                .getParentFile();
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int count = 0;
        for (String name : Objects.requireNonNull(main.list())) {
            if (!name.endsWith("Binding.class")) {
                continue;
            }
            Class<?> type = Class.forName("app.ui.binding." + name.replace(".class", ""));
            Object binding = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, parent, true);
            for (Field field : type.getFields()) {
                if (View.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())) {
                    // A null field means the layout lacks a view the binding expects, and the
                    // message names the class and the field.
                    assertNotNull(type.getSimpleName() + "." + field.getName(), field.get(binding));
                }
            }
            count++;
            assertEquals(type.getSimpleName(), count, parent.getChildCount());
        }
        // 48 is the number of binding classes expected, so adding or removing a binding class
        // changes this number.
        assertEquals(48, count);
    }
}
