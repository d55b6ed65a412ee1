/*
 * Watcher for an editable field that turns whatever the user typed into the pattern's shape and
 * then reports the change. afterTextChanged does the formatting, and the formatting flag guards
 * against the second call that the rewrite itself causes. The field is used only to move the
 * cursor after a rewrite.
 */
package app.textinput;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.talterio.android.hktvsubcontractor.ui.utils.views.GeneralTextField;

/**
 * Keeps a date field in the form of its pattern, e.g. "DD/MM/YYYY": only digits are kept, and the
 * pattern's separators are put between them as they are typed ("25122030" becomes "25/12/2030").
 * Text longer than the pattern is cut. After every change onChange is run.
 */
public class DateInputWatcher implements TextWatcher {

    private final GeneralTextField field;
    private final String pattern;
    private final Runnable onChange;
    /**
     * True while this watcher rewrites the text, so the rewrite does not format again.
     */
    private boolean formatting = false;

    public DateInputWatcher(Context context, GeneralTextField field, String pattern, Runnable onChange) {
        this.field = field;
        this.pattern = pattern;
        this.onChange = onChange;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Replacing s below calls afterTextChanged again at once; returning here also skips
        // onChange for that nested call, so onChange runs once per user edit.
        if (formatting) {
            return;
        }
        String formatted = format(s.toString());
        // Text already in form is left alone, so the cursor stays where the user put it; the
        // rewrite and cursor move happen only when the text changed.
        if (!formatted.contentEquals(s)) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            if (field != null) {
                // After a rewrite the cursor always goes to the end, even if the user was editing
                // the middle of the date.
                field.moveCursorToEnd();
            }
        }
        if (onChange != null) {
            onChange.run();
        }
    }

    /**
     * Letters of the pattern take one digit each; any other pattern character is a separator,
     * written only when a digit follows it.
     */
    private String format(String text) {
        // Every non-digit, including separators the user typed, is dropped first: with
        // "DD/MM/YYYY", typing "25/" leaves digits "25", and the text becomes "25" again.
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                digits.append(text.charAt(i));
            }
        }
        StringBuilder out = new StringBuilder();
        int next = 0;
        // The loop ends when digits run out. So "251" gives "25/1": D takes 2, D takes 5, "/" is
        // written while a digit remains, M takes 1, and then it stops. Digits beyond the pattern's
        // letters are dropped.
        for (int i = 0; i < pattern.length() && next < digits.length(); i++) {
            char p = pattern.charAt(i);
            if (Character.isLetter(p)) {
                out.append(digits.charAt(next++));
            } else {
                out.append(p);
            }
        }
        return out.toString();
    }
}
