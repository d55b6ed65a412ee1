/*
 * Checks that ResourceCompat loads a drawable and a stateful colour list, and that the ids pinned
 * in LayoutRes and StyleRes name the expected button, progress layout, login layout and app theme.
 */
package app.res;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import app.res.ids.LayoutRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceCompatTest {
    @Test
    public void loadsADrawableAndAColourList() {
        Context context = RuntimeEnvironment.getApplication();
        // The AppCompat theme is set before loading, so resources that read theme attributes can
        // resolve them.
        context.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        assertNotNull(ResourceCompat.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material));
        ColorStateList colours = ResourceCompat.getColorStateList(context, androidx.appcompat.R.color.abc_primary_text_material_light);
        assertTrue(colours.isStateful());
    }

    @Test
    public void pinnedLayoutIdsInflateTheirScreens() {
        Context context = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(context);
        Button button = (Button) inflater.inflate(LayoutRes.signInButtonLayout, null);
        // Inflating the pinned button layout and reading its label proves the id points at that
        // layout.
        assertEquals("登入", button.getText().toString());
        assertTrue(inflater.inflate(LayoutRes.progressLayout, null) instanceof ViewGroup);
        // Entry names check the remaining pinned ids by their resource names, without inflating
        // them.
        assertEquals("fragment_login", context.getResources().getResourceEntryName(LayoutRes.signInLayout));
        assertEquals("AppTheme", context.getResources().getResourceEntryName(app.res.ids.StyleRes.baseStyle));
    }
}
