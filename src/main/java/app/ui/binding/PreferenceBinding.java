/*
 * Holds typed references to the views of the fragment_preference layout, whose root is a
 * RelativeLayout. The children are three GeneralTextField inputs, a NavBarLayout, a RecyclerView,
 * a ScrollView, several layout containers, text labels and one plain View. inflate creates the
 * layout and hands it to bind, and bind can also take a root inflated elsewhere. bind resolves all
 * sixteen children by ID in a fixed order and throws on the first absent one, so a built instance
 * holds no null view. All fields are final, so a holder stays tied to one inflated root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.GeneralTextField;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;

/**
 * View binding for the preference screen layout.
 */
public final class PreferenceBinding {
    /**
     * Private root, exposed only through getRoot. It is typed RelativeLayout because bind casts
     * the given root to that class.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final GeneralTextField gtfPreferredTimeSlots;

    @NonNull
    public final GeneralTextField gtfPreferredWorkingDays;

    @NonNull
    public final GeneralTextField gtfPreferredWorkingDistricts;

    @NonNull
    public final LinearLayout llBlock;

    @NonNull
    public final LinearLayout llConfirm;

    @NonNull
    public final LinearLayout llSelectPreferenceContent;

    @NonNull
    public final NavBarLayout navBarLayout;

    @NonNull
    public final RelativeLayout rlConfirmSelectPreference;

    @NonNull
    public final RelativeLayout rlSaveChange;

    @NonNull
    public final RelativeLayout rlSelectPreference;

    /**
     * Only the reference is stored; no adapter or layout manager is set here, so whoever owns this
     * binding configures the list.
     */
    @NonNull
    public final RecyclerView rvSelectDistricts;

    @NonNull
    public final ScrollView svSelectPreference;

    @NonNull
    public final TextView tvBlockTitle;

    @NonNull
    public final TextView tvConfirmSelectPreference;

    @NonNull
    public final TextView tvSelectPreferenceTitle;

    /**
     * Typed as plain View, so a view of any class carrying the vShadow ID satisfies bind.
     */
    @NonNull
    public final View vShadow;

