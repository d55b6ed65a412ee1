/*
 * Holds typed references to the fragment_sms_register layout, whose root is a RelativeLayout. Its
 * children are a GeneralTextField, an ImageView, a NavBarLayout, three RelativeLayout containers
 * and three TextViews. inflate creates the layout and hands it to bind, which resolves the nine
 * children by ID in order and throws for the first absent one. Three public fields have names
 * different from the IDs they are filled from, and the constructor is where each ID is mapped to
 * its field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.GeneralTextField;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;

/**
 * View binding for the SMS register screen layout.
 */
public final class SmsRegisterBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Filled from the view with ID gtfPhoneNumber.
     */
    @NonNull
    public final GeneralTextField phoneInput;

    @NonNull
    public final ImageView ivCheck;

    @NonNull
    public final NavBarLayout navBarLayout;

    @NonNull
    public final RelativeLayout rlCheck;

    @NonNull
    public final RelativeLayout rlContent;

    /**
     * Filled from the view with ID rlRegisterPhone.
     */
    @NonNull
    public final RelativeLayout submitButton;

    /**
     * Filled from the view with ID tvCheck.
     */
    @NonNull
    public final TextView termsText;

    @NonNull
    public final TextView tvRegisterPhone;

    @NonNull
    public final TextView tvSmsRegisterTitle;

    /**
     * Parameter names follow the layout IDs while the fields use other names. Keep the argument
     * order in bind matching this list, since gtfPhoneNumber, rlRegisterPhone and tvCheck land in
     * phoneInput, submitButton and termsText.
     */
    private SmsRegisterBinding(
            @NonNull RelativeLayout rootView,
            @NonNull GeneralTextField gtfPhoneNumber,
            @NonNull ImageView ivCheck,
            @NonNull NavBarLayout navBarLayout,
            @NonNull RelativeLayout rlCheck,
            @NonNull RelativeLayout rlContent,
            @NonNull RelativeLayout rlRegisterPhone,
            @NonNull TextView tvCheck,
            @NonNull TextView tvRegisterPhone,
            @NonNull TextView tvSmsRegisterTitle
    ) {
        this.rootView = rootView;
        this.phoneInput = gtfPhoneNumber;
        this.ivCheck = ivCheck;
        this.navBarLayout = navBarLayout;
        this.rlCheck = rlCheck;
        this.rlContent = rlContent;
        this.submitButton = rlRegisterPhone;
        this.termsText = tvCheck;
        this.tvRegisterPhone = tvRegisterPhone;
        this.tvSmsRegisterTitle = tvSmsRegisterTitle;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SmsRegisterBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies layout params. When attachToParent is true, the explicit
        // addView needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_sms_register, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SmsRegisterBinding bind(@NonNull View rootView) {
        // The first missing child breaks out and is reported by its resource name.
        int id;
        // id is set before each lookup, so a break reports the failed ID. For example, if
        // gtfPhoneNumber, ivCheck and navBarLayout are found but rlCheck is not, the message names
        // rlCheck. Views behind the renamed fields are reported by their layout ID, not by field
        // name.
        missingId: {
            id = R.id.gtfPhoneNumber;
            GeneralTextField gtfPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (gtfPhoneNumber == null) {
                break missingId;
            }
            id = R.id.ivCheck;
            ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivCheck == null) {
                break missingId;
            }
            id = R.id.navBarLayout;
            NavBarLayout navBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (navBarLayout == null) {
                break missingId;
            }
            id = R.id.rlCheck;
            RelativeLayout rlCheck = ViewBindings.findChildViewById(rootView, id);
            if (rlCheck == null) {
                break missingId;
            }
            id = R.id.rlContent;
            RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
            if (rlContent == null) {
                break missingId;
            }
            id = R.id.rlRegisterPhone;
            RelativeLayout rlRegisterPhone = ViewBindings.findChildViewById(rootView, id);
            if (rlRegisterPhone == null) {
                break missingId;
            }
            id = R.id.tvCheck;
            TextView tvCheck = ViewBindings.findChildViewById(rootView, id);
            if (tvCheck == null) {
                break missingId;
            }
            id = R.id.tvRegisterPhone;
            TextView tvRegisterPhone = ViewBindings.findChildViewById(rootView, id);
            if (tvRegisterPhone == null) {
                break missingId;
            }
            id = R.id.tvSmsRegisterTitle;
            TextView tvSmsRegisterTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSmsRegisterTitle == null) {
                break missingId;
            }
            // The root cast throws ClassCastException if the view given to bind is not a
            // RelativeLayout.
            return new SmsRegisterBinding(
                    (RelativeLayout) rootView,
                    gtfPhoneNumber,
                    ivCheck,
                    navBarLayout,
                    rlCheck,
                    rlContent,
                    rlRegisterPhone,
                    tvCheck,
                    tvRegisterPhone,
                    tvSmsRegisterTitle
            );
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
