/*
 * Exercises GeneralTextField and NavBarLayout on the login and forget-password screens of a
 * launched LogonActivity. loginScreen launches the activity, waits for the login fragment and sets
 * the activity field that color reads, so every test runs it first. The helpers read what a field
 * shows: a child's text when visible or null when hidden, the label's text color and the
 * underline's background color. The tests drive a field through focus, typed text, shown errors,
 * filters and read-only mode, and compare its colors with the app's color resources.
 */
package com.talterio.android.hktvsubcontractor.ui.utils.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.activities.LogonActivity;

import org.junit.Test;

import app.driver.form.ForgetPasswordFragment;
import app.driver.form.LoginFragment;
import app.popup.ProgressDialogUtils;
import testsupport.AppTest;

/** The text field and the nav bar on the login and forget-password screens. */
public class CustomViewsTest extends AppTest {
    /**
     * Set by loginScreen; color and the string lookups depend on it, so every test starts there.
     */
    private LogonActivity activity;

    private View loginScreen() {
        activity = launch(false);
        // Waits for the login fragment with no progress dialog showing, so the fields are ready to
        // use.
        runUntil(() -> topFragment(activity) instanceof LoginFragment && !ProgressDialogUtils.isShowing());
        return topFragment(activity).getView();
    }

    private static String shown(View field, int id) {
        TextView view = field.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private int color(int res) {
        return activity.getColor(res);
    }

    private static int labelColor(View field) {
        return ((TextView) field.findViewById(R.id.tvLabel)).getCurrentTextColor();
    }

    private static int lineColor(View field) {
        // The underline's background is expected to be a plain ColorDrawable, and its color
        // reflects the line's state.
        return ((ColorDrawable) field.findViewById(R.id.llLine).getBackground()).getColor();
    }

    @Test
    public void textFieldShowsTitleLabelErrorAndHandsBackTheText() {
        View screen = loginScreen();
        GeneralTextField field = screen.findViewById(R.id.gtfUsername);
        EditText input = field.findViewById(R.id.etInput);
        String title = activity.getString(R.string.hint_login_username);
        assertEquals(title, shown(field, R.id.tvHint));
        // Before any input or error only the hint shows, and the floating label stays hidden.
        assertEquals(null, shown(field, R.id.tvLabel));

        advance(600);
        // Tapping login with an empty username shows the error under the field, brings up the
        // label and turns both label and line red.
        screen.findViewById(R.id.rlLogin).performClick();
        assertEquals(activity.getString(R.string.error_empty_username), shown(field, R.id.tvMsg));
        assertEquals(title, shown(field, R.id.tvLabel));
        assertEquals(color(R.color.red_error), labelColor(field));
        assertEquals(color(R.color.red_error), lineColor(field));

        input.requestFocus();
        // Typing while focused clears the error and the hint, the focused label turns green, and
        // getInput returns the typed text.
        input.setText("driver01");
        assertEquals(null, shown(field, R.id.tvMsg));
        assertEquals(null, shown(field, R.id.tvHint));
        assertEquals(color(R.color.green_primary), labelColor(field));
        assertEquals("driver01", field.getInput());

        // Moving focus to the password keeps the label because text remains, and the line goes to
        // the unfocused black_38.
        screen.findViewById(R.id.gtfPassword).findViewById(R.id.etInput).requestFocus();
        assertEquals(title, shown(field, R.id.tvLabel));
        assertEquals(color(R.color.black_38), lineColor(field));
    }

    @Test
    public void errorStaysThroughFocusAndEmptyingUntilTextIsTyped() {
        GeneralTextField field = loginScreen().findViewById(R.id.gtfPassword);
        EditText input = field.findViewById(R.id.etInput);
        // A hint set with setHintText shows inside the input while it is focused, with a green
        // line.
        field.setHintText("hint");
        input.requestFocus();
        assertEquals("hint", input.getHint().toString());
        assertEquals(color(R.color.green_primary), lineColor(field));

        // The error set by showError survives losing and regaining focus and an emptied text; only
        // non-empty text clears it.
        field.showError(activity, R.string.error_empty_password);
        input.clearFocus();
        input.requestFocus();
        input.setText("");
        assertEquals(activity.getString(R.string.error_empty_password), shown(field, R.id.tvMsg));
        assertEquals(color(R.color.red_error), labelColor(field));
        input.setText("x");
        assertEquals(null, shown(field, R.id.tvMsg));
        assertEquals(color(R.color.green_primary), lineColor(field));

        input.clearFocus();
        // Once unfocused, the input has no hint of its own.
        assertEquals(null, input.getHint());
        field.setText("");
        assertEquals("", field.getInput());
    }

    @Test
    public void filtersShapeWhatIsTyped() {
        GeneralTextField field = loginScreen().findViewById(R.id.gtfUsername);
        field.addNoSpaceFilter();
        // The no-space filter drops a lone space and strips spaces from a pasted chunk, so "a b "
        // becomes "ab".
        field.setText(" ");
        assertEquals("", field.getInput());
        field.setText("a b ");
        assertEquals("spaces are stripped from a paste", "ab", field.getInput());
        // The filters are chained onto the field. The alphanumeric filter drops any chunk holding
        // another character, so "ab-1" yields nothing; "ab12cd" is then cut to four characters and
        // upper-cased to "AB12".
        field.addAlphanumericFilter().setMaxLength(4).allCaps();
        field.setText("ab-1");
        assertEquals("a chunk with a symbol is dropped whole", "", field.getInput());
        field.setText("ab12cd");
        assertEquals("AB12", field.getInput());
    }

    @Test
    public void readOnlyFieldPassesContainerTapsToItsInputListener() {
        GeneralTextField field = loginScreen().findViewById(R.id.gtfUsername);
        int[] clicks = {0};
        // While the field is read-only, a tap on the rlInput container goes to the input click
        // listener and the input gets no focus.
        field.setReadOnly(true).setInputClickListener(v -> clicks[0]++);
        field.findViewById(R.id.rlInput).performClick();
        assertEquals(1, clicks[0]);
        assertTrue(!field.findViewById(R.id.etInput).hasFocus());
        // Turning read-only off makes the same tap focus the input without calling the listener,
        // so the count stays at 1.
        field.setReadOnly(false).findViewById(R.id.rlInput).performClick();
        assertTrue("editable again", field.findViewById(R.id.etInput).hasFocus());
        assertEquals(1, clicks[0]);
    }

    @Test
    public void navBarShowsTitleAndItsButtonGoesBack() {
        View login = loginScreen();
        advance(600);
        // The forget-password link opens a screen whose nav bar shows its title in black_54 on
        // white, with the back icon visible.
        login.findViewById(R.id.tvForgetPassword).performClick();
        runUntil(() -> topFragment(activity) instanceof ForgetPasswordFragment);
        NavBarLayout bar = topFragment(activity).getView().findViewById(R.id.navBarLayout);
        assertEquals(activity.getString(R.string.title_forget_password), shown(bar, R.id.tvNavTitle));
        assertEquals(color(R.color.black_54), ((TextView) bar.findViewById(R.id.tvNavTitle)).getCurrentTextColor());
        assertEquals(color(R.color.white), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.ivNavIcon).getVisibility());
        advance(600);
        // Tapping the icon's container returns to the login screen.
        bar.findViewById(R.id.llNavIcon).performClick();
        runUntil(() -> topFragment(activity) instanceof LoginFragment);
    }
}
