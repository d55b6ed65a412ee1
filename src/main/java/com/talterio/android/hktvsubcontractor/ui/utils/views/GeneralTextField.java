package com.talterio.android.hktvsubcontractor.ui.utils.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talterio.android.androidhktvsubcontractor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.ui.binding.GeneralTextFieldBinding;

import app.popup.StringUtils;
import app.popup.ValidationUtils;

/**
 * Composite custom view that renders a labelled, styled text input.
 *
 * <p>Combines several elements into a single reusable component:
 * <ul>
 *   <li><b>Title</b> ({@code tvHint}) — shown while the field is empty and unfocused.</li>
 *   <li><b>Start icon</b> ({@code ivExpand}) — optional.</li>
 *   <li><b>Label</b> ({@code tvLabel}) — shown when the field is focused or contains text.</li>
 *   <li><b>Input field</b> ({@code etInput}) — a {@link com.talterio.android.hktvsubcontractor.ui.utils.views.MyEditText}.</li>
 *   <li><b>End icon</b> ({@code ivImage}) — optional.</li>
 *   <li><b>Underline</b> ({@code llLine}) — coloured by state.</li>
 *   <li><b>Helper text</b> ({@code tvMsg}) — displayed during an error state.</li>
 *   <li><b>Prefix</b> ({@code tvPrefix}) — optional text beside the label.</li>
 * </ul>
 *
 * <p>The "locked" error state hides the helper text once the user starts typing again,
 * giving a transition back to normal without requiring a full validation re-run.
 * {@link #prefixSet} records whether a prefix has been set, so that it is shown
 * or hidden together with the label.
 */
public class GeneralTextField extends LinearLayout {
    private GeneralTextFieldBinding binding;
    /**
     * True from showError until the first non-empty text change. While it is set, focus changes
     * leave the error colours alone.
     */
    private boolean locked = false;
    /**
     * Set only by setPrefixText and never cleared in this class. Once a prefix is set, it
     * follows the label's visibility from then on.
     */
    private boolean prefixSet = false;
    private String hint = null;
    private boolean focusDisabled = false;

    public GeneralTextField disableActionMode() {
        // Returning false from onCreateActionMode cancels the selection action mode, so no
        // cut/copy/paste bar appears.
        binding.etInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        return this;
    }

    // Accepts spaces and text passing StringUtils.isAlphanumeric (returns null);
    // anything else is stripped (returns "").
    private static CharSequence filterAlphanumeric(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An InputFilter returning null keeps the inserted text and "" drops it. The whole
        // inserted chunk is tested at once, so a paste is kept or dropped as a unit, never partly.
        if (source.equals(" ") || StringUtils.isAlphanumeric(String.valueOf(source)))
            return null;
        else
            return "";
    }

    private static CharSequence filterSpaces(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Spaces are stripped from any insertion, so a paste such as "a b" becomes "ab".
        String text = source.subSequence(start, end).toString();
        if (text.contains(" "))
            return text.replace(" ", "");
        // null means "accept the source unchanged"; "" means "strip it".
        return null; // returning null implies the user can type
    }

    private void init(Context ctx) {
        binding = GeneralTextFieldBinding.inflate(LayoutInflater.from(ctx), this, true);
        // setNormal attaches the focus listener and the watcher that ends the locked state, so it
        // must run after the binding is inflated.
        setNormal(ctx);
        binding.rlInput.setOnClickListener(this::onContainerClick);
        setFocusableInTouchMode(true);
    }

    private void onContainerClick(View v) {
        // focusDisabled keeps a read-only field from taking focus through the container.
        if (!binding.etInput.hasFocus() && !focusDisabled) {
            binding.etInput.requestFocus();
        }
    }

    private void onContainerClickPerformClick(View v) {
        binding.etInput.performClick();
    }

    public GeneralTextField moveCursorToEnd() {
        // The cursor moves only when the input has focus and is filled; otherwise it stays where
        // it is.
        if (binding.etInput.hasFocus()) {
            if (ValidationUtils.isFilled(binding.etInput)) {
                int pos = binding.etInput.getText().length();
                setCursorPosition(pos);
            }
        }
        return this;
    }

    public void performInputClick() {
        binding.etInput.performClick();
    }