    /**
     * Private; instances come only from bind, once every lookup has returned non-null.
     */
    private PreferenceBinding(
            @NonNull RelativeLayout rootView,
            @NonNull GeneralTextField gtfPreferredTimeSlots,
            @NonNull GeneralTextField gtfPreferredWorkingDays,
            @NonNull GeneralTextField gtfPreferredWorkingDistricts,
            @NonNull LinearLayout llBlock,
            @NonNull LinearLayout llConfirm,
            @NonNull LinearLayout llSelectPreferenceContent,
            @NonNull NavBarLayout navBarLayout,
            @NonNull RelativeLayout rlConfirmSelectPreference,
            @NonNull RelativeLayout rlSaveChange,
            @NonNull RelativeLayout rlSelectPreference,
            @NonNull RecyclerView rvSelectDistricts,
            @NonNull ScrollView svSelectPreference,
            @NonNull TextView tvBlockTitle,
            @NonNull TextView tvConfirmSelectPreference,
            @NonNull TextView tvSelectPreferenceTitle,
            @NonNull View vShadow
    ) {
        this.rootView = rootView;
        this.gtfPreferredTimeSlots = gtfPreferredTimeSlots;
        this.gtfPreferredWorkingDays = gtfPreferredWorkingDays;
        this.gtfPreferredWorkingDistricts = gtfPreferredWorkingDistricts;
        this.llBlock = llBlock;
        this.llConfirm = llConfirm;
        this.llSelectPreferenceContent = llSelectPreferenceContent;
        this.navBarLayout = navBarLayout;
        this.rlConfirmSelectPreference = rlConfirmSelectPreference;
        this.rlSaveChange = rlSaveChange;
        this.rlSelectPreference = rlSelectPreference;
        this.rvSelectDistricts = rvSelectDistricts;
        this.svSelectPreference = svSelectPreference;
        this.tvBlockTitle = tvBlockTitle;
        this.tvConfirmSelectPreference = tvConfirmSelectPreference;
        this.tvSelectPreferenceTitle = tvSelectPreferenceTitle;
        this.vShadow = vShadow;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreferenceBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent with attachToRoot false lets it supply layout params for the
        // RelativeLayout root without adding it. The explicit addView below does the attaching and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_preference, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreferenceBinding bind(@NonNull View rootView) {
        // The first missing child breaks out and is reported by its resource name.
        int id;
        // Each step stores the ID in id before looking it up, so a break leaves id naming the view
        // that was not found. For example, if the three text fields and llBlock are found but
        // llConfirm is not, the message names llConfirm and the four earlier references are
        // discarded.
        missingId: {
            id = R.id.gtfPreferredTimeSlots;
            // The lookup's generic result is cast to GeneralTextField at this assignment. A view
            // of another class under this ID therefore throws ClassCastException here instead of
            // reaching the missing-view path.
            GeneralTextField gtfPreferredTimeSlots = ViewBindings.findChildViewById(rootView, id);
            if (gtfPreferredTimeSlots == null) {
                break missingId;
            }
            id = R.id.gtfPreferredWorkingDays;
            GeneralTextField gtfPreferredWorkingDays = ViewBindings.findChildViewById(rootView, id);
            if (gtfPreferredWorkingDays == null) {
                break missingId;
            }
            id = R.id.gtfPreferredWorkingDistricts;
            GeneralTextField gtfPreferredWorkingDistricts = ViewBindings.findChildViewById(rootView, id);
            if (gtfPreferredWorkingDistricts == null) {
                break missingId;
            }
            id = R.id.llBlock;
            LinearLayout llBlock = ViewBindings.findChildViewById(rootView, id);
            if (llBlock == null) {
                break missingId;
            }
            id = R.id.llConfirm;
            LinearLayout llConfirm = ViewBindings.findChildViewById(rootView, id);
            if (llConfirm == null) {
                break missingId;
            }
            id = R.id.llSelectPreferenceContent;
            LinearLayout llSelectPreferenceContent = ViewBindings.findChildViewById(rootView, id);
            if (llSelectPreferenceContent == null) {
                break missingId;
            }
            id = R.id.navBarLayout;
            // The same assignment cast applies to NavBarLayout; only a null result takes the
            // break.
            NavBarLayout navBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (navBarLayout == null) {
                break missingId;
            }
            id = R.id.rlConfirmSelectPreference;
            RelativeLayout rlConfirmSelectPreference = ViewBindings.findChildViewById(rootView, id);
            if (rlConfirmSelectPreference == null) {
                break missingId;
            }
            id = R.id.rlSaveChange;
            RelativeLayout rlSaveChange = ViewBindings.findChildViewById(rootView, id);
            if (rlSaveChange == null) {
                break missingId;
            }
            id = R.id.rlSelectPreference;
            RelativeLayout rlSelectPreference = ViewBindings.findChildViewById(rootView, id);
            if (rlSelectPreference == null) {
                break missingId;
            }
            id = R.id.rvSelectDistricts;
            RecyclerView rvSelectDistricts = ViewBindings.findChildViewById(rootView, id);
            if (rvSelectDistricts == null) {
                break missingId;
            }
            id = R.id.svSelectPreference;
            ScrollView svSelectPreference = ViewBindings.findChildViewById(rootView, id);
            if (svSelectPreference == null) {
                break missingId;
            }
            id = R.id.tvBlockTitle;
            TextView tvBlockTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBlockTitle == null) {
                break missingId;
            }
            id = R.id.tvConfirmSelectPreference;
            TextView tvConfirmSelectPreference = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirmSelectPreference == null) {
                break missingId;
            }
            id = R.id.tvSelectPreferenceTitle;
            TextView tvSelectPreferenceTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectPreferenceTitle == null) {
                break missingId;
            }
            id = R.id.vShadow;
            // Checked last, so its absence is reported only when all fifteen earlier lookups
            // succeeded.
            View vShadow = ViewBindings.findChildViewById(rootView, id);
            if (vShadow == null) {
                break missingId;
            }
            // The root cast throws ClassCastException if bind was called on a view that is not a
            // RelativeLayout. This happens only after all sixteen child lookups have passed.
            return new PreferenceBinding(
                    (RelativeLayout) rootView,
                    gtfPreferredTimeSlots,
                    gtfPreferredWorkingDays,
                    gtfPreferredWorkingDistricts,
                    llBlock,
                    llConfirm,
                    llSelectPreferenceContent,
                    navBarLayout,
                    rlConfirmSelectPreference,
                    rlSaveChange,
                    rlSelectPreference,
                    rvSelectDistricts,
                    svSelectPreference,
                    tvBlockTitle,
                    tvConfirmSelectPreference,
                    tvSelectPreferenceTitle,
                    vShadow
            );
        }
        // getResourceName turns the numeric ID of the failed lookup into its resource name, so the
        // message is readable.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
