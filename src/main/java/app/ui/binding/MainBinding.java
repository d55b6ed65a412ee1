/*
 * Binds the activity_main layout: a RelativeLayout root holding a BottomNavigationView, two
 * FrameLayout containers and a LinearLayout. The one-argument inflate forwards with null and
 * false. The full inflate creates the tree, optionally attaches it, and hands it to bind. bind
 * resolves btvMenu, flGoContainer, flMainContainer and llBottom in that order, throws
 * NullPointerException naming the first absent one, and otherwise builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talterio.android.androidhktvsubcontractor.R;
import androidx.viewbinding.ViewBindings;

public final class MainBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * bottomNavigation is the material BottomNavigationView found under the id btvMenu.
     */
    @NonNull
    public final BottomNavigationView bottomNavigation;

    /**
     * goContainer and mainContainer are two distinct FrameLayouts, taken from flGoContainer and
     * flMainContainer.
     */
    @NonNull
    public final FrameLayout goContainer;

    @NonNull
    public final FrameLayout mainContainer;

    /**
     * bottomLayout holds the LinearLayout with id llBottom.
     */
    @NonNull
    public final LinearLayout bottomLayout;

    private MainBinding(@NonNull RelativeLayout rootView,
            @NonNull BottomNavigationView bottomNavigation, @NonNull FrameLayout goContainer,
            @NonNull FrameLayout mainContainer, @NonNull LinearLayout bottomLayout) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.goContainer = goContainer;
        this.mainContainer = mainContainer;
        this.bottomLayout = bottomLayout;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent with no attaching keeps the attach branch of the full inflate from running.
     */
    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainBinding bind(@NonNull View rootView) {
        // id of the view being looked up, reported if it is missing
        int id;
        missingId: {
            id = R.id.btvMenu;
            BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigation == null) {
                break missingId;
            }

            id = R.id.flGoContainer;
            FrameLayout goContainer = ViewBindings.findChildViewById(rootView, id);
            if (goContainer == null) {
                break missingId;
            }

            id = R.id.flMainContainer;
            FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainContainer == null) {
                break missingId;
            }

            id = R.id.llBottom;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            // Runs only once all four lookups succeed. The cast requires a RelativeLayout root.
            return new MainBinding((RelativeLayout) rootView, bottomNavigation, goContainer,
                    mainContainer, bottomLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