    /**
     * @noinspection UnusedReturnValue
     */
    public GeneralTextField setTextValue(String text) {
        // setText runs the text watcher first, so a non-empty value also ends a locked error
        // state. If the input had focus, resetFocus then runs the unfocused branch of
        // onFocusChange.
        setText(text);
        hideTitle().showLabel().resetFocus();
        if (prefixSet) {
            showPrefix();
        }
        return this;
    }

    /**
     * @noinspection UnusedReturnValue
     */
    public GeneralTextField focusAndMoveCursor() {
        binding.etInput.requestFocus();
        moveCursorToEnd();
        return this;
    }

    /**
     * @noinspection UnusedReturnValue
     */
    public GeneralTextField setCursorAlwaysEndEnabled(boolean enabled) {
        binding.etInput.setCursorAlwaysEnd(enabled);
        return this;
    }

    /**
     * @noinspection UnusedReturnValue
     */
    public GeneralTextField setReadOnly(boolean readonly) {
        focusDisabled = readonly;
        binding.etInput.setFocusable(!readonly);
        // setFocusable(false) also cleared focus in touch mode, so an editable field gets it back.
        binding.etInput.setFocusableInTouchMode(!readonly);
        // A read-only container forwards a click to the input instead of requesting focus. An input
        // click listener therefore still reacts while the field cannot be focused.
        binding.rlInput.setOnClickListener(readonly ? this::onContainerClickPerformClick : this::onContainerClick);
        return this;
    }

    // Puts the field into the locked error state with the given helper message.
    public void showError(Context context, int resId) {
        // Set first, so onFocusChange leaves these red colours in place until the user types.
        locked = true;
        hideTitle().showLabel().setLabelColor(context, R.color.red_error)
                .setUnderlineColor(context, R.color.red_error).showHelper()
                .setHelperColor(context, R.color.red_error).setHelperText(resId);
        if (prefixSet) {
            showPrefix();
        }
    }

    public GeneralTextField(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init(ctx);
    }

