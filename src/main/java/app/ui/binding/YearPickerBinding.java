/*
 * Binds element_year_picker, a RelativeLayout holding one NumberPicker with id np, exposed as
 * picker. inflate builds the tree and optionally attaches it. bind throws a NullPointerException
 * naming np when the picker is absent, and otherwise wraps the root and the picker.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talterio.android.androidhktvsubcontractor.R;
import androidx.viewbinding.ViewBindings;

public final class YearPickerBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The picker is stored as found; no range or values are set on it here.
     */
    @NonNull
    public final NumberPicker picker;

    private YearPickerBinding(@NonNull RelativeLayout rootView, @NonNull NumberPicker picker) {
        this.rootView = rootView;
        this.picker = picker;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YearPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.element_year_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static YearPickerBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id;
        // With only one lookup the labelled block has a single break, but it keeps the same shape
        // so the error path reports the id np.
        missingId: {
            id = R.id.np;
            NumberPicker picker = ViewBindings.findChildViewById(rootView, id);
            if (picker == null) {
                break missingId;
            }

            // The cast requires the bound root to be a RelativeLayout.
            return new YearPickerBinding((RelativeLayout) rootView, picker);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
