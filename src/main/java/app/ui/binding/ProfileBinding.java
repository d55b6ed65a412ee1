/*
 * Holds typed references to the fragment_profile layout, whose root is a RelativeLayout. Its
 * children are a CircleImageView, a badge ImageView, nine LinearLayout containers, a NavBarLayout,
 * a SwipeRefreshLayout, eight TextViews and two plain Views. inflate creates the layout and passes
 * it to bind, which resolves all twenty-three children by ID in a fixed order. Either every lookup
 * succeeds and the holder is built, or bind throws for the first absent ID, so callers never get a
 * partly filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.talterio.android.androidhktvsubcontractor.R;
import com.talterio.android.hktvsubcontractor.ui.utils.views.NavBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * View binding for the profile screen layout.
 */
public final class ProfileBinding {
    /**
     * Private root reached through getRoot. It is typed RelativeLayout because bind casts the
     * given root to that class.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * bind requires the view found under civPhoto to be a CircleImageView, not just any ImageView.
     */
    @NonNull
    public final CircleImageView civPhoto;

    @NonNull
    public final ImageView ivBadge;

    @NonNull
    public final LinearLayout llBlock;

    @NonNull
    public final LinearLayout llCamera;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final LinearLayout llGallery;

    @NonNull
    public final LinearLayout llHelpCenter;

    @NonNull
    public final LinearLayout llInfo;

    @NonNull
    public final LinearLayout llPic;

    @NonNull
    public final LinearLayout llPreference;

    @NonNull
    public final LinearLayout llTnc;

    @NonNull
    public final NavBarLayout navBarLayout;

    /**
     * Only the reference is stored; no refresh listener is set here, so the owner of this binding
     * attaches any refresh behaviour.
     */
    @NonNull
    public final SwipeRefreshLayout srlRefresh;

    @NonNull
    public final TextView tvBlockTitle;

    @NonNull
    public final TextView tvDriverId;

    @NonNull
    public final TextView tvEditPhoto;

    @NonNull
    public final TextView tvLogout;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvPhoneNumber;

    @NonNull
    public final TextView tvUpdatePhoneNumber;

    @NonNull
    public final TextView tvVersion;

    /**
     * vBlockShadow and vPicShadow are typed as plain View, so a view of any class under those IDs
     * passes bind.
     */
    @NonNull
    public final View vBlockShadow;

    @NonNull
    public final View vPicShadow;