    public void setNormal(Context context) {
        // Cleared before clearText, so watchers attached earlier see locked as false and skip
        // their unlock branch.
        locked = false;
        hidePrefix().showTitle().hideStartIcon().hideLabel().hideEndIcon().hideHelper().clearText()
                .resetFocus().setUnderlineColor(context, R.color.black_38).setInputClickListener(null)
                .setFocusListener((v, hasFocus) -> onFocusChange(context, v, hasFocus))
                .addTextWatcher(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Do nothing
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Do nothing
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (locked) {
                            // Emptying the field keeps the error. Only a non-empty text returns
                            // the field to the green look.
                            if (s.length() != 0) {
                                hideHelper().setLabelColor(context, R.color.green_primary)
                                        .setUnderlineColor(context, R.color.green_primary);
                                locked = false;
                            }
                        }
                    }
                });
    }

    public GeneralTextField setStartIconClickListener(View.OnClickListener listener) {
        binding.ivExpand.setOnClickListener(listener);
        return this;
    }

    public GeneralTextField setTitleText(int resId) {
        binding.tvHint.setText(resId);
        return this;
    }

    public GeneralTextField setSuffixIconResource(int resId) {
        binding.ivImage.setImageResource(resId);
        return this;
    }

    public GeneralTextField setSuffixClickListener(View.OnClickListener listener) {
        binding.ivImage.setOnClickListener(listener);
        return this;
    }

    public GeneralTextField allCaps() {
        return addFilter(new InputFilter.AllCaps());
    }

    public GeneralTextField addAlphanumericFilter() {
        return addFilter((source, start, end, dest, dstart, dend) -> filterAlphanumeric(source, start, end, dest, dstart, dend));
    }

    public GeneralTextField setImeAction(int option) {
        binding.etInput.setImeOptions(option);
        return this;
    }

    public GeneralTextField setInputType(int type) {
        binding.etInput.setInputType(type);
        return this;
    }

    /**
     * Adds a filter rather than replacing one. Calling this twice keeps both LengthFilters, so the
     * smaller limit applies.
     */
    public GeneralTextField setMaxLength(int maxLength) {
        return addFilter(new InputFilter.LengthFilter(maxLength));
    }

    // Prevents the user from typing spaces.
    public GeneralTextField addNoSpaceFilter() {
        return addFilter((source, start, end, dest, dstart, dend) -> filterSpaces(source, start, end, dest, dstart, dend));
    }

    public GeneralTextField setInputClickListener(OnClickListener listener) {
        binding.etInput.setOnClickListener(listener);
        return this;
    }

    public GeneralTextField setEditorActionListener(TextView.OnEditorActionListener listener) {
        binding.etInput.setOnEditorActionListener(listener);
        return this;
    }

    public GeneralTextField setFocusListener(OnFocusChangeListener listener) {
        binding.etInput.setOnFocusChangeListener(listener);
        return this;
    }

    public GeneralTextField setCursorPosition(int pos) {
        binding.etInput.setSelection(pos);
        return this;
    }

    public GeneralTextField setText(String text) {
        binding.etInput.setText(text);
        return this;
    }

    public GeneralTextField setPasswordMode(PasswordTransformationMethod passwordMode) {
        binding.etInput.setTransformationMethod(passwordMode);
        return this;
    }

    public GeneralTextField setLabelColor(Context context, int colorResId) {
        binding.tvLabel.setTextColor(ContextCompat.getColor(context, colorResId));
        return this;
    }

    public GeneralTextField setLabelText(int resId) {
        binding.tvLabel.setText(resId);
        return this;
    }

    public GeneralTextField setUnderlineColor(Context context, int colorResId) {
        binding.llLine.setBackgroundColor(ContextCompat.getColor(context, colorResId));
        return this;
    }

    public GeneralTextField setHelperColor(Context context, int colorResId) {
        binding.tvMsg.setTextColor(ContextCompat.getColor(context, colorResId));
        return this;
    }

    public GeneralTextField setHelperText(int resId) {
        binding.tvMsg.setText(resId);
        return this;
    }

    public GeneralTextField setPrefixText(int resId) {
        binding.tvPrefix.setText(resId);
        prefixSet = true;
        return this;
    }

    public GeneralTextField setHintText(String hint) {
        this.hint = hint;
        return this;
    }

    public GeneralTextField showStartIcon() {
        binding.ivExpand.setVisibility(VISIBLE);
        return this;
    }

    public GeneralTextField showTitle() {
        binding.tvHint.setVisibility(VISIBLE);
        return this;
    }

    public GeneralTextField showEndIcon() {
        binding.ivImage.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Existing filters are kept and the new one is appended. Filters run in array order, so each
     * one sees the output of those added before it.
     */
    public GeneralTextField addFilter(InputFilter filter) {
        InputFilter[] currentFilters = binding.etInput.getFilters();
        InputFilter[] newFilters = new InputFilter[currentFilters.length + 1];
        System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
        newFilters[currentFilters.length] = filter;
        binding.etInput.setFilters(newFilters);
        return this;
    }

    public GeneralTextField showLabel() {
        binding.tvLabel.setVisibility(VISIBLE);
        return this;
    }

    public GeneralTextField addTextWatcher(TextWatcher watcher) {
        binding.etInput.addTextChangedListener(watcher);
        return this;
    }

    public GeneralTextField showHelper() {
        binding.tvMsg.setVisibility(VISIBLE);
        return this;
    }

    // Clears the focus of the input field.
    public GeneralTextField resetFocus() {
        binding.etInput.clearFocus();
        return this;
    }

    public GeneralTextField showPrefix() {
        binding.tvPrefix.setVisibility(VISIBLE);
        return this;
    }

    public GeneralTextField clearText() {
        binding.etInput.setText("");
        return this;
    }

    public GeneralTextField applyHint() {
        binding.etInput.setHint(hint);
        return this;
    }

    public boolean hasText() {
        return ValidationUtils.isFilled(binding.etInput);
    }

    public GeneralTextField hideStartIcon() {
        binding.ivExpand.setVisibility(GONE);
        return this;
    }

    public GeneralTextField hideTitle() {
        binding.tvHint.setVisibility(GONE);
        return this;
    }

    public GeneralTextField hideEndIcon() {
        binding.ivImage.setVisibility(GONE);
        return this;
    }

    // INVISIBLE: the label is hidden but keeps its layout space.
    public GeneralTextField hideLabel() {
        binding.tvLabel.setVisibility(INVISIBLE);
        return this;
    }

    public GeneralTextField hideHelper() {
        // INVISIBLE, like the label, so the helper keeps its space and the layout does not shift
        // when an error appears.
        binding.tvMsg.setVisibility(INVISIBLE);
        return this;
    }

    public GeneralTextField hidePrefix() {
        // GONE, unlike the label and helper, so the prefix's space collapses.
        binding.tvPrefix.setVisibility(GONE);
        return this;
    }

    public GeneralTextField clearHint() {
        binding.etInput.setHint(null);
        return this;
    }

    public int getCursorPosition() {
        return binding.etInput.getSelectionStart();
    }

    public String getInput() {
        // Returns "" whenever hasText() is false, never the raw text of an unfilled field.
        return hasText() ? binding.etInput.getText().toString() : "";
    }

    /**
     * Ends the locked error state and keeps the text and focus: the helper hides and the label and
     * underline take the colour of the current focus state.
     */
    public GeneralTextField clearError() {
        locked = false;
        int color = binding.etInput.hasFocus() ? R.color.green_primary : R.color.black_38;
        hideHelper().setLabelColor(getContext(), color).setUnderlineColor(getContext(), color);
        return this;
    }

    /**
     * Opens a date picker at the date in the field (dd/MM/yyyy) or today, and writes the picked date
     * into the field in that pattern.
     */
    public GeneralTextField showDatePicker() {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        format.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        try {
            if (hasText()) {
                calendar.setTime(format.parse(getInput()));
            }
        } catch (ParseException e) {
            // Not a whole date yet: the picker starts at today.
        }
        new DatePickerDialog(getContext(), (picker, year, month, day) -> {
            calendar.set(year, month, day);
            setTextValue(format.format(calendar.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        return this;
    }

    public GeneralTextField enableSingleLine() {
        binding.etInput.setSingleLine(true);
        return this;
    }

    public GeneralTextField disableSuggestions() {
        return setInputType(binding.etInput.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /**
     * HKID entry: letters and digits only (no brackets), at most 9 characters, the form the
     * identity number validator reads.
     */
    public GeneralTextField enableIdFormat() {
        return addAlphanumericFilter().setMaxLength(9);
    }

    /** Keeps the soft keyboard closed when the input takes focus (the value comes from a picker). */
    public GeneralTextField disableKeyboard() {
        binding.etInput.setShowSoftInputOnFocus(false);
        return this;
    }

    public GeneralTextField setOnHintClickListener(View.OnClickListener listener) {
        binding.tvHint.setOnClickListener(listener);
        return this;
    }

    public GeneralTextField showValueView() {
        binding.etInput.setVisibility(VISIBLE);
        return this;
    }

    public GeneralTextField hideValueView() {
        binding.etInput.setVisibility(GONE);
        return this;
    }

    /** Opens a group of calls that set a picked value; the group ends with {@link #commitSummary()}. */
    public GeneralTextField beginSummary() {
        return this;
    }

    /** Ends a value group with the filled look: title hidden, label shown. */
    public GeneralTextField commitSummary() {
        return hideTitle().showLabel();
    }

    /** Opens a group of calls that empty the field; the group ends with {@link #commitEmptySummary()}. */
    public GeneralTextField beginEmptySummary() {
        return this;
    }

    /** Ends an emptying group with the empty look: title shown, label hidden. */
    public GeneralTextField commitEmptySummary() {
        return showTitle().hideLabel();
    }

    /** Brackets around a programmatic update; nothing is deferred, so both ends return at once. */
    public GeneralTextField beginUpdate() {
        return this;
    }

    public GeneralTextField endUpdate() {
        return this;
    }

    /** The field keeps no rule of its own; screens validate its text. */
    public GeneralTextField validate() {
        return this;
    }

    private void onFocusChange(Context context, View view, boolean hasFocus) {
        // Ignored while locked, so the red error colours survive focus changes.
        if (!locked) {
            if (hasFocus) {
                hideTitle().applyHint().showLabel()
                        .setLabelColor(context, R.color.green_primary)
                        .setUnderlineColor(context, R.color.green_primary);
                if (prefixSet) {
                    showPrefix();
                }
            } else {
                // The hint shows only while focused; applyHint restores it on the next focus.
                clearHint();
                if (hasText()) {
                    hideTitle().showLabel();
                    if (prefixSet) {
                        showPrefix();
                    }
                } else {
                    // Empty and unfocused: the title takes the label's place and the prefix
                    // hides with it.
                    showTitle().hideLabel();
                    if (prefixSet) {
                        hidePrefix();
                    }
                }
                setLabelColor(context, R.color.black_38)
                        .setUnderlineColor(context, R.color.black_38);
            }
        }
    }
}