    /**
     * Private; only bind constructs it, after all twenty-three lookups returned non-null.
     */
    private ProfileBinding(
            @NonNull RelativeLayout rootView,
            @NonNull CircleImageView civPhoto,
            @NonNull ImageView ivBadge,
            @NonNull LinearLayout llBlock,
            @NonNull LinearLayout llCamera,
            @NonNull LinearLayout llContent,
            @NonNull LinearLayout llGallery,
            @NonNull LinearLayout llHelpCenter,
            @NonNull LinearLayout llInfo,
            @NonNull LinearLayout llPic,
            @NonNull LinearLayout llPreference,
            @NonNull LinearLayout llTnc,
            @NonNull NavBarLayout navBarLayout,
            @NonNull SwipeRefreshLayout srlRefresh,
            @NonNull TextView tvBlockTitle,
            @NonNull TextView tvDriverId,
            @NonNull TextView tvEditPhoto,
            @NonNull TextView tvLogout,
            @NonNull TextView tvName,
            @NonNull TextView tvPhoneNumber,
            @NonNull TextView tvUpdatePhoneNumber,
            @NonNull TextView tvVersion,
            @NonNull View vBlockShadow,
            @NonNull View vPicShadow
    ) {
        this.rootView = rootView;
        this.civPhoto = civPhoto;
        this.ivBadge = ivBadge;
        this.llBlock = llBlock;
        this.llCamera = llCamera;
        this.llContent = llContent;
        this.llGallery = llGallery;
        this.llHelpCenter = llHelpCenter;
        this.llInfo = llInfo;
        this.llPic = llPic;
        this.llPreference = llPreference;
        this.llTnc = llTnc;
        this.navBarLayout = navBarLayout;
        this.srlRefresh = srlRefresh;
        this.tvBlockTitle = tvBlockTitle;
        this.tvDriverId = tvDriverId;
        this.tvEditPhoto = tvEditPhoto;
        this.tvLogout = tvLogout;
        this.tvName = tvName;
        this.tvPhoneNumber = tvPhoneNumber;
        this.tvUpdatePhoneNumber = tvUpdatePhoneNumber;
        this.tvVersion = tvVersion;
        this.vBlockShadow = vBlockShadow;
        this.vPicShadow = vPicShadow;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent supplies layout params only. The addView below attaches the root and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileBinding bind(@NonNull View rootView) {
        // The first missing child breaks out and is reported by its resource name.
        int id;
        // id is overwritten before each lookup, so a break leaves it at the ID that failed. For
        // example, if civPhoto and ivBadge are found but llBlock is missing, the exception names
        // llBlock and the two found views are discarded.
        missingId: {
            id = R.id.civPhoto;
            // The generic lookup result is cast to CircleImageView at this assignment. A view of
            // another class with this ID therefore throws ClassCastException here, not the
            // missing-view exception.
            CircleImageView civPhoto = ViewBindings.findChildViewById(rootView, id);
            if (civPhoto == null) {
                break missingId;
            }
            id = R.id.ivBadge;
            ImageView ivBadge = ViewBindings.findChildViewById(rootView, id);
            if (ivBadge == null) {
                break missingId;
            }
            id = R.id.llBlock;
            LinearLayout llBlock = ViewBindings.findChildViewById(rootView, id);
            if (llBlock == null) {
                break missingId;
            }
            id = R.id.llCamera;
            LinearLayout llCamera = ViewBindings.findChildViewById(rootView, id);
            if (llCamera == null) {
                break missingId;
            }
            id = R.id.llContent;
            LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
            if (llContent == null) {
                break missingId;
            }
            id = R.id.llGallery;
            LinearLayout llGallery = ViewBindings.findChildViewById(rootView, id);
            if (llGallery == null) {
                break missingId;
            }
            id = R.id.llHelpCenter;
            LinearLayout llHelpCenter = ViewBindings.findChildViewById(rootView, id);
            if (llHelpCenter == null) {
                break missingId;
            }
            id = R.id.llInfo;
            LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
            if (llInfo == null) {
                break missingId;
            }
            id = R.id.llPic;
            LinearLayout llPic = ViewBindings.findChildViewById(rootView, id);
            if (llPic == null) {
                break missingId;
            }
            id = R.id.llPreference;
            LinearLayout llPreference = ViewBindings.findChildViewById(rootView, id);
            if (llPreference == null) {
                break missingId;
            }
            id = R.id.llTnc;
            LinearLayout llTnc = ViewBindings.findChildViewById(rootView, id);
            if (llTnc == null) {
                break missingId;
            }
            id = R.id.navBarLayout;
            NavBarLayout navBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (navBarLayout == null) {
                break missingId;
            }
            id = R.id.srlRefresh;
            // The same assignment cast applies to SwipeRefreshLayout: a view of the wrong class
            // fails here, and only absence takes the break.
            SwipeRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
            if (srlRefresh == null) {
                break missingId;
            }
            id = R.id.tvBlockTitle;
            TextView tvBlockTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBlockTitle == null) {
                break missingId;
            }
            id = R.id.tvDriverId;
            TextView tvDriverId = ViewBindings.findChildViewById(rootView, id);
            if (tvDriverId == null) {
                break missingId;
            }
            id = R.id.tvEditPhoto;
            TextView tvEditPhoto = ViewBindings.findChildViewById(rootView, id);
            if (tvEditPhoto == null) {
                break missingId;
            }
            id = R.id.tvLogout;
            TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
            if (tvLogout == null) {
                break missingId;
            }
            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }
            id = R.id.tvPhoneNumber;
            TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvPhoneNumber == null) {
                break missingId;
            }
            id = R.id.tvUpdatePhoneNumber;
            TextView tvUpdatePhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvUpdatePhoneNumber == null) {
                break missingId;
            }
            id = R.id.tvVersion;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }
            id = R.id.vBlockShadow;
            View vBlockShadow = ViewBindings.findChildViewById(rootView, id);
            if (vBlockShadow == null) {
                break missingId;
            }
            id = R.id.vPicShadow;
            // This is the last lookup, so its absence is reported only after the twenty-two
            // earlier ones succeeded.
            View vPicShadow = ViewBindings.findChildViewById(rootView, id);
            if (vPicShadow == null) {
                break missingId;
            }
            // The root cast runs after all the child checks. A root that is not a RelativeLayout
            // therefore fails with ClassCastException only when every child was found.
            return new ProfileBinding(
                    (RelativeLayout) rootView,
                    civPhoto,
                    ivBadge,
                    llBlock,
                    llCamera,
                    llContent,
                    llGallery,
                    llHelpCenter,
                    llInfo,
                    llPic,
                    llPreference,
                    llTnc,
                    navBarLayout,
                    srlRefresh,
                    tvBlockTitle,
                    tvDriverId,
                    tvEditPhoto,
                    tvLogout,
                    tvName,
                    tvPhoneNumber,
                    tvUpdatePhoneNumber,
                    tvVersion,
                    vBlockShadow,
                    vPicShadow
            );
        }
        // The message uses the resource name of the failed ID, and the absent view is signalled
        // with a NullPointerException carrying that name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
